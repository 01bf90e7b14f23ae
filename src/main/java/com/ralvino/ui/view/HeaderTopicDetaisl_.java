/*
 * Binds HeaderTopicDetaisl to its layout. The constructor reads the dimension and colour resources
 * into the base fields and registers this view with its own notifier. build inflates
 * header_topic_details once, which triggers onViewChanged to look up the child views. A click on
 * the comment count goes to reply and a click on the top row goes to toUserInfo. setData needs the
 * bound views, so it works only after inflation.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;

import info.hoang8f.widget.FButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderTopicDetaisl_ extends HeaderTopicDetaisl implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so later calls, such as the framework's, do not inflate
     * the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderTopicDetaisl_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor alone leaves all child view fields null; build also inflates them.
     */
    public static HeaderTopicDetaisl build(Context context) {
        HeaderTopicDetaisl_ instance = new HeaderTopicDetaisl_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.header_topic_details, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping and then restoring the static notifier makes registerOnViewChangedListener
        // target this instance's notifier without disturbing an outer one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension returns pixels, so space1 is already scaled for screen density when image
        // sizes are computed.
        Resources resources_ = getContext().getResources();
        topic_image_max_height = resources_.getDimension(R.dimen.topic_image_max_height);
        space1 = resources_.getDimension(R.dimen.space1);
        color_text4 = resources_.getColor(R.color.color_text4);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextViewPostUser = ((TextView) hasViews.findViewById(R.id.post_user));
        mButtonCommentsCount = ((FButton) hasViews.findViewById(R.id.comments_count));
        mLayoutContent = ((LinearLayout) hasViews.findViewById(R.id.layout_content));
        mImageViewVip = ((ImageView) hasViews.findViewById(R.id.vip));
        mLyoutHeaderMain = ((LinearLayout) hasViews.findViewById(R.id.layout_heade_topic_detail));
        mImageViewPostAvatar = ((ImageView) hasViews.findViewById(R.id.post_avatar));
        mTextViewPosTtitle = ((TextView) hasViews.findViewById(R.id.post_title));
        mTextViewCreatedAt = ((TextView) hasViews.findViewById(R.id.created_at));

        if (mButtonCommentsCount != null) {
            mButtonCommentsCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reply();
                }
            });
        }
        // layout_top has no field; it is looked up only to attach the click listener.
        View view = hasViews.findViewById(R.id.layout_top);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toUserInfo();
                }
            });
        }
    }
}
