package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.ContactsModel;
import com.ralvino.ui.view.ItemMsgContacts;
import com.ralvino.ui.view.ItemMsgContacts_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Conversations, one ItemMsgContacts row each.
 */
@EBean
public class MsgContactsAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: reloadList and appendList copy the conversations in, so later changes
     * to the caller's list do not show.
     */
    private final List<ContactsModel> lists = new ArrayList<>();

    /**
     * Every row built so far; the list recycles them, so there are only about a screenful.
     */
    private final List<ItemMsgContacts> rows = new ArrayList<>();

    @RootContext
    protected Context context;

    public void reloadList(List<ContactsModel> list) {
        // A null list keeps the current rows; an empty list clears them.
        if (list != null) {
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendList(List<ContactsModel> list) {
        // A page whose items are all held already is not added again.
        if (list != null && !lists.containsAll(list)) {
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeItem(ContactsModel model) {
        // Removes the first conversation equal to the model. A model that is not held only
        // triggers a refresh.
        lists.remove(model);
        notifyDataSetChanged();
    }

    /**
     * Clears the conversation's unread count, which hides its badge.
     */
    public void removeNotifyItem(ContactsModel model) {
        // Changes the given object in place, so the badge clears only if that object is the one
        // held in the list.
        model.setNew_messages_count(0);
        notifyDataSetChanged();
    }

    /**
     * Closes every row that was opened, that is scrolled sideways to show its delete button, by
     * scrolling it (and anything scrolled inside it) back to the start.
     */
    public void closeAllItems() {
        for (ItemMsgContacts row : rows) {
            close(row);
        }
    }

    private static void close(View view) {
        // Only the horizontal scroll is reset; the vertical one is kept.
        if (view.getScrollX() != 0) {
            view.scrollTo(0, view.getScrollY());
        }
        // Children are reset too, because a row may scroll sideways inside one of them.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                close(group.getChildAt(i));
            }
        }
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
        // The position serves as the id, so ids change after a reload or append.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemMsgContacts itemview;
        if (convertView == null) {
            itemview = ItemMsgContacts_.build(context);
            // Only new rows are recorded. Recycled ones are already in the list, so each row
            // appears once.
            rows.add(itemview);
        } else {
            itemview = (ItemMsgContacts) convertView;
        }
        itemview.setData(lists.get(position));
        return itemview;
    }
}
