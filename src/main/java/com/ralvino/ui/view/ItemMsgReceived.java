/*
 * Row for an incoming chat message. setData keeps the ContactsModel and shows the sender avatar,
 * VIP badge, text and any attached photos in a nine-image grid, while setUpDataTime shows or hides
 * the time label. Tapping a grid image opens BrowseImageActivity at that position with the photos
 * converted by toBase, and tapping the avatar opens the sender's home page. Both click handlers
 * read the stored model, so setData must run first.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.BaseNineImageAdapter;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.domain.model.objectmodel.ContactsModel;
import com.ralvino.domain.model.objectmodel.PhotoModel;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.widget.NoScrollGridView;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 左侧消息
 */
@EViewGroup(R.layout.item_msg_received)
public class ItemMsgReceived extends LinearLayout {

    @ViewById(R.id.image_photo)
    ImageView mImagePhoto;
    @ViewById(R.id.vip)
    ImageView mImageViewVip;
    @ViewById(R.id.content)
    TextView mTextViewContent;
    @ViewById(R.id.nine_gridview)
    NoScrollGridView mGridView;

    @Bean
    BaseNineImageAdapter<PhotoModel> adapter;

    @ViewById(R.id.update_time)
    FButton updatetime;

    private ContactsModel model;

    public ItemMsgReceived(Context context) {
        super(context);
    }

    public void setData(ContactsModel model){
        this.model = model;

        Picasso.with(getContext())
                .load(ImageUtils.getThumbImgUrl(model.getSender_avatar()))
                .fit()
                .placeholder(R.drawable.ic_user)
                .transform(PicassoTransfUtils.getImageTransf(100f))
                .error(R.drawable.ic_user)
                .into(mImagePhoto);

        mImageViewVip.setImageResource(model.getSenderVipResId());
        mTextViewContent.setText(model.getContent());

        // The grid gets the adapter only when there are photos; otherwise the adapter is emptied
        // so photos from an earlier setData call are not kept.
        if(model.getMessage_photos()!=null && !model.getMessage_photos().isEmpty()){
            mGridView.setAdapter(adapter);
            adapter.reloadList(model.getMessage_photos());
        } else {
            adapter.clear();
        }
    }
    /**
     * With isshow false the label is GONE, taking no space, and the time is ignored.
     */
    public void setUpDataTime(String time,boolean isshow){
        if(isshow){
            updatetime.setVisibility(VISIBLE);
            updatetime.setText(time);
        }else{
            updatetime.setVisibility(GONE);
        }
    }
    @ItemClick(R.id.nine_gridview)
    void imageItemClick(int position){
        // A fresh image list is built on each tap in the same order as the grid, so the position
        // indexes into it directly.
        BrowseImageActivity_.intent(getContext()).position(position).imageList(toBase(model.getMessage_photos())).start();
    }

    @Click(R.id.image_photo)
    void avatarClick(){
        // The sender id is turned into a string by concatenation before being passed as uid.
        UserHomePageActivity_.intent(getContext())
                .uid(""+model.getSender_id())
                .start();
    }

    /**
     * Copies each photo URL into a new BaseImageModel, keeping order, so three photos give three
     * entries and an empty list gives an empty one; inside the loop, the local named model shadows
     * the field.
     */
    private List<BaseImageModel> toBase(List<PhotoModel> list){
        List<BaseImageModel> newlist = new ArrayList<>();

        for (int i=0; i < list.size(); i++){
            BaseImageModel model = new BaseImageModel();
            model.setImage_url(list.get(i).getPhoto_url());
            newlist.add(model);
        }
        return newlist;
    }

}
