/*
 * Contact row in the message list. setData keeps the ContactsModel and fills the avatar, VIP
 * badge, name, last message, time and unread count. A tap on the delete text asks MessageLogic to
 * delete the message item for that invitee, passing this view as the result handler. When success
 * is called, the stored model is posted on the default EventBus so a subscriber can drop the row.
 * setData must run before a delete tap, since deleteClick reads the model.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MessageLogic;
import com.ralvino.domain.model.objectmodel.ContactsModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 联系人列表
 */
@EViewGroup(R.layout.item_msg_contacts)
public class ItemMsgContacts extends LinearLayout
        implements BaseLogic.DHLogicHandle {

    @ViewById(R.id.photo)                //头像
    ImageView mImageViewPhoto;
    @ViewById(R.id.vip)                  //用户vip
    ImageView mImageViewVip;
    @ViewById(R.id.name)                 //昵称
    TextView mTextViewName;
    @ViewById(R.id.message)              //消息/评论
    TextView mTextViewMessage;
    @ViewById(R.id.bv)                   //未读消息
    TextView mTextViewTip;
    @ViewById(R.id.updated_at)           //时间
    TextView mTextViewUpdateAt;
    @ViewById(R.id.delete_text)
    TextView mTextViewDelete;

    private ContactsModel model;

    public ItemMsgContacts(Context context) {
        super(context);
    }


    public void setData(ContactsModel model){
        this.model = model;

        // The avatar shows ic_user both while loading and on error.
        Picasso.with(getContext())
                .load(ImageUtils.getThumbImgUrl(ImageUtils.getThumbImgUrl(model.getInvitee_avatar())))
                .fit()
                .placeholder(R.drawable.ic_user)
                .transform(PicassoTransfUtils.getImageTransf(100f))
                .error(R.drawable.ic_user)
                .into(mImageViewPhoto);

        mImageViewVip.setImageResource(model.getVipResId());
        mTextViewName.setText(model.getInvitee_name());
        mTextViewMessage.setText(model.getContent());
        mTextViewUpdateAt.setText(model.getUpdated_at());

        // The unread badge is hidden at zero; otherwise it shows the count as text, so 3 becomes
        // "3".
        if(model.getNew_messages_count() == 0){
            mTextViewTip.setVisibility(GONE);
        } else {
            mTextViewTip.setVisibility(VISIBLE);
            mTextViewTip.setText(model.getNew_messages_count()+"");
        }
    }

    @Click(R.id.delete_text)
    void deleteClick() {
        new AccountManager(getContext());
        // The delete request targets the invitee of the stored model.
        String recipient_id = model.getInvitee_id();
        DHHttpClient httpclient = new DHHttpClient(getContext());
        // This view is passed as the DHLogicHandle, so success and loadFinish below are its
        // callbacks.
        MessageLogic.Instance().deleteMessageItem(getContext(), httpclient, this,recipient_id);
    }


    /**
     * Nothing is done when loading ends; only success reacts.
     */
    @Override
    public void loadFinish() {

    }

    @Override
    public void success(int statusCode, Object responseObj) {
        // Posts the same model object set by setData; the status code and response are ignored.
        EventBus.getDefault().post(model);
    }
}
