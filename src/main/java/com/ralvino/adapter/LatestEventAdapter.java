/*
 * Supplies a seller's latest topics to a list or grid. reloadList replaces the held topics,
 * appendList extends them page by page, and getView fills a new or reused cell with the topic at
 * each position.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.TopicModel;
import com.ralvino.ui.view.ItemLatestEvent;
import com.ralvino.ui.view.ItemLatestEvent_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * A seller's latest events (topics), one ItemLatestEvent cell each.
 */
@EBean
public class LatestEventAdapter extends BaseAdapter {

    private final List<TopicModel> lists = new ArrayList<>();

    @RootContext
    protected Context context;

    public void reloadList(List<TopicModel> list) {
        if (list != null) {
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * With topics T1 and T2 held, appending [T1, T2] changes nothing, while [T3] brings the count
     * to three. Matching uses TopicModel.equals, and an empty page adds nothing but still triggers
     * a redraw.
     */
    public void appendList(List<TopicModel> list) {
        // A page whose items are all held already is not added again.
        if (list != null && !lists.containsAll(list)) {
            lists.addAll(list);
        }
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
        // Ids are positions, so they shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemLatestEvent itemview;
        if (convertView == null) {
            itemview = ItemLatestEvent_.build(context);
        } else {
            itemview = (ItemLatestEvent) convertView;
        }
        itemview.setData(lists.get(position));
        return itemview;
    }
}
