/*
 * Adapter for DrawerItemModel entries shown as ItemDrawer rows. Its reload, append and clear steps
 * each refresh the view, and reload and append both skip input that holds nothing new.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.DrawerItemModel;
import com.ralvino.ui.view.ItemDrawer;
import com.ralvino.ui.view.ItemDrawer_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class DrawerAdapter extends BaseAdapter {
    @RootContext
    protected Context context;

    private final List<DrawerItemModel> lists = new ArrayList<DrawerItemModel>();

    /**
     * @param values
     * @category 重新加载list
     */
    public void reloadList(List<DrawerItemModel> values) {

        // A reload is skipped when every incoming item is already held. For example, holding A, B,
        // C and reloading with A, B keeps all three, and an empty list is always contained, so it
        // never clears anything.
        if (values != null && !lists.containsAll(values)) {

            lists.clear();
            lists.addAll(values);
        }

        /** 更新UI */
        notifyDataSetChanged();

    }

    /**
     * @param values
     * @category 追加list
     */
    public void appendList(List<DrawerItemModel> values) {

        // Same containment test: items are appended only when at least one is new, and then all of
        // them are added.
        if (values != null && !lists.containsAll(values)) {

            lists.addAll(values);
        }

        /** 更新UI */
        notifyDataSetChanged();

    }

    public int getListSize() {
        return lists == null? 0 : lists.size();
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
    public List<DrawerItemModel> getData() {
        // Returns the live backing list, so edits made through it show after notifyDataSetChanged.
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
        ItemDrawer itemview;
        if (convertView == null) {
            itemview = ItemDrawer_.build(context);
        } else {
            itemview = (ItemDrawer) convertView;
        }
        // 赋值
        itemview.setData(lists.get(position));
        return itemview;
    }
}
