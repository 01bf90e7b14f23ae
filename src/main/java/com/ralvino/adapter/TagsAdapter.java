/*
 * Keeps the category tags in a private list and turns each one into an ItemTag view for a grid. It
 * reuses a recycled view when the grid passes one. reloadList is the only way to change the list,
 * and it always ends with notifyDataSetChanged so the grid redraws.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.SearchCategoriesModel;
import com.ralvino.ui.view.ItemTag;
import com.ralvino.ui.view.ItemTag_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Tag grid: one ItemTag per category.
 */
@EBean
public class TagsAdapter extends BaseAdapter {

    private final List<SearchCategoriesModel> lists = new ArrayList<>();

    @RootContext
    protected Context context;

    public void reloadList(List<SearchCategoriesModel> list) {
        // A null list keeps the current tags; an empty list clears them.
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
    public SearchCategoriesModel getItem(int position) {
        // Returns the typed model, so callers need no cast. A position outside 0 to getCount()-1
        // throws from List.get.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemTag itemview;
        if (convertView == null) {
            itemview = ItemTag_.build(context);
        } else {
            // The cast holds because this adapter builds only ItemTag rows.
            itemview = (ItemTag) convertView;
        }
        itemview.setData(lists.get(position));
        return itemview;
    }
}
