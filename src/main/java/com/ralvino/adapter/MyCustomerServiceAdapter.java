/*
 * Lists support tickets in reused ItemTickets views and passes every row the isSupport flag.
 * reloadList clears on an empty list and otherwise replaces the contents only when the incoming
 * list holds something not already present. appendList adds a page under the same containment
 * test, and each change notifies the list.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.TicketsModel;
import com.ralvino.ui.view.ItemTickets;
import com.ralvino.ui.view.ItemTickets_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MyCustomerServiceAdapter extends BaseAdapter {
    private final List<TicketsModel> lists = new ArrayList<>();
    @RootContext
    protected Context context;
    /**
     * Starts false and goes unchanged to each row on bind.
     */
    private boolean isSupport = false;

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean isSupport) {
        this.isSupport = isSupport;
    }

    public void reloadList(List<TicketsModel> list) {
        // An empty list always clears, because containsAll of an empty list is true and the other
        // branch would keep the old rows.
        if(list.size() == 0){
            lists.clear();
        }else {
            // If every incoming ticket is already held, the current contents stay, even when there
            // are more of them. For example, held [a, b, c] with reload [a, b] stays [a, b, c].
            if(!lists.containsAll(list)){
                lists.clear();
                lists.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void appendList(List<TicketsModel> list) {
        // The batch is added whole when any item is new, so items already held can appear twice.
        // An empty batch adds nothing.
        if(!lists.containsAll(list)) {
            lists.addAll(list);
        }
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
        ItemTickets item;
        if (convertView == null) {
            item = ItemTickets_.build(context);
        } else {
            item = (ItemTickets) convertView;
        }
        item.setData(lists.get(position),isSupport);
        return item;
    }
}
