/*
 * Completes ItemFollower at runtime. The constructor loads three button labels and four colours
 * from resources and registers this object on its own notifier. The first onFinishInflate inflates
 * R.layout.item_follower and triggers onViewChanged, which binds six views and connects the follow
 * button to followBtnClick. Rows built in code should come from build, which runs onFinishInflate
 * right away.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.widget.CheckableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemFollower_ extends ItemFollower implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation and binding to one pass when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemFollower_(Context context) {
        super(context);
        init_();
    }

    public static ItemFollower build(Context context) {
        ItemFollower_ instance = new ItemFollower_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_follower, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers on this instance's notifier and restores the previous current notifier after
        // the resources are read.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resource fields are filled in the constructor, before inflation, so the labels are ready
        // before setData or setFollowButton first runs.
        Resources resources_ = getContext().getResources();
        op_followed = resources_.getString(R.string.op_followed);
        op_each_follow = resources_.getString(R.string.op_each_follow);
        op_following = resources_.getString(R.string.op_following);
        color_text3 = resources_.getColor(R.color.color_text3);
        white = resources_.getColor(R.color.white);
        color_btn_4 = resources_.getColor(R.color.color_btn_4);
        color_btn_3 = resources_.getColor(R.color.color_btn_3);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mImageViewVip = (ImageView) hasViews.findViewById(R.id.vip);
        mTextViewName = (TextView) hasViews.findViewById(R.id.user_name);
        mTextViewRemark = (TextView) hasViews.findViewById(R.id.remark);
        mImageViewAvatar = (ImageView) hasViews.findViewById(R.id.user_avatar);
        mImageButtonFollower = (CheckableTextView) hasViews.findViewById(R.id.follower_button);
        mTextViewInfo = (TextView) hasViews.findViewById(R.id.user_info);

        // The click listener is attached only when the layout contains follower_button.
        if (mImageButtonFollower != null) {
            mImageButtonFollower.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemFollower_.this.followBtnClick();
                }
            });
        }
    }

}
