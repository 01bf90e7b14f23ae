/*
 * Backs the moment feed list. reloadList swaps in a fresh first page of entries, appendList adds
 * the next pages at the end, and the view calls getCount and getView to draw each visible entry in
 * a built or recycled row.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.FeedsModel;
import com.ralvino.ui.view.ItemDMMoment;
import com.ralvino.ui.view.ItemDMMoment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Moment feed entries, one ItemDMMoment row each.
 */
@EBean
public class DMMomentAdapter extends BaseAdapter {

    private final List<FeedsModel> lists = new ArrayList<>();

    @RootContext
    protected Context context;

    public void reloadList(List<FeedsModel> list) {
        if (list != null) {
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Duplicates are judged by FeedsModel.equals through containsAll. A page holding only entries
     * already listed is dropped, while a page with at least one new entry is added whole. An empty
     * page adds nothing but still notifies.
     */
    public void appendList(List<FeedsModel> list) {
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
        ItemDMMoment itemview;
        if (convertView == null) {
            itemview = ItemDMMoment_.build(context);
        } else {
            itemview = (ItemDMMoment) convertView;
        }
        itemview.setData(lists.get(position));
        return itemview;
    }
}
