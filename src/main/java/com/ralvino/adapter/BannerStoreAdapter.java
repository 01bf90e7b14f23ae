/*
 * Keeps the banner subjects in its own list and builds one tile per subject for an adapter view.
 * reloadList swaps the contents and asks the view to redraw. The view then reads getCount and
 * calls getView for each visible position, reusing tiles it hands back.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.SubjectModel;
import com.ralvino.ui.view.ItemStoreBanner;
import com.ralvino.ui.view.ItemStoreBanner_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Store banner grid: one ItemStoreBanner tile per subject.
 */
@EBean
public class BannerStoreAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the subjects, so later changes to the caller's list do not reach
     * the grid.
     */
    private final List<SubjectModel> lists = new ArrayList<>();

    @RootContext
    protected Context context;

    public void reloadList(List<SubjectModel> list) {
        // A null list keeps the current tiles; an empty list clears them.
        if (list != null) {
            lists.clear();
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
        ItemStoreBanner itemview;
        // With a single view type, a recycled view is always a tile built here, so the cast holds
        // and the tile is simply rebound.
        if (convertView == null) {
            itemview = ItemStoreBanner_.build(context);
        } else {
            itemview = (ItemStoreBanner) convertView;
        }
        itemview.setData(lists.get(position));
        return itemview;
    }
}
