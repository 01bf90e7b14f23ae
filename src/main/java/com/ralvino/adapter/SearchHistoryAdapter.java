/*
 * Keeps recent search keywords, newest first, and shows each keyword in an ItemHistory row. In
 * appendItem, filterList first drops an older entry with the same keyword, then the new entry goes
 * to the front and the list is held to ten. reloadList and appendList load entries in bulk, and
 * every change notifies the list.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.db.entities.SearchHistoryEntity;
import com.ralvino.ui.view.ItemHistory;
import com.ralvino.ui.view.ItemHistory_;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SearchHistoryAdapter extends BaseAdapter {
	private final LinkedList<SearchHistoryEntity> lists = new LinkedList<SearchHistoryEntity>();
	@RootContext
	protected Context context;

	public void reloadList(List<SearchHistoryEntity> list) {
		// A null or empty list keeps the current history instead of clearing it.
		if (list != null && list.size() > 0) {
			lists.clear();
			lists.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void appendList(List<SearchHistoryEntity> list) {
		if (!lists.containsAll(list)) {
			lists.addAll(list);
		}
		notifyDataSetChanged();
	}

	public boolean appendItem(SearchHistoryEntity item) {
		// Example: with ten entries and a new keyword, the list grows to eleven and the last entry
		// is dropped, and false is returned; with a repeated keyword, the old entry is removed
		// first, so the count stays at ten and true is returned.
		boolean isRepeat =filterList(item);
		lists.addFirst(item);
		if (lists.size() > 10) {
			lists.remove(lists.size()-1);
		}		
		notifyDataSetChanged();
		return isRepeat;
	}
	private boolean filterList(SearchHistoryEntity item) {
		for (int i = 0; i < lists.size(); i++) {
			// Keywords are compared with equals, and only the first match is removed before the
			// method returns.
			if (lists.get(i).getKeyword().equals(item.getKeyword())) {
				lists.remove(i);
				return true;
			}
		}
		return false;
	}

	public List<SearchHistoryEntity> getData() {
		return lists;
	}

	public void clear() {
		lists.clear();
		notifyDataSetChanged();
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
		ItemHistory itemview;
		if (convertView == null) {
			itemview = ItemHistory_.build(context);
		} else {
			itemview = (ItemHistory) convertView;
		}
		itemview.setData(lists.get(position).getKeyword());
		return itemview;
	}

}
