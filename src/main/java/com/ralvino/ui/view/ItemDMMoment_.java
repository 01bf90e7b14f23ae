/*
 * Makes ItemDMMoment usable as a view. Construction registers this object on its own view-changed
 * notifier. The first onFinishInflate inflates R.layout.item_dm_moment and triggers onViewChanged,
 * which fills the eight view fields that setData writes to. Rows made in code should come from
 * build, which runs onFinishInflate at once.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvino.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemDMMoment_ extends ItemDMMoment implements HasViews, OnViewChangedListener {

    /**
     * Flipped before inflating, so a repeated onFinishInflate skips inflation and binding and goes
     * straight to the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemDMMoment_(Context context) {
        super(context);
        init_();
    }

    public static ItemDMMoment build(Context context) {
        ItemDMMoment_ instance = new ItemDMMoment_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_dm_moment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering the listener, then puts the
        // previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No cast is needed here because findViewById already returns a View.
        mViewLine = hasViews.findViewById(R.id.line);
        mTextViewTitle = (TextView) hasViews.findViewById(R.id.title);
        mTextViewCreateAt = (TextView) hasViews.findViewById(R.id.created_at);
        mTextViewTopicTitle = (TextView) hasViews.findViewById(R.id.topic_title);
        mImageViewImg = (ImageView) hasViews.findViewById(R.id.topic_img);
        mImageViewPoster = (ImageView) hasViews.findViewById(R.id.poster);
        mTextViewCommentsCount = (TextView) hasViews.findViewById(R.id.comments_count);
        mTextViewAuthor = (TextView) hasViews.findViewById(R.id.author);
    }

}
