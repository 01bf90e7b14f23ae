/*
 * Groups two lists: top, of TopDataModel, and feeds, of FeedsModel. Each getter returns the stored
 * list, which is null when never set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.FeedsModel;
import com.ralvino.domain.model.objectmodel.TopDataModel;

import java.util.List;

public class MainDMMomentModel extends BaseModel{
	private List<TopDataModel> top;
	private List<FeedsModel> feeds;

	public List<TopDataModel> getTop() {
		return top;
	}

	public void setTop(List<TopDataModel> top) {
		this.top = top;
	}

	public List<FeedsModel> getFeeds() {
		return feeds;
	}

	public void setFeeds(List<FeedsModel> feeds) {
		this.feeds = feeds;
	}
}
