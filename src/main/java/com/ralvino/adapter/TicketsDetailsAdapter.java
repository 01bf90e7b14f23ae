/*
 * Shows the entries of a ticket as ItemTicketsDetail rows and decides for each row whether part of
 * it is hidden. That decision reads isSupport and status_name, which the holder sets, as well as
 * the row's place in the list. A change to either setter takes effect only after
 * notifyDataSetChanged.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.TicketsModel;
import com.ralvino.ui.view.ItemTicketsDetail;
import com.ralvino.ui.view.ItemTicketsDetail_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TicketsDetailsAdapter extends BaseAdapter {
	private final List<TicketsModel> lists = new ArrayList<TicketsModel>();
	@RootContext
	protected Context context;
	private boolean isSupport;
	private String status_name = "";

	public void reloadList(List<TicketsModel> list) {

		// Items are replaced only when some incoming item is not already held; a list whose items
		// are all held leaves the contents as they are.
		if (!lists.containsAll(list)) {
			lists.clear();
			lists.addAll(list);
		}

		notifyDataSetChanged();
	}

	public void appendList(List<TicketsModel> list) {

		if (!lists.containsAll(list)) {
			lists.addAll(list);
		}

		notifyDataSetChanged();
	}
	
	public void clear() {
		lists.clear();
		notifyDataSetChanged();
	}
	public boolean isSupport() {
		return isSupport;
	}

	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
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
		// only the last entry may be shown, and only if it is not of user type "0"
		boolean isHidden = false;
		// Example: with three entries, isSupport false and status "open", rows 0 and 1 are hidden
		// and row 2 is shown unless its user type is "0"; with status "completed", every row is
		// hidden.
		isHidden = isSupport
				|| status_name.equals("completed")
				|| position != lists.size() - 1
				|| lists.get(position).getUser_typee().equals("0");
		ItemTicketsDetail item;
		if (convertView == null) {
			item = ItemTicketsDetail_.build(context);
		} else {
			item = (ItemTicketsDetail) convertView;
		}
		item.setData(lists.get(position), isHidden);
		return item;
	}

}
