/*
 * Lists notices in reused ItemNotice views backed by a LinkedList. reloadList replaces the
 * contents unless they are equal, appendList adds a page at the end, and addItem puts a single
 * notice at the top. Every change ends with notifyDataSetChanged.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.NoticeModel;
import com.ralvino.ui.view.ItemNotice;
import com.ralvino.ui.view.ItemNotice_;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MyNoticeAdapter extends BaseAdapter {
    /**
     * A LinkedList makes addFirst cheap, but get(position) in getView walks the nodes, so binding
     * costs grow with position.
     */
    private final LinkedList<NoticeModel> lists = new LinkedList<>();
    @RootContext
    protected Context context;

    public void reloadList(List<NoticeModel> list) {
        // A list equal to the current contents leaves them as they are; any other list
        // replaces them.
        if(!lists.equals(list)){
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendList(List<NoticeModel> list) {
        // The batch is added only when at least one of its notices is missing, and then all of it
        // is added. An empty batch adds nothing.
        if(!lists.containsAll(list)) {
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItem(NoticeModel model) {
        // New notices go to index 0, so they show at the top of the list.
        lists.addFirst(model);
        notifyDataSetChanged();
    }

    public void removeItem(NoticeModel model) {
        // Removes the first equal notice, using the model's equals.
        lists.remove(model);
        notifyDataSetChanged();
    }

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemNotice item;
        if (convertView == null) {
            item = ItemNotice_.build(context);
        } else {
            item = (ItemNotice) convertView;
        }
        item.setData(lists.get(position));
        return item;
    }
}
