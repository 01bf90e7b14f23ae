/*
 * Binds the subject group item layout to the fields declared in ItemSubjectGroup. The constructor
 * runs init_, which reads the space3 dimension and registers this view with its own notifier.
 * build or the framework then calls onFinishInflate, which inflates item_subject_group once and
 * triggers onViewChanged to look up the eight child views by id.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.widget.MyRoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemSubjectGroup_
    extends ItemSubjectGroup
    implements HasViews, OnViewChangedListener
{

    /**
     * Set just before the first inflation, so repeated onFinishInflate calls neither inflate the
     * children again nor bind them again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemSubjectGroup_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor alone leaves the view fields null. Calling onFinishInflate here inflates and
     * binds them, so setData can be used on the returned instance.
     */
    public static ItemSubjectGroup build(Context context) {
        ItemSubjectGroup_ instance = new ItemSubjectGroup_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation and notification happen only on the first call; super.onFinishInflate still
        // runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_subject_group, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this view's notifier current so the static registration targets it,
        // then puts the previous notifier back, so other views keep their own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension returns the size in pixels as a float, already scaled for the screen
        // density.
        space3 = getContext().getResources().getDimension(R.dimen.space3);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Assigns each field from the inflated layout; an id missing from the layout leaves its field
     * null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextViewStatusName = ((TextView) hasViews.findViewById(R.id.status_name));
        mTextViewTime = ((TextView) hasViews.findViewById(R.id.recommended_item_time_left));
        mLayoutContent = ((LinearLayout) hasViews.findViewById(R.id.layout_content));
        mTextViewDesc = ((TextView) hasViews.findViewById(R.id.desc));
        mImageViewImg = ((MyRoundedImageView) hasViews.findViewById(R.id.recommended_item_image));
        mTextViewTitle = ((TextView) hasViews.findViewById(R.id.recommended_item_title));
        mLayoutLable = ((LinearLayout) hasViews.findViewById(R.id.layout_lable));
        mTextViewClosed = ((TextView) hasViews.findViewById(R.id.closed_tag));
    }

}
