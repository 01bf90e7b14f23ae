/*
 * Feeds review items to an Android list as ItemReviews rows, building a row only when no recycled
 * view is passed in. The holder changes the items through reloadList, appendList, deleteItemById
 * and clear, and each of them calls notifyDataSetChanged so the list redraws. The setters only
 * store display options, which getView copies onto a row each time it binds one, so set them
 * before rows are bound or call notifyDataSetChanged after changing them.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.ui.view.ItemReviews;
import com.ralvino.ui.view.ItemReviews_;
import com.ralvino.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ReviewsAdapter extends BaseAdapter {
	private final List<ReviewsModel> lists = new ArrayList<ReviewsModel>();

	@RootContext
	protected Context context;
	private int itemType;
	private int type;
	private boolean isFeeds;
	private boolean showFocusButton;
	private boolean noIsLike = false;
	private boolean isShowProjectName = true;
	private float imagesize;
    private String uuid;
    
	public ReviewsAdapter(Context context) {
		this.context = context;
		// Thumbnail side in pixels is the screen width from DeviceUtils minus the
		// reviews_img_space dimension, split three ways; for example, a 1080 px screen with 30 px
		// spacing gives 350.
		imagesize = (DeviceUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.reviews_img_space)) / 3;
	}

	public void setItemType(int type) {
		itemType = type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public void setIsFeeds(boolean isFeeds) {
		this.isFeeds = isFeeds;
	}

	public boolean isShowFocusButton() {
		return showFocusButton;
	}

	public void setShowFocusButton(boolean showFocusButton) {
		this.showFocusButton = showFocusButton;
	}

	public void setShowProjectName(boolean isShowProjectName) {
		this.isShowProjectName = isShowProjectName;
	}

	public void setNoLike(boolean noIsLike) {
		this.noIsLike = noIsLike;
	}
	
	public void setUuid(String uuid){
		this.uuid=uuid;
	}
	
	public void reloadList(List<ReviewsModel> list) {
		// Replaces the held items with the incoming list, so removed items drop out; an empty
		// list clears it. Passing the held list itself keeps it as is.
		if (list != null && list != lists) {
			lists.clear();
			lists.addAll(list);
		}

		notifyDataSetChanged();
	}

	public void appendList(List<ReviewsModel> list) {
		// Nothing is added when every incoming item is already held; if even one is new, the whole
		// incoming list is added, including the items already held.
		if (list != null && (!lists.containsAll(list))) {
			lists.addAll(list);
		}

		notifyDataSetChanged();
	}

	public void deleteItemById(int id) {
		// Only the first item with the id is removed, and the break ends the for-each right after
		// the removal, so the loop never iterates a list it has changed.
		for (ReviewsModel model : lists) {
			if (model.getId() == id) {
				lists.remove(model);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public int getListSize() {
		return lists.isEmpty() ? 0 : lists.size();
	}

	public void clear() {
		lists.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the backing list itself, so edits made through it show only after the next
	 * notifyDataSetChanged.
	 */
	public List<ReviewsModel> getData() {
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
		ItemReviews itemview;
		if (convertView == null) {
			itemview = ItemReviews_.build(context);
		} else {
			itemview = (ItemReviews) convertView;
		}
		// Every option is set again on each bind because a recycled row still holds the values
		// from its last use; the row also gets its position and this adapter.
		itemview.setItemType(itemType);
		itemview.setType(type);
		itemview.setIsFeeds(isFeeds);
		itemview.setShowFocusButton(showFocusButton);
		itemview.setShowProjectName(isShowProjectName);
		itemview.setNoLike(noIsLike);
        itemview.setUuid(uuid);
		itemview.setImageSize((int) imagesize);
		itemview.setData(lists.get(position), position, this);
		return itemview;
	}
}
