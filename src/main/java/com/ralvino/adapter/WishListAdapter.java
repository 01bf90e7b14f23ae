/*
 * Lists the users who favorited something as ItemUser rows. reloadList replaces the users and
 * appendList extends them, appendItem puts one user at the top, and removeMyItem takes one out by
 * user id. Each change redraws the list.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.FavoritesUserModel;
import com.ralvino.ui.view.ItemUser;
import com.ralvino.ui.view.ItemUser_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class WishListAdapter extends BaseAdapter {
	private List<FavoritesUserModel> lists = new ArrayList<FavoritesUserModel>();

	@RootContext
	protected Context context;

	public void reloadList(List<FavoritesUserModel> list) {
		// A null argument keeps the current users; an empty list clears them.
		if (list != null) {
			lists.clear();
			lists.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void appendList(List<FavoritesUserModel> list) {
		// Items are added with no check against those already held.
		if (list != null) {
			lists.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void appendItem(FavoritesUserModel item) {
		lists.add(0, item);
		notifyDataSetChanged();
	}

	public void removeMyItem(String uid) {
		for (int i = 0; i < lists.size(); i++) {
			FavoritesUserModel model = lists.get(i);
			// TextUtils.equals treats two nulls as equal, so a null uid matches a user whose id is
			// null; only the first match is removed, and the break ends the loop right after.
			if (TextUtils.equals(model.getUser_id(), uid)) {
				lists.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public List<FavoritesUserModel> getData() {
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
	public FavoritesUserModel getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ItemUser itemview;
		if (convertView == null) {
			itemview = ItemUser_.build(context);
		} else {
			itemview = (ItemUser) convertView;
		}
		itemview.setData(lists.get(position));
		return itemview;
	}
}
