/*
 * Adapter for ReviewsReplyModel replies shown as ItemReviewsComments rows. initData and setIsFeeds
 * store a review id, a position, a uuid and a feeds flag, and getView passes them to every row
 * before setData, so they need to be set before the list is drawn. reloadList and appendList take
 * non-null lists and refresh the view.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;
import com.ralvino.ui.view.ItemReviewsComments;
import com.ralvino.ui.view.ItemReviewsComments_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CommentsListAdapter extends BaseAdapter {

    @RootContext
    protected Context context;
    private final List<ReviewsReplyModel> lists = new ArrayList<>();

    /**
     * Passed unchanged to every row; the adapter itself never reads these fields.
     */
    private int currentPosition;
    private String rid, uuid;

    private boolean isFeeds;

    public void setIsFeeds(boolean value) {
        this.isFeeds = value;
    }

    public void reloadList(List<ReviewsReplyModel> values) {

        // There is no null check, so a null list throws. The list is replaced only when it
        // differs from the current one.
        if (!lists.equals(values)) {

            lists.clear();
            lists.addAll(values);
        }
        notifyDataSetChanged();
    }

    public void appendList(List<ReviewsReplyModel> values) {

        // containsAll throws on a null list. If any item is new, the whole incoming list is
        // appended.
        if (!lists.containsAll(values)) {
            lists.addAll(values);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加一条数据，不刷新界面
     *
     * @param value
     */
    public void addItem(@NonNull ReviewsReplyModel value) {
        lists.add(value);
    }

    /**
     * 清空数据
     */
    public void clear() {
        lists.clear();
        notifyDataSetChanged();
    }

    public void initData(String rid, int currentPosition, String uuid) {
        this.rid = rid;
        // The same three values are handed to every row in getView.
        this.currentPosition = currentPosition;
        this.uuid = uuid;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ReviewsReplyModel getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemReviewsComments item;
        if (convertView == null) {
            item = ItemReviewsComments_.build(context);
        } else {
            item = (ItemReviewsComments) convertView;
        }
        // The flag and ids are applied again on each call because a recycled row may have been set
        // up with earlier values.
        item.setIsFeeds(isFeeds);
        item.initData(rid, currentPosition, uuid);
        item.setData(lists.get(position));
        return item;
    }
}
