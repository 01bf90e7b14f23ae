/*
 * Adapter for CheckedTagsModel tags shown as ItemCheckedTag rows, with reload, append and clear
 * steps that each refresh the view. checkedHistory marks every tag whose name appears inside a
 * given string.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.CheckedTagsModel;
import com.ralvino.ui.view.ItemCheckedTag;
import com.ralvino.ui.view.ItemCheckedTag_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CheckedTagsAdapter extends BaseAdapter {
    @RootContext
    protected Context context;
    /**
     * Never reassigned in this class; every change goes through clear and addAll.
     */
    private List<CheckedTagsModel> lists = new ArrayList<CheckedTagsModel>();

    public void reloadList(List<CheckedTagsModel> values) {
        if (values != null) {
            lists.clear();
            lists.addAll(values);
        }

        notifyDataSetChanged();

    }

    public void appendList(List<CheckedTagsModel> values) {
        if (values != null) {
            lists.addAll(values);
        }

        notifyDataSetChanged();

    }

    /**
     * 清空数据
     */
    public void clear() {
        lists.clear();
        notifyDataSetChanged();
    }

    public void checkedHistory(String value) {
        for (int i = 0; i < lists.size(); i++) {
            CheckedTagsModel model = lists.get(i);
            // A substring match: a value of "red,blue" checks tags named red and blue, and also
            // any tag whose name is part of a longer word, such as re. value must not be null, and
            // a tag with a null name makes contains throw. Tags that are already checked stay
            // checked.
            if(value.contains(model.getName())){
                model.setIsChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取数据集合
     *
     * @return
     */
    public List<CheckedTagsModel> getData() {
        return lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public CheckedTagsModel getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCheckedTag itemview;
        if (convertView == null) {
            itemview = ItemCheckedTag_.build(context);
        } else {
            itemview = (ItemCheckedTag) convertView;
        }
        // 赋值
        itemview.setData(lists.get(position));
        return itemview;
    }
}
