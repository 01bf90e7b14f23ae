/*
 * Backs a list of search categories, showing each SearchCategoriesModel in an ItemSearchCategories
 * row that is built once and then recycled. The items change only through reloadList, appendList
 * and clear, and each of them notifies the list to redraw.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.SearchCategoriesModel;
import com.ralvino.ui.view.ItemSearchCategories;
import com.ralvino.ui.view.ItemSearchCategories_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SearchCategoriesAdapter extends BaseAdapter{
	private final List<SearchCategoriesModel> lists = new ArrayList<SearchCategoriesModel>();
	@RootContext
	protected Context context;

	public void reloadList(List<SearchCategoriesModel> list) {
		// Items are replaced only when some incoming item is missing from the held list, so an
		// empty list or one whose items are all held leaves the contents as they are; clear is the
		// way to empty it.
		if (list != null && (!lists.containsAll(list))) {
			lists.clear();
			lists.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void appendList(List<SearchCategoriesModel> list) {
		// Uses the same check as reloadList; once it passes, all incoming items are added,
		// including any already held.
		if (list != null && (!lists.containsAll(list))) {
			lists.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	public int getListSize() {
		return lists.size();
	}
	
	public void clear(){
		lists.clear();
		notifyDataSetChanged();
	}

	public List<SearchCategoriesModel> getData() {
		return lists;
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSearchCategories itemview;
		if (convertView == null) {
			itemview = ItemSearchCategories_.build(context);
		} else {
			itemview = (ItemSearchCategories) convertView;
		}
		itemview.setData(lists.get(position));
		return itemview;
	}

	
}
