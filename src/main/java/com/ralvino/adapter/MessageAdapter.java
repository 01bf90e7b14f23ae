/*
 * Renders a chat history in which each ContactsModel is drawn as a sent or received bubble, chosen
 * by comparing its sender id with the current user id. reloadList replaces the history, appendList
 * puts a batch in front of it and appendItem adds one message at the end, so the list stays oldest
 * first. getView shows a time label on the first message and on any message at least 30 minutes
 * after the one before it. getUpdatedAtString picks a same-day, previous-day or full-date format.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.ContactsModel;
import com.ralvino.ui.view.ItemMsgReceived;
import com.ralvino.ui.view.ItemMsgReceived_;
import com.ralvino.ui.view.ItemMsgSent;
import com.ralvino.ui.view.ItemMsgSent_;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MessageAdapter extends BaseAdapter {
    /**
     * View type values must lie in 0..getViewTypeCount()-1 for ListView's recycler.
     */
    private static final int SENT = 0;
    private static final int RECEIVED = 1;
    /**
     * Until setCurrentUserID is called this is null, and equals(null) is false, so every row is
     * RECEIVED.
     */
    private String userid;
    private List<ContactsModel> lists = new ArrayList<>();
    @RootContext
    protected Context context;

    public void setCurrentUserID(@NonNull String userid)
    {
        this.userid = userid;
    }

    public void reloadList(List<ContactsModel> list) {
        if (list != null) {
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserting at index 0 puts an older page above the messages already shown and keeps its own
     * order.
     */
    public void appendList(List<ContactsModel> list) {
        if (list != null) {
            lists.addAll(0,list);
        }
        notifyDataSetChanged();
    }

    public void appendItem(ContactsModel model) {
        lists.add(model);
        notifyDataSetChanged();
    }

    public void clear() {
        lists.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two types give ListView separate recycle pools, so a convertView handed back always
        // matches this position's type, which the casts below rely on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The sender id must be non-null, since equals is called on it.
        return getItem(position).getSender_id().equals(userid)? SENT : RECEIVED;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ContactsModel getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = null;
        ContactsModel model = lists.get(position);

        boolean isshowtime = false;
        if(position == 0){
            isshowtime = true;
        }else {
            // Timestamps are in seconds (getUpdatedAtString multiplies by 1000), so 30 * 60 is 30
            // minutes. For example, 1000 then 2800 differ by 1800, so the label is shown.
            if(model.getCreated_at_timestamp() - lists.get(position-1).getCreated_at_timestamp() >= 30 * 60){
                isshowtime = true;
            }
        }

        // The type is worked out once and used both to build the view and to pick the cast.
        final int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case SENT:
                    item = ItemMsgSent_.build(context);
                    break;
                case RECEIVED:
                    item = ItemMsgReceived_.build(context);
                    break;
            }
        } else {
            item = convertView;
        }

        switch (type) {
            case SENT:
                ItemMsgSent sentItem = (ItemMsgSent) item;
                sentItem.setUpDataTime(getUpdatedAtString(model),isshowtime);
                sentItem.setData(model);
                break;
            case RECEIVED:
                ItemMsgReceived receivedItem = (ItemMsgReceived) item;
                receivedItem.setUpDataTime(getUpdatedAtString(model), isshowtime);
                receivedItem.setData(model);
                break;
        }
        return item;
    }

    public String getUpdatedAtString(ContactsModel model) {
        long nowTime = System.currentTimeMillis();
        // The long literal keeps the seconds-to-milliseconds product in long arithmetic.
        long timestamp = model.getCreated_at_timestamp() * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String dateString = "";
        Date nowDate = new Date(nowTime);
        Date msgDate = new Date(timestamp);
        // Day-of-month numbers are compared only within the same year and month, so a message on
        // the 31st seen on the 1st gets the full date format.
        switch (nowDate.getYear() == msgDate.getYear() && nowDate.getMonth() == msgDate.getMonth()
                ? nowDate.getDate() - msgDate.getDate() : -1){
            // A result of 0 means the same day and 1 means the previous day of the same month. The
            // -1 sentinel, larger gaps and future dates fall to the full pattern. For example, now
            // on the 15th and a message on the 14th gives 1.
            case 0:
                SimpleDateFormat today = new SimpleDateFormat("今天 HH:mm");
                dateString = today.format(new Date(timestamp));
                break;
            case 1:
                SimpleDateFormat yesterday = new SimpleDateFormat("昨天 HH:mm");
                dateString = yesterday.format(new Date(timestamp));
                break;
            default:
                dateString = sdf.format(new Date(timestamp));
        }
        return dateString;
    }

}
