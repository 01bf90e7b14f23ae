package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.ui.view.ItemNinePhoto;
import com.ralvino.ui.view.ItemNinePhoto_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Photo grid of up to nine thumbnails; T is whatever ItemNinePhoto can show: a PhotoModel, a
 * CommentsContentModel or a URL string.
 */
@EBean
public class BaseNineImageAdapter<T> extends BaseAdapter {

    /**
     * Holds as many items as reloadList received. Nothing here caps the count.
     */
    private final List<T> lists = new ArrayList<>();

    @RootContext
    protected Context context;

    public void reloadList(List<T> list) {
        // A null list keeps the current photos; an empty list clears them.
        if (list != null) {
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike reloadList(null), which keeps the photos, this empties the grid.
     */
    public void clear() {
        lists.clear();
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
        // The position serves as the id, so ids change after a reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemNinePhoto itemview;
        // Only one view type is declared, so a recycled view is always an ItemNinePhoto built
        // here.
        if (convertView == null) {
            itemview = ItemNinePhoto_.build(context);
        } else {
            itemview = (ItemNinePhoto) convertView;
        }
        // setData(Object) picks the overload for the item's actual type.
        itemview.setData((Object) lists.get(position));
        return itemview;
    }
}
