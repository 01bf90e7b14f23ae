/*
 * Binds the layout to HeaderProductDetails1's fields and routes clicks to its handlers. The
 * constructor reads the string, dimension and colour resources at once. The layout itself is
 * inflated only in onFinishInflate, which then notifies onViewChanged to look up every view and
 * attach click listeners. build is the way to create an instance in code, because it triggers that
 * inflation. Until it has run, every view field is null and setData would fail.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.widget.CheckableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderProductDetails1_ extends HeaderProductDetails1
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate is reached both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: only listeners registered while it is the current notifier in init_
     * are told when this instance's views are ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderProductDetails1_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand, because a view created with new is never inflated from XML,
     * so nothing else would inflate the layout or bind the fields.
     */
    public static HeaderProductDetails1 build(Context context) {
        HeaderProductDetails1_ instance = new HeaderProductDetails1_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.header_product_details_1, this);
            // Must come after inflate, because onViewChanged looks views up in the tree that was
            // just added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * This instance's notifier is made current only so that the registration below attaches to it.
     * The previous notifier is then restored, so another view built at the same time keeps its own
     * listeners. Resources are read here, in the constructor, so labels, spacing and colours are
     * ready before any data is bound.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        op_followed = resources_.getString(R.string.op_followed);
        evaluate = resources_.getString(R.string.evaluate);
        op_each_follow = resources_.getString(R.string.op_each_follow);
        op_following = resources_.getString(R.string.op_following);
        space7 = resources_.getDimension(R.dimen.space7);
        color_labe1_bg = resources_.getColor(R.color.color_labe1_bg);
        color_labe4_bg = resources_.getColor(R.color.color_labe4_bg);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup leaves its field null if the layout has no view with that id.
        mImageViewVip = (ImageView) hasViews.findViewById(R.id.vip);
        mFbuttonReviewsCount = (TextView) hasViews
                .findViewById(R.id.reviews_count);
        mTextViewScore1 = (TextView) hasViews.findViewById(R.id.score1_txt);
        mLayoutTags = (LinearLayout) hasViews.findViewById(R.id.layout_tag);
        mTextViewScore3 = (TextView) hasViews.findViewById(R.id.score3_txt);
        mProgressBar3 = (ProgressBar) hasViews.findViewById(R.id.progressBar3);
        mLayoutOp = (LinearLayout) hasViews.findViewById(R.id.layout_op);
        mTextViewBackers = (TextView) hasViews.findViewById(R.id.backers);
        mImageButtonFollower = (CheckableTextView) hasViews
                .findViewById(R.id.follower_button);
        mLayoutHeader = (LinearLayout) hasViews
                .findViewById(R.id.layout_header);
        mProgressBar2 = (ProgressBar) hasViews.findViewById(R.id.progressBar2);
        mLayoutTotalScore = hasViews.findViewById(R.id.layout_total_score);
        mRatingBar = (RatingBar) hasViews.findViewById(R.id.comments_rating_bar);
        mImageViewProduct = (ImageView) hasViews.findViewById(R.id.product_img);
        mLayoutTopic = (LinearLayout) hasViews.findViewById(R.id.layout_topic);
        mProgressBar1 = (ProgressBar) hasViews.findViewById(R.id.progressBar1);
        mTextViewTopicTime = (TextView) hasViews.findViewById(R.id.topic_time);
        mFbuttonTopicCount = (TextView) hasViews.findViewById(R.id.topic_count);
        mTextViewTopic = (TextView) hasViews.findViewById(R.id.all_topic);
        mTextViewDaysToGo = (TextView) hasViews.findViewById(R.id.days_to_go);
        mTextViewLeft = (TextView) hasViews.findViewById(R.id.label_left);
        mTextViewTargetTxt = (TextView) hasViews.findViewById(R.id.target_txt);
        mTextViewTime = (TextView) hasViews.findViewById(R.id.label_right);
        mLayoutOperated = (LinearLayout) hasViews
                .findViewById(R.id.layout_operated);
        mTextViewPledged = (TextView) hasViews
                .findViewById(R.id.product_pledged);
        mImageViewAvatar = (ImageView) hasViews.findViewById(R.id.user_avatar);
        mTextView = (TextView) hasViews.findViewById(R.id.rating_bar_txt);
        mLayoutImg = (RelativeLayout) hasViews.findViewById(R.id.layout_img);
        mTextViewScore2 = (TextView) hasViews.findViewById(R.id.score2_txt);
        mProgressBar = (ProgressBar) hasViews
                .findViewById(R.id.product_progress);
        mTextViewTitle = (TextView) hasViews.findViewById(R.id.product_title);
        mTextViewName = (TextView) hasViews.findViewById(R.id.user_name);
        mTextViewFunded = (TextView) hasViews.findViewById(R.id.funded);
        mLayoutLable = (LinearLayout) hasViews.findViewById(R.id.layout_lable);
        mTextViewSummary = (TextView) hasViews.findViewById(R.id.summary);
        // Listeners are attached only to views that exist, so a missing id leaves that click
        // unhandled without any error. The topic row and the topic count both call toTopic, and
        // the review count and the score block both call browseAllClick, matching the id lists in
        // the parent's @Click annotations.
        if (mLayoutOperated != null) {
            mLayoutOperated.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeaderProductDetails1_.this.operatedClick();
                }
            });
        }
        if (mTextViewSummary != null) {
            mTextViewSummary.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeaderProductDetails1_.this.toDetails();
                }
            });
        }
        if (mLayoutTopic != null) {
            mLayoutTopic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeaderProductDetails1_.this.toTopic();
                }
            });
        }
        if (mFbuttonTopicCount != null) {
            mFbuttonTopicCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeaderProductDetails1_.this.toTopic();
                }
            });
        }
        if (mFbuttonReviewsCount != null) {
            mFbuttonReviewsCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeaderProductDetails1_.this.browseAllClick();
                }
            });
        }
        if (mLayoutTotalScore != null) {
            mLayoutTotalScore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeaderProductDetails1_.this.browseAllClick();
                }
            });
        }
        // The follow button goes to followBtnClick, which casts the context to BaseActivity.
        if (mImageButtonFollower != null) {
            mImageButtonFollower.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeaderProductDetails1_.this.followBtnClick();
                }
            });
        }
    }

}
