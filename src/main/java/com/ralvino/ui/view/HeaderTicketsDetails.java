/*
 * Fills a ticket detail header from a TicketsModel: setData writes the id, date and content, loads
 * photo URLs into a nine-image grid and shows up to two operation buttons. The model is kept so
 * that tapping a grid image can open a full-screen browser over the ticket's photos. Each
 * operation button carries its OPModel as a tag, and a tap posts that model on the default
 * EventBus.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.BaseNineImageAdapter;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.domain.model.objectmodel.OPModel;
import com.ralvino.domain.model.objectmodel.TicketsModel;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.widget.NoScrollGridView;

import de.greenrobot.event.EventBus;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_tickets_detail)
public class HeaderTicketsDetails extends LinearLayout {

    @ViewById(R.id.tickes_no)
    TextView mTextViewTickesNo;
    @ViewById(R.id.create_date)
    TextView mTextViewCreateDate;
    @ViewById(R.id.ticket_content)
    TextView mTextViewTicketConetent;
    @ViewById(R.id.nine_gridview)
    NoScrollGridView mGridView;
    /**
     * Injected adapter instance; it is attached to the grid only once there are photos to show.
     */
    @Bean
    BaseNineImageAdapter<String> adapter;
    @ViewById(R.id.layout_op)
    LinearLayout mLayoutOp;
    @ViewById(R.id.op1)
    FButton mButtonOp1;
    @ViewById(R.id.op2)
    FButton mButtonOp2;
    /**
     * Kept from the last setData call so imageItemClick can rebuild the photo list; a grid tap
     * before setData would hit null.
     */
    private TicketsModel model;

    public HeaderTicketsDetails(Context context) {
        super(context);
    }

    /**
     * The view fields must already be bound. The photo list may be null, but the operation list
     * must not be, since setOp reads its size directly.
     */
    public void setData(TicketsModel model) {
        this.model = model;
        mTextViewTickesNo.setText("编号："+model.getId());
        mTextViewCreateDate.setText(model.getCreated_at());
        mTextViewTicketConetent.setText(model.getContent());
        setPhotos(model.getTicket_photos());
        setOp(model.getTicket_op());
    }

    /**
     * Wraps each URL in a BaseImageModel with only its image URL set, keeping the order, so a grid
     * position maps to the same position in the browser.
     */
    private List<BaseImageModel> toBase(List<String> list){
        List<BaseImageModel> newlist = new ArrayList<BaseImageModel>();
        for (int i = 0; i < list.size(); i++) {
            BaseImageModel model = new BaseImageModel();
            model.setImage_url(list.get(i));
            newlist.add(model);
        }
        return newlist;
    }

    private void setPhotos(List<String> urls) {
        // For null or empty photos the adapter is emptied and the grid is not given it, so no
        // images appear.
        if (urls == null || urls.isEmpty()){
            adapter.clear();
            return;
        }
        mGridView.setAdapter(adapter);
        adapter.reloadList(urls);
    }

    /**
     * Zero operations hide the whole layout, one shows its name on op1 and hides op2, and two fill
     * both buttons. Longer lists show the layout but leave the buttons as they were. The OPModel
     * tags set here are what opBtnClick reads back.
     */
    private void setOp(List<OPModel> list){
        toggleView(mLayoutOp, list.size()<=0);
        if (list.size() == 1){
            mButtonOp1.setText(list.get(0).getName());
            mButtonOp2.setVisibility(View.GONE);
            mButtonOp1.setTag(list.get(0));
        }else if (list.size() == 2){
            mButtonOp2.setVisibility(View.VISIBLE);
            mButtonOp1.setText(list.get(0).getName());
            mButtonOp1.setTag(list.get(0));
            mButtonOp2.setText(list.get(1).getName());
            mButtonOp2.setTag(list.get(1));
        }
    }

    private void toggleView(View view,boolean isHidden){
        if (isHidden){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position is the tapped grid index, passed along with the converted photo list to the browser
     * activity.
     */
    @ItemClick({R.id.nine_gridview})
    void imageItemClick(int position) {
        BrowseImageActivity_.intent(getContext()).position(position)
                .imageList(toBase(model.getTicket_photos())).start();
    }

    /**
     * Both buttons share this handler, and the posted OPModel reaches any EventBus subscriber
     * registered for that type.
     */
    @Click({R.id.op1,R.id.op2})
    void opBtnClick(View view){
        OPModel model = (OPModel) view.getTag();
        EventBus.getDefault().post(model);
    }

}
