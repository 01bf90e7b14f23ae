/*
 * Drives the main index's pinned-header list: each SubjectDataModel is a section whose title is
 * the header and whose projects are the rows. reloadList replaces the sections and notifies the
 * list, and the SectionedBaseAdapter callbacks index into that list by section and row. Rows show
 * only the project in reused ItemProduct views. Headers show the title in reused HeaderTitleDesc
 * views with a fixed colour resource.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.SubjectDataModel;
import com.ralvino.domain.model.objectmodel.SubjectProjectsModel;
import com.ralvino.lib.pinnedheader.SectionedBaseAdapter;
import com.ralvino.ui.view.HeaderTitleDesc;
import com.ralvino.ui.view.HeaderTitleDesc_;
import com.ralvino.ui.view.ItemProduct;
import com.ralvino.ui.view.ItemProduct_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MainIndexAdapter extends SectionedBaseAdapter {
    @RootContext
    Context context;
    /**
     * Private copy of the caller's sections. It is refilled by reloadList, never swapped for the
     * caller's list.
     */
    private List<SubjectDataModel> list = new ArrayList<>();

    /**
     * The field is never null here, so this always clears and copies. Any old sections are
     * dropped.
     */
    public void reloadList(List<SubjectDataModel> lists) {
        if (list != null) {
            list.clear();
            list.addAll(lists);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        return list.get(section).getProjects().get(position);
    }

    /**
     * Row ids restart at 0 in each section, so they are unique only within a section.
     */
    @Override
    public long getItemId(int section, int position) { return position; }

    @Override
    public int getSectionCount() {
        return list.size();
    }

    @Override
    public int getCountForSection(int section) {
        // A null section yields zero rows. A non-null one must have a non-null projects list.
        return list.get(section) == null ? 0 : list.get(section).getProjects().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        List<SubjectProjectsModel> data = list.get(section).getProjects();
        SubjectProjectsModel projectModel = data.get(position);
        ItemProduct item;
        // A recycled row is reused and rebound. A new view is built only when none is offered.
        if (convertView == null) {
            item = ItemProduct_.build(context);
        } else {
            item = (ItemProduct) convertView;
        }
        item.setData(projectModel.getProject());
        return item;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        String title = list.get(section).getTitle();
        HeaderTitleDesc headerTitle = convertView == null ? HeaderTitleDesc_.build(context) : (HeaderTitleDesc) convertView;
        // The colour comes from a resource id each time, so recycled headers are recoloured on
        // every bind.
        headerTitle.setTitle(title, R.color.suject_title_color1);
        return headerTitle;
    }

}
