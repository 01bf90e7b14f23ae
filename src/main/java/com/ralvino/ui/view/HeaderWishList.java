/*
 * Shows a wish-list header with a fixed background and a toggle button. setLike draws the
 * background and the first label. likeClick always posts an EventObjectModel for the product id,
 * then, for a logged-in viewer, flips the label and posts an add or remove string event.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.ui.activity.base.BaseActivity;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import info.hoang8f.widget.FButton;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_wish_list)
public class HeaderWishList extends LinearLayout{
    
    @ViewById(R.id.image_bg)
    ImageView mImageViewBg;
    
    @ViewById(R.id.like)
    FButton mFButton;
    
    private String pid;
    
    private String islike;
    
    public HeaderWishList(Context context) {
        super(context);
    }
    
    
    public void setData(){
        
    }
    
    public void setPID(String pid){
        this.pid = pid;
    }
    
    /**
     * A value of "0" selects the already-added label; any other value, null included, selects the
     * add label.
     */
    public void setLike(String islike){

        Picasso.with(getContext())
                .load(R.drawable.wish_bg)
                .fit()
                .centerCrop()
                .into(mImageViewBg);
        
        this.islike = islike;
        
        mFButton.setText(TextUtils.equals(islike, "0") ? "已加入心愿" : "加入心愿");
    }
    
    
    /**
     * The host Context must be a BaseActivity, or the cast throws ClassCastException. The toggle
     * reads the button's current text rather than islike, so it follows the label as last shown.
     */
    @Click(R.id.like)
    void likeClick(){
        
        EventObjectModel model = new EventObjectModel();
        model.setFlag(pid);
        
        // The type-91 event is posted before the login check, so listeners receive it for
        // anonymous viewers too.
        model.setType(91);
        
        EventBus.getDefault().post(model);
        
        if (((BaseActivity) this.getContext()).isIslogin()) {
            
            if(TextUtils.equals("加入心愿", mFButton.getText())){
                mFButton.setText("已加入心愿");
                EventBus.getDefault().post(
                        "event_add_user_photo_item");
            }else{
                mFButton.setText("加入心愿");
                EventBus.getDefault().post(
                        "event_remove_user_photo_item");
            }
            
            
        }
    }
    
    
    
}
