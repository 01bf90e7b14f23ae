package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.PledgesModel;
import com.ralvino.ui.view.ItemBuy;
import com.ralvino.ui.view.ItemBuy_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Pledge tiers of a project, one ItemBuy row each. The project's status and preview flag are
 * handed to every row, since the row's buy button depends on them.
 */
@EBean
public class BuyListAdapter extends BaseAdapter {

    private final List<PledgesModel> lists = new ArrayList<>();

    @RootContext
    protected Context context;

    /**
     * Read on every getView. After changing this or isPreview, call notifyDataSetChanged so
     * visible rows pick up the new value.
     */
    private int status_name;
    private boolean isPreview;

    public void setStatus_name(int status_name) {
        this.status_name = status_name;
    }

    public void setIsPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    public void reloadList(List<PledgesModel> list) {
        // A null list keeps the current rows; an empty list clears them.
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
    public PledgesModel getItem(int position) {
        // Typed as PledgesModel so callers need no cast.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change after a reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemBuy itemview;
        // Only one view type is declared, so a recycled view is always an ItemBuy built here.
        if (convertView == null) {
            itemview = ItemBuy_.build(context);
        } else {
            itemview = (ItemBuy) convertView;
        }
        // This is the list's own object, so the position set below stays on it between binds.
        PledgesModel model = lists.get(position);
        // The pledge carries its position, so the screen it is posted to can find its row again
        // (for example to mark it sold out).
        model.setPostion(position);
        // ItemBuy reads these two in setData, so they are set first.
        itemview.setStatus_name(status_name);
        itemview.setIsPreview(isPreview);
        itemview.setData(model);
        return itemview;
    }
}
