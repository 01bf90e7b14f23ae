/*
 * Makes ItemCheckedTag ready for use. The constructor reads the three colour fields from resources
 * and registers for view binding. The first onFinishInflate inflates item_checked_tag into the
 * view and binds mTextViewTag through onViewChanged. build() runs that inflation at once, so a tag
 * made in code can take setData straight away.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.ralvino.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemCheckedTag_
    extends ItemCheckedTag
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemCheckedTag_(Context context) {
        super(context);
        init_();
    }

    public static ItemCheckedTag build(Context context) {
        ItemCheckedTag_ instance = new ItemCheckedTag_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_checked_tag, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current static notifier, so this view's own notifier is swapped
        // in and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        white = resources_.getColor(R.color.white);
        color_btn_3 = resources_.getColor(R.color.color_btn_3);
        color_text3 = resources_.getColor(R.color.color_text3);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextViewTag = ((TextView) hasViews.findViewById(R.id.tag));
    }

}
