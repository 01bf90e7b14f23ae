/*
 * Subclass of ItemPaginate that inflates the item_paginate layout into itself and binds the
 * annotated fields. The constructor calls init_, which reads space3 and registers this view as the
 * listener of its own notifier. build then calls onFinishInflate, which inflates the layout once
 * and fires that notifier, so onViewChanged looks up every view by id. Until onFinishInflate has
 * run, the view fields are null, so setData must come after build.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.widget.MyRoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemPaginate_
    extends ItemPaginate
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemPaginate_(Context context) {
        super(context);
        init_();
    }

    public static ItemPaginate build(Context context) {
        ItemPaginate_ instance = new ItemPaginate_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_paginate, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this view's own notifier while registering
        // and then restored, so the listener goes to this instance's notifier and not to one that
        // belongs to an enclosing component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        this.space3 = resources_.getDimension(R.dimen.space3);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the type declared on its field; an id that is missing from the
        // layout leaves its field null.
        mTextViewClosed = ((TextView) hasViews.findViewById(R.id.closed_tag));
        mTextViewDesc = ((TextView) hasViews.findViewById(R.id.desc));
        mTextViewPrice = ((TextView) hasViews.findViewById(R.id.price));
        mLayoutContent = ((LinearLayout) hasViews.findViewById(R.id.layout_content));
        mTextViewDiscountPrice = ((TextView) hasViews.findViewById(R.id.discount_price));
        mLayoutLable = ((LinearLayout) hasViews.findViewById(R.id.layout_lable));
        mImageViewImg = ((MyRoundedImageView) hasViews.findViewById(R.id.recommended_item_image));
        mLayoutTag = ((LinearLayout) hasViews.findViewById(R.id.layout_tag));
        mTextViewStatusName = ((TextView) hasViews.findViewById(R.id.status_name));
        mImageViewBuyLabel = ((ImageView) hasViews.findViewById(R.id.buy_label));
        mTextViewTime = ((TextView) hasViews.findViewById(R.id.recommended_item_time_left));
        mTextViewDeduction = ((TextView) hasViews.findViewById(R.id.deduction));
        mTextViewTitle = ((TextView) hasViews.findViewById(R.id.recommended_item_title));
    }

}
