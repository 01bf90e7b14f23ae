/*
 * Builds the comment row in code. The constructor injects the image adapter. The layout is
 * inflated into the view once, either through build or when the framework calls onFinishInflate.
 * onViewChanged then fills the parent's view fields by id and routes taps to its handlers. Until
 * that inflation the parent's fields are null, so setData must come after build.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.BaseNineImageAdapter_;
import com.ralvino.widget.NoScrollGridView;

import info.hoang8f.widget.FButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemTopicDetails_ extends ItemTopicDetails
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemTopicDetails_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made with new is never inflated from XML, so onFinishInflate is called here directly.
     * build declares the parent type, but the object it returns is always this subclass.
     */
    public static ItemTopicDetails build(Context context) {
        ItemTopicDetails_ instance = new ItemTopicDetails_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against a second inflation if the framework also calls onFinishInflate; inflating
        // again would add the layout's children a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_topic_details, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while it registers itself and injects the
        // adapter. Whatever notifier was current before is then put back, so an outer view being
        // built keeps its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageadapter = BaseNineImageAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextViewReplyContent = ((TextView) hasViews.findViewById(R.id.layout_reply_content));
        mTextViewCreatedAt = ((TextView) hasViews.findViewById(R.id.created_at));
        mButtonDelete = ((FButton) hasViews.findViewById(R.id.delete));
        mGridView = ((NoScrollGridView) hasViews.findViewById(R.id.nine_gridview));
        mButtonReply = ((FButton) hasViews.findViewById(R.id.reply));
        mTextViewRank = ((TextView) hasViews.findViewById(R.id.rank));
        mImageViewVip = ((ImageView) hasViews.findViewById(R.id.vip));
        mTextViewContent = ((TextView) hasViews.findViewById(R.id.content));
        mTextViewReplyUser = ((TextView) hasViews.findViewById(R.id.post_reply_user));
        mTextViewReplyRank = ((TextView) hasViews.findViewById(R.id.post_reply_rank));
        mImageViewAvatar = ((ImageView) hasViews.findViewById(R.id.post_avatar));
        mTextViewUser = ((TextView) hasViews.findViewById(R.id.post_user));
        mLayoutReply = ((RelativeLayout) hasViews.findViewById(R.id.layout_reply_to));
        // The avatar and the user name both lead to toUserInfo. Each listener is attached only if
        // its view was found in the inflated layout.
        if (mImageViewAvatar != null) {
            mImageViewAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemTopicDetails_.this.toUserInfo();
                }
            });
        }
        if (mTextViewUser != null) {
            mTextViewUser.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemTopicDetails_.this.toUserInfo();
                }
            });
        }
        if (mButtonDelete != null) {
            mButtonDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemTopicDetails_.this.deleteClick();
                }
            });
        }
        if (mButtonReply != null) {
            mButtonReply.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemTopicDetails_.this.replyClick();
                }
            });
        }
        // The grid passes only the tapped position on; imageItemClick maps it to an image through
        // toBase over the bound comment's content.
        if (mGridView != null) {
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ItemTopicDetails_.this.imageItemClick(position);
                }
            });
        }
    }
}
