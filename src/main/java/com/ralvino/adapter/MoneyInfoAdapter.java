/*
 * Lists balance records for a paged list view. reloadList resets the records to a new first page,
 * appendList adds each following page at the end, and getView shows the record at a position in a
 * fresh or recycled row.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.MoneyInfoModel;
import com.ralvino.ui.view.ItemMoneyInfo;
import com.ralvino.ui.view.ItemMoneyInfo_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Balance records, one ItemMoneyInfo row each.
 */
@EBean
public class MoneyInfoAdapter extends BaseAdapter {

    private final List<MoneyInfoModel> lists = new ArrayList<>();

    @RootContext
    protected Context context;

    public void reloadList(List<MoneyInfoModel> list) {
        if (list != null) {
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The skip test runs containsAll with MoneyInfoModel.equals over the whole incoming page, so a
     * single record not yet held is enough for the entire page to be added. A null page is ignored
     * and an empty one only redraws.
     */
    public void appendList(List<MoneyInfoModel> list) {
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
        ItemMoneyInfo itemview;
        if (convertView == null) {
            itemview = ItemMoneyInfo_.build(context);
        } else {
            itemview = (ItemMoneyInfo) convertView;
        }
        itemview.setData(lists.get(position));
        return itemview;
    }
}
