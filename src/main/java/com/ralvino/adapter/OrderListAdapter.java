/*
 * Supplies the user's orders to a paged list. reloadList replaces the orders with a first page,
 * appendList adds further pages at the end, and getView binds the order at each position to a
 * built or reused order row through setDadta.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.BaseOrderModel;
import com.ralvino.ui.view.ItemMyOrders;
import com.ralvino.ui.view.ItemMyOrders_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The user's orders, one ItemMyOrders row each.
 */
@EBean
public class OrderListAdapter extends BaseAdapter {

    private final List<BaseOrderModel> lists = new ArrayList<>();

    @RootContext
    protected Context context;

    public void reloadList(List<BaseOrderModel> list) {
        if (list != null) {
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Matching goes through BaseOrderModel.equals. Holding orders 1 and 2, a page [1, 2] is left
     * out, while [3, 4] is appended for four rows. An empty page counts as already held, so only
     * the redraw happens.
     */
    public void appendList(List<BaseOrderModel> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemMyOrders itemview;
        if (convertView == null) {
            itemview = ItemMyOrders_.build(context);
        } else {
            itemview = (ItemMyOrders) convertView;
        }
        itemview.setDadta(lists.get(position));
        return itemview;
    }
}
