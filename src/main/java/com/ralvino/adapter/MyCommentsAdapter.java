/*
 * Lists the user's comments in reused ItemComments views and passes every row the shared isSend
 * flag. reloadList replaces the contents unless they already equal the incoming list. appendList
 * adds a page, removeItem deletes by equality, and every change ends with notifyDataSetChanged.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.CommentsModel;
import com.ralvino.ui.view.ItemComments;
import com.ralvino.ui.view.ItemComments_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MyCommentsAdapter extends BaseAdapter {
    private final List<CommentsModel> lists = new ArrayList<>();
    @RootContext
    protected Context context;
    /**
     * Forwarded unchanged to each row on bind. A change shows only after the rows are rebound.
     */
    private boolean isSend;

    public void reloadList(List<CommentsModel> list) {
        // The list is kept as it is only when the incoming list holds the same items in the
        // same order; otherwise it is replaced, and an empty list clears it.
        if(!lists.equals(list)){
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendList(List<CommentsModel> list) {
        // The whole batch is added once any of its items is missing, including items already held.
        // For example, [a, b] plus [b, c] gives [a, b, b, c]. An empty batch adds nothing.
        if(!lists.containsAll(list)){
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeItem(CommentsModel model) {
        // Removes the first element equal to the model. If none is equal, the list is left as it
        // is.
        lists.remove(model);
        notifyDataSetChanged();
    }

    public void clear() {
        lists.clear();
        notifyDataSetChanged();
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean isSend) {
        this.isSend = isSend;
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
        ItemComments item;
        if (convertView == null) {
            item = ItemComments_.build(context);
        } else {
            item = (ItemComments) convertView;
        }
        // The current isSend value is read on every bind.
        item.setData(lists.get(position),isSend);
        return item;
    }
}
