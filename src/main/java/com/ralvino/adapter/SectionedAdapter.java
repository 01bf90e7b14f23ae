/*
 * Drives a sectioned list with pinned headers, in which each SubjectDataModel is one section
 * headed by its title and its projects are the rows. The SectionedBaseAdapter base asks for
 * section counts, row counts and views by section and position, and this class answers all of them
 * from the one held list. fgColor is read each time a header is drawn, so set it before the list
 * binds headers.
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
public class SectionedAdapter extends SectionedBaseAdapter {

	@RootContext
	Context context;

	private String fgColor;
	private List<SubjectDataModel> list = new ArrayList<SubjectDataModel>();

	public String getFgColor() {
		return fgColor;
	}

	public void setFgColor(String fgColor) {
		this.fgColor = fgColor;
	}

	public void reloadList(List<SubjectDataModel> lists) {
		// A null argument keeps the current sections; an empty list clears them.
		if (lists != null) {
			list.clear();
			list.addAll(lists);
			
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int section, int position) {
		return list.get(section).getProjects().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids are the position within the section, so rows in different sections share the same
		// ids.
		return position;
	}

	@Override
	public int getSectionCount() {
		return list.size();
	}

	@Override
	public int getCountForSection(int section) {
		// A null section entry counts as zero rows.
		return list.get(section)== null ? 0 : list.get(section).getProjects().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		List<SubjectProjectsModel> data = list.get(section).getProjects();
		SubjectProjectsModel model1 = data.get(position);
		ItemProduct item;
		if (convertView == null) {
			item = ItemProduct_.build(context);
		} else {
			item = (ItemProduct) convertView;
		}
		// Each row shows the wrapped project together with the description attached to it in this
		// subject.
		item.setData(model1.getProject());
		item.setDesc(model1.getDesc());
		return item;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		String title = list.get(section).getTitle();
		HeaderTitleDesc headerTitle;
		if (convertView == null) {
			headerTitle = HeaderTitleDesc_.build(context);
		} else {
			headerTitle = (HeaderTitleDesc) convertView;
		}
		// 显示
		headerTitle.show();
		// 颜色
		headerTitle.setTextColor(context.getResources().getColor(
				R.color.color_text4));
		// title
		headerTitle.setTitle(title, fgColor,
				R.color.suject_title_color1);
		return headerTitle;
	}
}
