/*
 * Binds one ticket message (author name, update time, text and attached photo URLs) into a row and
 * turns taps into actions. setData must run first, because it stores the model that imageItemClick
 * later reads. The photo URLs feed a nine-image grid adapter. When a grid cell is tapped, its
 * position goes to the image browser together with the same URLs wrapped as image models. The two
 * operation buttons post plain string events on the default EventBus, so subscribers for String
 * events receive them.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.BaseNineImageAdapter;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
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

@EViewGroup(R.layout.item_tickets_detail)
public class ItemTicketsDetail extends LinearLayout {

    @ViewById(R.id.ticket_content)
    TextView mTextViewContent;

    @ViewById(R.id.nine_gridview)
    NoScrollGridView mGridView;

    @ViewById(R.id.create_date)
    TextView mTextViewCreateDate;

    @ViewById(R.id.layout_op)
    LinearLayout mLayoutOp;


    @ViewById(R.id.op2)
    FButton mButtonOp2;

    @ViewById(R.id.tickes_role)
    TextView mTextViewRole;

    @ViewById(R.id.op1)
    FButton mButtonOp1;

    @Bean
    BaseNineImageAdapter<String> adapter;

    private TicketsModel model;

    public ItemTicketsDetail(Context context) {
        super(context);
    }

    /**
     * Each call overwrites the text, photos and button visibility, so a reused row shows only the
     * new ticket. Text colours differ: setTextColor changes them only for the role values "1" and
     * "0", and any other value keeps the colours from the previous bind.
     */
    public void setData(TicketsModel model, boolean isEnable){
        this.model = model;
        mTextViewRole.setText(model.getUser_name());
        mTextViewCreateDate.setText(model.getUpdated_at());
        mTextViewContent.setText(model.getContent());
        setPhotos(model.getTicket_photos());
        toggleView(mLayoutOp, isEnable);
        setTextColor(model.getUser_typee());
    }

    /**
     * Hides the view when isEnable is true and shows it when false, so passing true removes the
     * operation buttons.
     */
    private void toggleView(View view, boolean isEnable){
        if(isEnable)
            view.setVisibility(GONE);
        else
            view.setVisibility(VISIBLE);
    }

    /**
     * Wraps each URL in a BaseImageModel in the same order, so index i of the result matches grid
     * position i; an empty list gives an empty result.
     */
    private List<BaseImageModel> toBase(List<String> lists){
        List<BaseImageModel> newlist=new ArrayList<>();
        for(int i=0;i<lists.size();i++)
        {
            BaseImageModel basemodel=new BaseImageModel();
            basemodel.setImage_url(lists.get(i));
            newlist.add(basemodel);
        }
        return newlist;
    }

    private void setPhotos(List<String> photos){
        // Null and empty lists both clear the adapter; the grid is handed the adapter only when
        // there is something to show.
        if(photos == null|| photos.isEmpty()){
            adapter.clear();
        }else {
            mGridView.setAdapter(adapter);
            adapter.reloadList(photos);
        }
    }

    private void setTextColor(String role_typee){
        if(role_typee.equals("1")){
            mTextViewRole.setTextColor(getResources().getColor(R.color.color_text1));
            mTextViewContent.setTextColor(getResources().getColor(R.color.color_text1));
        }else if(role_typee.equals("0")){
            mTextViewRole.setTextColor(getResources().getColor(R.color.color_text5));
            mTextViewContent.setTextColor(getResources().getColor(R.color.color_text5));
        }
    }

    /**
     * The position indexes the photo list from the last setData call, rebuilt as image models on
     * each tap.
     */
    @ItemClick(R.id.nine_gridview)
    void imageItemClick(int position){
        BrowseImageActivity_.intent(getContext())
                .position(position)
                .imageList(toBase(model.getTicket_photos()))
                .start();
    }

    @Click(R.id.op1)
    void solveClick(){
        EventBus.getDefault().post("ticket_solved");
    }

    @Click(R.id.op2)
    void unsolveClick(){
        EventBus.getDefault().post("ticket_unsolved");
    }
}
