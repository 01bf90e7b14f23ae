package com.ralvino.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.AddressModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.ui.view.ItemAddress;
import com.ralvino.ui.view.ItemAddress_;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Shipping addresses, one ItemAddress row each; one address at most is marked as the chosen one.
 */
@EBean
public class AddressAdapter extends BaseAdapter {

    /**
     * EventObjectModel type that tells the order screen which address is chosen.
     */
    private static final int EVENT_ADDRESS_CHOSEN = 32;

    /**
     * Owned by the adapter: reloadList copies the items in, so later changes to the caller's list
     * do not show.
     */
    private final List<AddressModel> lists = new ArrayList<>();

    @RootContext
    protected Context context;

    public void reloadList(List<AddressModel> list) {
        // A null list keeps the current rows; an empty list clears them.
        if (list != null) {
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the address with this id as chosen and every other one as not, then posts the chosen
     * address (null when no address has the id) as an event of type 32 for the order screen.
     */
    public void setChecked(String addressId) {
        AddressModel checked = null;
        for (AddressModel model : lists) {
            // A null or empty id marks no address. A model with a null id never matches.
            boolean isChecked = !TextUtils.isEmpty(addressId) && addressId.equals(model.getId());
            model.setChecked(isChecked);
            // If two addresses share the id, both are marked and the later one is posted.
            if (isChecked) {
                checked = model;
            }
        }
        notifyDataSetChanged();
        // Posted even when nothing matched, so the order screen can drop its chosen address.
        EventObjectModel event = new EventObjectModel();
        event.setType(EVENT_ADDRESS_CHOSEN);
        event.setObject(checked);
        EventBus.getDefault().post(event);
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
        // The position serves as the id, so ids change after a reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemAddress itemview;
        // Only one view type is declared, so a recycled view is always an ItemAddress this adapter
        // built.
        if (convertView == null) {
            itemview = ItemAddress_.build(context);
        } else {
            itemview = (ItemAddress) convertView;
        }
        itemview.setData(lists.get(position));
        return itemview;
    }
}
