/*
 * Binds one comment in a topic thread: avatar, VIP badge, name, floor number and time. The comment
 * body is split into text and a nine-image grid, and an optional quoted block shows the comment it
 * replies to. setData stores the model and the owning list adapter, which the tap handlers and the
 * delete result read later. Taps open the image browser or the poster's home page, or post a reply
 * event on the EventBus. Deleting goes through a confirm dialog to TopicLogic, and this view
 * receives the result in success, which removes the row's model from the list adapter.
 */
package com.ralvino.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.adapter.BaseNineImageAdapter;
import com.ralvino.adapter.TopicDetailsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.TopicLogic;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.domain.model.objectmodel.CommentsContentModel;
import com.ralvino.domain.model.objectmodel.CommentsModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.widget.NoScrollGridView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_topic_details)
public class ItemTopicDetails extends LinearLayout implements BaseLogic.DHLogicHandle{

    @ViewById(R.id.nine_gridview)
    NoScrollGridView mGridView;

    @ViewById(R.id.post_avatar)
    ImageView mImageViewAvatar;
    @ViewById(R.id.post_user)
    TextView mTextViewUser;
    @ViewById(R.id.vip)
    ImageView mImageViewVip;
    @ViewById(R.id.rank)
    TextView mTextViewRank;


    @ViewById(R.id.content)
    TextView mTextViewContent;

    @ViewById(R.id.layout_reply_to)
    RelativeLayout mLayoutReply;
    @ViewById(R.id.post_reply_user)
    TextView mTextViewReplyUser;
    @ViewById(R.id.post_reply_rank)
    TextView mTextViewReplyRank;
    @ViewById(R.id.layout_reply_content)
    TextView mTextViewReplyContent;


    @ViewById(R.id.created_at)
    TextView mTextViewCreatedAt;

    @ViewById(R.id.delete)
    FButton mButtonDelete;
    @ViewById(R.id.reply)
    FButton mButtonReply;

    @Bean
    BaseNineImageAdapter<CommentsContentModel> imageadapter;
    /**
     * Topic id sent with delete requests; it stays null unless setPost_id is called before a
     * delete.
     */
    private String post_id;

    /**
     * The list adapter that owns this row, taken from setData; success removes currentModel from
     * its data.
     */
    private TopicDetailsAdapter adapter;

    public void setPost_id(String post_id){
        this.post_id = post_id;
    }

    public ItemTopicDetails(Context context) {
        super(context);
    }

    private CommentsModel currentModel;

    public void setData(CommentsModel model, TopicDetailsAdapter adapter){
        this.adapter = adapter;
        currentModel = model;
        // isCanceled is true only when comment_cancelled is exactly 1.
        isCanceled = model.getComment_cancelled() == 1;

        // The avatar URL is passed through getThumbImgUrl twice before loading. The image is
        // fitted to the view and transformed with 100, with the user icon as both placeholder and
        // error image.
        Picasso.with(getContext())
                .load(ImageUtils.getThumbImgUrl(ImageUtils.getThumbImgUrl(model.getReply_user_avatar())))
                .fit()
                .placeholder(R.drawable.ic_user)
                .transform(PicassoTransfUtils.getImageTransf(100))
                .error(R.drawable.ic_user)
                .into(mImageViewAvatar);
        mImageViewVip.setImageResource(model.getVipResId());

        mTextViewUser.setText(model.getReply_user_name());
        mTextViewRank.setText(model.getRank()+"楼");
        mTextViewCreatedAt.setText(model.getCreated_at());

        // canDeleted requires both that the logged-in user is the poster and that isCanceled is
        // true. The delete button is hidden on every bind whatever that value is.
        String currentUserId = new AccountManager(getContext()).getUserId();
        boolean canDeleted = TextUtils.equals(currentUserId, model.getReply_user_id()) && isCanceled;
        showView(mButtonDelete, false);

        // The quoted block appears only when there is a quoted user name and comment_cancelled is
        // non-zero; otherwise it is hidden and its text is left untouched.
        boolean canShowReply = !TextUtils.isEmpty(model.getReply_comment_user_name())
                                   && model.getComment_cancelled() != 0;
        showView(mLayoutReply, canShowReply);
        if(canShowReply)
            setReplyContent(model);

        setContent(model.getContent());
    }

    /**
     * Joins the bodies of txt and link entries with newlines; other entry types are skipped.
     */
    private void setReplyContent(CommentsModel model){
        mTextViewReplyUser.setText(model.getReply_comment_user_name());
        mTextViewReplyRank.setText(model.getReply_comment_rank()+"楼");
        String content = "";
        List<CommentsContentModel> list = model.getReply_comment_content();
        for(int i=0;i<list.size();i++){
            CommentsContentModel cmtModel = list.get(i);
            if(cmtModel.getType().equals("txt")  || list.get(i).getType().equals("link")){
                // The separator depends on the index, not on whether text has already been added,
                // so [img, txt "a"] yields "\na".
                if(i == 0){
                    content += cmtModel.getBody();
                }else {
                    content += "\n" + cmtModel.getBody();
                }
            }
        }
        mTextViewReplyContent.setText(content);
    }

    /**
     * Splits the body into image entries for the grid and text from txt and link entries, joined
     * as in setReplyContent. For example, [txt "hi", img, link "u"] gives the text "hi\nu" and one
     * image.
     */
    private void setContent(List<CommentsContentModel> list) {
        List<CommentsContentModel> images = new ArrayList<>();
        String content = "";
        for(int i=0;i<list.size();i++){
            CommentsContentModel model = list.get(i);
            if(TextUtils.equals(model.getType(), "img")){
                images.add(model);
            }else if(TextUtils.equals(model.getType(), "txt") || TextUtils.equals(model.getType(), "link")){
                if(i == 0){
                    content += model.getBody();
                }else {
                    content += "\n" + model.getBody();
                }
            }
        }

        //设置文字
        if(TextUtils.isEmpty(content)){
            // The view is hidden and cleared together, so a reused row shows no stale text.
            mTextViewContent.setVisibility(GONE);
            mTextViewContent.setText("");
        }else {
            mTextViewContent.setVisibility(VISIBLE);
            mTextViewContent.setText(content);
        }

        //设置图片
        if(images.isEmpty()){
            // Clearing the adapter while the grid is hidden keeps stale images out of a reused
            // row.
            mGridView.setVisibility(GONE);
            imageadapter.clear();
        }else {
            mGridView.setVisibility(VISIBLE);
            mGridView.setAdapter(imageadapter);
            imageadapter.reloadList(images);
        }
    }

    /**
     * Keeps only img entries, in list order, so the result lines up with the images given to the
     * grid and a tapped position picks the same image.
     */
    private List<BaseImageModel> toBase(List<CommentsContentModel> lists){
        List<BaseImageModel> newlist=new ArrayList<>();
        for(int i=0;i<lists.size();i++)
        {
            if(lists.get(i).getType().equals("img")){
                BaseImageModel basemodel=new BaseImageModel();
                basemodel.setImage_url(lists.get(i).getUrl());
                newlist.add(basemodel);
            }
        }
        return newlist;
    }

    @ItemClick(R.id.nine_gridview)
    void imageItemClick(int position){
        BrowseImageActivity_.intent(getContext())
            .position(position)
            .imageList(toBase(currentModel.getContent()))
            .start();
    }

    @Click({R.id.post_avatar, R.id.post_user})
    void toUserInfo(){
        UserHomePageActivity_.intent(getContext())
                .uid(currentModel.getReply_user_id())
                .start();
    }

    @Click(R.id.reply)
    void replyClick(){
        EventObjectModel eventModel = new EventObjectModel();
        // The event carries the whole comment model, so the subscriber can tell which comment is
        // being replied to.
        eventModel.setType(51);
        eventModel.setObject(currentModel);
        EventBus.getDefault().post(eventModel);
    }

    @Click(R.id.delete)
    void deleteClick(){
        // The view's context is cast to Activity, so the row must sit in an Activity context for
        // the dialog to open. Only the positive button triggers the delete; the negative button
        // sends no request.
        new MaterialDialog.Builder((Activity)getContext())
                .content("确认删除?")
                .positiveText("确认")
                .negativeText("取消")
                .positiveColorRes(R.color.color_btn_3)
                .negativeColorRes(R.color.color_text2)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        deleteComment();
                    }
                }).show();
    }

    private void deleteComment(){
        // This view is passed as the handler for the request's result, and currentModel supplies
        // the comment id.
        TopicLogic.Instance().deleteComments(getContext(), new DHHttpClient(getContext()),
                this, post_id, currentModel.getId());
    }

    private boolean isCanceled;
    private void showView(View view, boolean isShow){
        if(isShow){
            view.setVisibility(VISIBLE);
        }else {
            view.setVisibility(GONE);
        }
    }

    @Override
    public void success(int optionType, Object object) {
        // Removes whichever model is bound when the result arrives, then refreshes the list;
        // optionType and object are not read.
        adapter.getData().remove(currentModel);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadFinish() {

    }
}
