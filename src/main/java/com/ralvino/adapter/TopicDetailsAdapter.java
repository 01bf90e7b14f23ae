/*
 * Lists the comments of a post as ItemTopicDetails rows. Each row gets the post id and this
 * adapter when it is bound, so set the id with setPost_id before rows are drawn. Comments arrive
 * in bulk through reloadList or appendList, or one at a time at the end through addItem, and each
 * change redraws the list.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.CommentsModel;
import com.ralvino.ui.view.ItemTopicDetails;
import com.ralvino.ui.view.ItemTopicDetails_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TopicDetailsAdapter extends BaseAdapter {
	private final List<CommentsModel> lists = new ArrayList<CommentsModel>();
	@RootContext
	protected Context context;

	private String post_id;

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public void reloadList(List<CommentsModel> list) {

		// List.equals compares element by element, so a list with the same items in the same order
		// is skipped; any other list, including an empty one, replaces the contents.
		if (!lists.equals(list)) {
			lists.clear();
			lists.addAll(list);
		}

		notifyDataSetChanged();
	}

	public void appendList(List<CommentsModel> list) {

		if (!lists.containsAll(list)) {
			lists.addAll(list);
		}

		notifyDataSetChanged();
	}

	public void addItem(CommentsModel item) {
		lists.add(item);
		notifyDataSetChanged();
	}

	public void clear() {
		lists.clear();
		notifyDataSetChanged();
	}

	public List<CommentsModel> getData() {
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
		ItemTopicDetails item;
		if (convertView == null) {
			item = ItemTopicDetails_.build(context);
		} else {
			item = (ItemTopicDetails) convertView;
		}
		item.setPost_id(post_id);
		item.setData(lists.get(position), this);
		return item;
	}
}
