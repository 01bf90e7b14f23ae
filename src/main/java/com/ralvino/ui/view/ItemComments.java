/*
 * Shows one comment row. setData stores the CommentsModel and takes a target type from its post,
 * or 0 when there is no post. It then fills the avatar, VIP badge, name and time, shows the quoted
 * target through setReply, and splits the content parts into text for one TextView and images for
 * a nine-cell grid. The reply and delete buttons need comment_cancelled equal to 1, and delete
 * also needs the comment to be the current user's. The click handlers read the stored model, so
 * setData must come first.
 */
package com.ralvino.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.adapter.BaseNineImageAdapter;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.domain.model.objectmodel.CommentsContentModel;
import com.ralvino.domain.model.objectmodel.CommentsModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.EventObjectReviewsModel;
import com.ralvino.domain.model.objectmodel.PostsModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.ui.activity.CommentsListActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.widget.NoScrollGridView;
import com.ralvino.widget.popup.ActionItem;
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

@EViewGroup(R.layout.item_comments)
public class ItemComments extends LinearLayout {

    @ViewById(R.id.post_avatar)
    ImageView mImageViewAvatar;
    @ViewById(R.id.post_user)
    TextView mTextViewUser;
    @ViewById(R.id.created_at)
    TextView mTextViewCreatedAt;
    @ViewById(R.id.vip)
    ImageView mImageViewVip;
    @ViewById(R.id.content)
    TextView mTextViewContent;
    @ViewById(R.id.nine_gridview)
    NoScrollGridView mGridView;
    /**
     * One adapter per row, reused across setData calls; setContent either reloads it or clears it.
     */
    @Bean
    BaseNineImageAdapter<CommentsContentModel> adapter;
    @ViewById(R.id.layout_reply_content)
    TextView mTextViewReplyContent;
    @ViewById(R.id.from)
    FButton mButtonFrom;
    @ViewById(R.id.reply)
    FButton mButtonReply;
    @ViewById(R.id.delete)
    FButton mButtonDelete;

    private CommentsModel model;

    /**
     * Types 1 and 2 quote a post or a review, 3 quotes a feed, and any other value hides the
     * quote; replyTo also branches on it.
     */
    private int type;

    private boolean isCanceled;

    public ItemComments(Context context) {
        super(context);
    }

    /**
     * True for a sent-list row: it hides reply and makes delete post flag "2" instead of "1".
     */
    private boolean isSend;

    public void setData(CommentsModel model, boolean isSend) {
        this.model = model;
        this.isSend = isSend;
        currentModel = model;
        if (model.getPost() != null) {
            type = model.getPost().getTargetIntType();
        } else {
            type = 0;
        }
        isCanceled = model.getComment_cancelled() == 1;
        // The avatar shows ic_user while loading and when loading fails.
        Picasso.with(getContext()).load(ImageUtils.getThumbImgUrl(ImageUtils.getThumbImgUrl(model.getReply_user_avatar()))).fit()
                .placeholder(R.drawable.ic_user).transform(PicassoTransfUtils.getImageTransf(100)).error(R.drawable.ic_user)
                .into(mImageViewAvatar);

        mImageViewVip.setImageResource(model.getVipResId());
        mTextViewUser.setText(model.getReply_user_name());
        mTextViewCreatedAt.setText(model.getCreated_at());

        setReply(model);
        showView(mButtonReply, !isSend && isCanceled);
        // equals is called on the current user's id, and deletion also needs the cancelled flag.
        AccountManager manager = new AccountManager(getContext());
        boolean canDelete = manager.getUserId().equals(model.getReply_user_id()) && isCanceled;
        showView(mButtonDelete, canDelete);

        setContent(model.getContent());

    }

    private void setReply(CommentsModel model) {
        // Exceptions from the post getters are printed and swallowed, leaving the quote view as it
        // was last set.
        try {
            if (type == 1 || type == 2) {
                mTextViewReplyContent.setVisibility(View.VISIBLE);
                String username;
                if (type == 1) {
                    username = model.getPost().getPost_user_name();
                } else {
                    username = model.getPost().getReview_user_name();
                }
                String content;
                if (type == 1) {
                    content = model.getPost().getPost_title();
                } else {
                    content = model.getPost().getReview_title();
                }
                // 得到“回复”内容
                mTextViewReplyContent.setText(username + ":" + content);
            } else if (type == 3) {
                mTextViewReplyContent.setVisibility(View.VISIBLE);
                String username = model.getPost().getFeed_user_name();
                String content = model.getPost().getFeed_title();
                // A feed without a title shows the fixed label "图片" instead of "name:title".
                if (TextUtils.isEmpty(content)) {
                    mTextViewReplyContent.setText("图片");
                } else {
                    mTextViewReplyContent.setText(username + ":" + content);
                }
            } else {
                mTextViewReplyContent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Image parts go to the grid in order, "txt" and "link" bodies are joined with newlines, and
     * other types are dropped. For example, [txt "a", img, link "b"] gives the text "a\nb" and one
     * grid image.
     */
    private void setContent(List<CommentsContentModel> list) {

        List<CommentsContentModel> new_list = new ArrayList<CommentsContentModel>();
        String content = "";
        for (int i = 0; i < list.size(); i++) {
            CommentsContentModel model = list.get(i);
            if (TextUtils.equals(model.getType(), "img")) {
                new_list.add(model);
            } else if (TextUtils.equals(model.getType(), "txt") || TextUtils.equals(model.getType(), "link")) {
                if (i == 0) {
                    content += model.getBody();
                } else {
                    content += "\n" + model.getBody();
                }
            }
        }
        // The text is cleared as well as hidden, so a reused row keeps no old text.
        if (TextUtils.isEmpty(content)) {
            mTextViewContent.setVisibility(View.GONE);
            mTextViewContent.setText("");
        } else {
            mTextViewContent.setVisibility(View.VISIBLE);
            mTextViewContent.setText(content);
        }
        // With no images only clear() runs; otherwise the adapter is attached to the grid and then
        // loaded.
        if (new_list.isEmpty()) {
            adapter.clear();
        } else {
            mGridView.setAdapter(adapter);
            adapter.reloadList(new_list);
        }
    }

    /**
     * Keeps only "img" parts in the same order setContent gave the grid, so a clicked grid
     * position points to the same image in the browser.
     */
    private List<BaseImageModel> toBase(List<CommentsContentModel> list) {
        List<BaseImageModel> newlist = new ArrayList<BaseImageModel>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType().equals("img")) {
                BaseImageModel model = new BaseImageModel();
                model.setImage_url(list.get(i).getUrl());
                newlist.add(model);
            }

        }
        return newlist;
    }

    private void showView(View view, boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Set in setData together with model and always the same object; imageItemClick reads it.
     */
    private CommentsModel currentModel;

    @ItemClick(R.id.nine_gridview)
    void imageItemClick(int position) {
        BrowseImageActivity_.intent(getContext()).position(position).imageList(toBase(currentModel.getContent())).start();
    }

    /**
     * Posts an ActionItem with the target id, comment id and replier. Type 1 sends
     * EVENT_SEND_TOPIC_CLICK with the post id and falls back to the name "评论"; types 2 and 3 send
     * EVENT_SEND_COMMENTS_CLICK with the target id, and type 3 also sets the item type to "3". Any
     * other type posts nothing.
     */
    @Click(R.id.reply)
    void replyTo() {
        PostsModel postsModel = model.getPost();
        ActionItem modle;
        String s;
        if (type == 1) {
            modle = new ActionItem("" + postsModel.getPost_id(), model.getId(), model.getReply_user_id(), TextUtils.isEmpty(model.getReply_user_name()) ? "评论" : model.getReply_user_name(), 0);
            EventBus.getDefault().post(new EventObjectReviewsModel(EventManager.EVENT_SEND_TOPIC_CLICK, modle));
        } else if (type == 2) {
            modle = new ActionItem("" + postsModel.getTarget_id(), model.getId(), model.getReply_user_id(), model.getReply_user_name(), 0);
            EventBus.getDefault().post(new EventObjectReviewsModel(EventManager.EVENT_SEND_COMMENTS_CLICK, modle));
        } else if (type == 3) {
            s = postsModel == null ? null : "" + postsModel.getTarget_id();
            modle = new ActionItem(s, model.getId(), model.getReply_user_id(), model.getReply_user_name(), 0);
            modle.type = "3";
            EventBus.getDefault().post(new EventObjectReviewsModel(EventManager.EVENT_SEND_COMMENTS_CLICK, modle));
        }

    }

    /**
     * The local type is the post's target_type string and hides the int field. "project" opens
     * topic details; "review" and "feed" open the comments list at position 0, with isFeeds set
     * for feed. Any other value does nothing.
     */
    @Click(R.id.from)
    void fromTo() {
        PostsModel postsModel = model.getPost();
        String type = postsModel.getTarget_type();
        if (TextUtils.equals(type, "project")) {
            TopicDetailsActivity_.intent(getContext()).postId(postsModel.getPost_id()).productId("" + postsModel.getTarget_id()).start();
        } else if (TextUtils.equals(type, "review")) {
            CommentsListActivity_.intent(getContext()).reviews_id("" + postsModel.getTarget_id()).position(0).uuid(postsModel.getProject_id()).start();
        } else if (TextUtils.equals(type, "feed")) {
            CommentsListActivity_.intent(getContext()).reviews_id("" + postsModel.getTarget_id()).position(0).uuid(postsModel.getProject_id()).isFeeds(true).start();
        }
    }

    /**
     * The context is cast to Activity for the dialog, so the row must be built with an Activity
     * context. The delete event is posted only on the positive button.
     */
    @Click(R.id.delete)
    void deleteClick() {
        new MaterialDialog.Builder((Activity) getContext()).content("确认删除?").positiveText("确认").negativeText("取消").positiveColorRes(R.color.color_btn_3)
                .negativeColorRes(R.color.color_text2).callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        EventObjectModel eventModel = new EventObjectModel();
                        eventModel.setObject(model);
                        eventModel.setFlag(isSend ? "2" : "1");
                        eventModel.setType(EventManager.EVENT_DELETE_COMMENTS_ITEM);
                        EventBus.getDefault().post(eventModel);
                        super.onPositive(dialog);
                    }
                }).show();

    }

}
