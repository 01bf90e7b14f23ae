/*
 * List adapter that shows plain strings, each as an ItemCharSequence row. reloadList replaces the
 * backing list and appendList extends it, a null input leaves it unchanged, and both notify the
 * view afterwards.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.ui.view.ItemCharSequence;
import com.ralvino.ui.view.ItemCharSequence_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CharSequenceLineAdapter extends BaseAdapter {

    @RootContext
    protected Context context;

    private final List<String> lists = new ArrayList<String>();

    public void reloadList(List<String> values) {
        // null keeps the current rows, while an empty list clears them.
        if (values != null) {
            lists.clear();
            lists.addAll(values);
        }

        notifyDataSetChanged();

    }

    public void appendList(List<String> values) {
        if (values != null) {
            // No duplicate check, so appending the same strings twice shows them twice.
            lists.addAll(values);
        }

        notifyDataSetChanged();

    }

    public int getListSize() {
        return lists.size();
    }

    /**
     * 清空数据
     */
    public void clear() {
        lists.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取数据集合
     * @return
     */
    public List<String> getData() {
        return lists;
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
        ItemCharSequence itemview;
        if (convertView == null) {
            itemview = ItemCharSequence_.build(context);
        } else {
            // The cast relies on every recycled view handed back being an ItemCharSequence built
            // in the branch above.
            itemview = (ItemCharSequence) convertView;
        }
        // 赋值
        itemview.setData(lists.get(position));
        return itemview;
    }
}
