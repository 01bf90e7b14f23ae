/*
 * Feeds a pinned-header sectioned list from a list of SubjectDataModel, where each model is one
 * section: its title becomes the header and its projects become the rows. reloadList swaps in new
 * data and notifies the list, and the SectionedBaseAdapter callbacks then read that same list by
 * section and position. Rows reuse ItemProduct views that show the project and its description.
 * Headers reuse HeaderTitleDesc views that are tinted with fgColor on every bind, so a new colour
 * appears once headers are rebound.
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
public class GroupAdapter extends SectionedBaseAdapter {
    @RootContext
    Context context;
    /**
     * The adapter keeps its own list: reloadList empties it and copies the caller's elements in,
     * so later changes to the caller's list are not seen until the next reload.
     */
    private List<SubjectDataModel> list = new ArrayList<>();
    /**
     * Colour string passed to every section title. It stays null until setFgColor is called.
     */
    private String fgColor;

    public String getFgColor() {
        return fgColor;
    }

    public void setFgColor(String fgColor) {
        this.fgColor = fgColor;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The field is created non-null, so the branch always runs and the old sections are replaced,
     * not merged.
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
     * Ids are positions within a section, so the same id repeats across sections.
     */
    @Override
    public long getItemId(int section, int position) { return position; }

    @Override
    public int getSectionCount() {
        return list.size();
    }

    @Override
    public int getCountForSection(int section) {
        // A null section counts as zero rows. A non-null section must return a non-null projects
        // list.
        return list.get(section) == null ? 0 : list.get(section).getProjects().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        List<SubjectProjectsModel> data = list.get(section).getProjects();
        SubjectProjectsModel projectModel = data.get(position);
        ItemProduct item;
        // Reuses the recycled row when the list offers one and builds a new generated view only on
        // first use.
        if (convertView == null) {
            item = ItemProduct_.build(context);
        } else {
            item = (ItemProduct) convertView;
        }
        item.setData(projectModel.getProject());
        item.setDesc(projectModel.getDesc());
        return item;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        String title = list.get(section).getTitle();
        HeaderTitleDesc headerTitle = convertView == null ? HeaderTitleDesc_.build(context) : (HeaderTitleDesc) convertView;
        // Text colour is set on every bind, so a recycled header is reset as well.
        headerTitle.setTextColor(context.getResources().getColor(R.color.color_text4));
        headerTitle.setTitle(title, fgColor , R.color.suject_title_color1);
        return headerTitle;
    }

}
