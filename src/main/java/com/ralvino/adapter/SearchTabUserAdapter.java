/*
 * Holds the users found by a search in a private list and feeds them to a list widget as rows. It
 * builds a new ItemSearchUser for each row or rebinds one the widget recycles. reloadList replaces
 * the contents and appendList adds a page at the end. Both then notify the widget, so it reads
 * getCount and getView again.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.BaseUserModel;
import com.ralvino.ui.view.ItemSearchUser;
import com.ralvino.ui.view.ItemSearchUser_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Users found by a search, one ItemSearchUser row each.
 */
@EBean
public class SearchTabUserAdapter extends BaseAdapter {

    /**
     * The adapter owns this list. Callers' items are copied in with addAll, so later changes to
     * the caller's list show only after the next reload or append.
     */
    private final List<BaseUserModel> lists = new ArrayList<>();

    @RootContext
    protected Context context;

    public void reloadList(List<BaseUserModel> list) {
        // A null list keeps the current users but still notifies the widget. An empty list clears
        // them.
        if (list != null) {
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendList(List<BaseUserModel> list) {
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
        // The id is only the position, so the same user gets a different id after a reload moves
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemSearchUser itemview;
        if (convertView == null) {
            itemview = ItemSearchUser_.build(context);
        } else {
            // A recycled view is cast without a check. This works because getView is what builds
            // the rows it gets back.
            itemview = (ItemSearchUser) convertView;
        }
        itemview.setData(lists.get(position));
        return itemview;
    }
}
