/*
 * Concrete ItemProductView that injects resources in its constructor, inflates item_product_d into
 * itself once and then binds every view field by id. init_ reads space3 and the two colours while
 * this instance's own notifier is installed. onFinishInflate inflates and fires that notifier,
 * which calls back onViewChanged to assign the fields. build() forces inflation at once, so the
 * fields are usable as soon as it returns.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemProductView_
    extends ItemProductView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and bound at most once, even if the method
     * is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemProductView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A plain constructor leaves all view fields null until onFinishInflate runs; build calls it
     * immediately.
     */
    public static ItemProductView build(Context context) {
        ItemProductView_ instance = new ItemProductView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notification, because onViewChanged finds the
            // children by id.
            inflate(getContext(), R.layout.item_product_d, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is saved and restored at the end, so the listener registration
        // goes to this instance's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        {
            space3 = resources_.getDimension(R.dimen.space3);
        }
        {
            color_text7 = resources_.getColor(R.color.color_text7);
        }
        {
            color_text6 = resources_.getColor(R.color.color_text6);
        }
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the inflated layout leaves its field null, since findViewById returns
        // null for it.
        mTextViewDeduction = ((TextView) hasViews.findViewById(R.id.deduction));
        mTextViewTime = ((TextView) hasViews.findViewById(R.id.recommended_item_time_left));
        mTextViewTitle = ((TextView) hasViews.findViewById(R.id.recommended_item_title));
        mTextViewDiscountPrice = ((TextView) hasViews.findViewById(R.id.discount_price));
        mImageViewLike = ((ImageView) hasViews.findViewById(R.id.btn_like));
        mLayoutImg = ((RelativeLayout) hasViews.findViewById(R.id.layout_img));
        mLayoutLable = ((LinearLayout) hasViews.findViewById(R.id.layout_lable));
        mLayoutContent = ((LinearLayout) hasViews.findViewById(R.id.layout_content));
        mTextViewStatusName = ((TextView) hasViews.findViewById(R.id.status_name));
        mLayoutTag = ((LinearLayout) hasViews.findViewById(R.id.layout_tag));
        mTextViewClosed = ((TextView) hasViews.findViewById(R.id.closed_tag));
        mTextViewSupported = ((TextView) hasViews.findViewById(R.id.recommended_item_supported));
        mTextViewScore = ((TextView) hasViews.findViewById(R.id.score));
        mImageViewImg = ((ImageView) hasViews.findViewById(R.id.recommended_item_image));
        mTextViewNumber = ((TextView) hasViews.findViewById(R.id.recommended_item_interest_number));
        mViewSpace = hasViews.findViewById(R.id.tr_space);
    }

}
