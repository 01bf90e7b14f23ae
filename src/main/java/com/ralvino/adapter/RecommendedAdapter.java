package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.RecommendedModel;
import com.ralvino.ui.view.ItemRecommended;
import com.ralvino.ui.view.ItemRecommended_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Recommended users, one ItemRecommended row each. Rows read and toggle their entry through
 * getData, so they are bound with this adapter and their position.
 */
@EBean
public class RecommendedAdapter extends BaseAdapter {

    /**
     * Filled by copying in reloadList. getData exposes this same list to the rows.
     */
    private final List<RecommendedModel> lists = new ArrayList<>();

    @RootContext
    protected Context context;

    public void reloadList(List<RecommendedModel> list) {
        // A null list keeps the current rows; an empty list clears them.
        if (list != null) {
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The backing list itself; changes made through it show after notifyDataSetChanged.
     */
    public List<RecommendedModel> getData() {
        // No copy is made. Adding or removing through it without notifyDataSetChanged leaves the
        // list showing a stale count.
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
        // The position serves as the id, so ids change after a reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemRecommended itemview;
        if (convertView == null) {
            itemview = ItemRecommended_.build(context);
        } else {
            itemview = (ItemRecommended) convertView;
        }
        // The row gets the adapter and its position, not the item. The position must still be
        // valid whenever the row reads its entry.
        itemview.setData(this, position);
        return itemview;
    }
}
