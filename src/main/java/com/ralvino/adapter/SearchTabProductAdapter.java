/*
 * Lists product search results as ItemSearchProduct rows, which are built only when no recycled
 * view is passed in. BaseProductModel items come in through reloadList or appendList, and the list
 * redraws after each change.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.BaseProductModel;
import com.ralvino.ui.view.ItemSearchProduct;
import com.ralvino.ui.view.ItemSearchProduct_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SearchTabProductAdapter extends BaseAdapter{
	private final List<BaseProductModel> lists = new ArrayList<BaseProductModel>();

	@RootContext
	protected Context context;

	public void reloadList(List<BaseProductModel> list) {
		// A list equal to the held one leaves the contents unchanged; an empty list clears them.
		if (list != null && !lists.equals(list)) {
			lists.clear();
			lists.addAll(list);
		}

		notifyDataSetChanged();
	}

	public void appendList(List<BaseProductModel> list) {
		// Appends the whole incoming list when at least one of its items is not already held; when
		// all of them are held, nothing changes.
		if (!lists.containsAll(list)) {
			lists.addAll(list);
		}
		notifyDataSetChanged();
	}
	/**
	 * Returns the backing list itself, so edits made through it show after the next
	 * notifyDataSetChanged.
	 */
	public List<BaseProductModel> getData() {
		return lists;
	}
	
	public void clear(){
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
		ItemSearchProduct item;
		if(convertView==null){
			item=ItemSearchProduct_.build(context);
		}else{
			item=(ItemSearchProduct) convertView;
		}
		item.setData(lists.get(position));
		return item;
	}

}
