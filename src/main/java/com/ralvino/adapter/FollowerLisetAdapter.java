/*
 * Adapter for UserModel rows shown as ItemFollower views, with replace, append and clear steps
 * that each refresh the view. showRemark is one flag applied to every row, and each row also gets
 * this adapter and its own position.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.UserModel;
import com.ralvino.ui.view.ItemFollower;
import com.ralvino.ui.view.ItemFollower_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class FollowerLisetAdapter extends BaseAdapter {
    @RootContext
    protected Context context;
    private List<UserModel> lists = new ArrayList<UserModel>();

    /**
     * Read only in getView, so after a change the list needs notifyDataSetChanged before rows show
     * the new setting.
     */
    private boolean showRemark;

    public boolean isShowRemark() {
        return showRemark;
    }

    public void setShowRemark(boolean showRemark) {
        this.showRemark = showRemark;
    }

    public void reloadList(List<UserModel> values) {
        if (values != null) {
            lists.clear();
            lists.addAll(values);
        }

        notifyDataSetChanged();

    }

    public void appendList(List<UserModel> values) {
        // No duplicate check; the users are added exactly as given.
        if (values != null) {
            lists.addAll(values);
        }

        notifyDataSetChanged();

    }

    /**
     * 获取数据集合
     *
     * @return
     */
    public List<UserModel> getData() {
        return lists;
    }

    /**
     * 清空数据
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemFollower itemview;
        if (convertView == null) {
            itemview = ItemFollower_.build(context);
        } else {
            itemview = (ItemFollower) convertView;
        }
        itemview.setShowRemark(showRemark);
        // The position is set again on every call because a recycled row may have shown another
        // position before.
        itemview.setAdapter(this, position);
        itemview.setData(lists.get(position));
        return itemview;
    }
}
