/*
 * Subclass of ItemMyPoints that loads color_text5 and color_text6 from resources in the
 * constructor, so getOutInStr has its colors. After onFinishInflate inflates item_my_points, it
 * binds the four TextView fields. build constructs the view and runs onFinishInflate in one call,
 * so the row is ready for setData.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.ralvino.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemMyPoints_
        extends ItemMyPoints
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemMyPoints_(Context context) {
        super(context);
        init_();
    }

    public static ItemMyPoints build(Context context) {
        ItemMyPoints_ instance = new ItemMyPoints_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_points, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is installed only for the registration, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        color_text5 = resources_.getColor(R.color.color_text5);
        color_text6 = resources_.getColor(R.color.color_text6);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextViewTitle = (TextView) hasViews.findViewById(R.id.title);
        mTextViewOutIn = (TextView) hasViews.findViewById(R.id.out_in);
        // The points view is bound to the field named mTextViewMoney, which setData fills with the
        // score.
        mTextViewMoney = (TextView) hasViews.findViewById(R.id.points);
        mTextViewTime = (TextView) hasViews.findViewById(R.id.time);
    }

}
