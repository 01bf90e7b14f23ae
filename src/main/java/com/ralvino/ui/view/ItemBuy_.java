/*
 * Turns ItemBuy into a working view. The constructor loads space4 and registers this object with
 * its own view-change notifier. The first onFinishInflate then inflates item_buy into the view and
 * fires the notifier, so onViewChanged looks up every child view and attaches the pay, image and
 * expand click handlers. build() calls onFinishInflate at once, so a view made in code is ready
 * before setData.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;

import info.hoang8f.widget.FButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemBuy_
    extends ItemBuy
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemBuy_(Context context) {
        super(context);
        init_();
    }

    public static ItemBuy build(Context context) {
        ItemBuy_ instance = new ItemBuy_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_buy, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static register call attaches to whichever notifier is current, so this view's own
        // notifier is swapped in for the call and the previous one is put back after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        space4 = getContext().getResources().getDimension(R.dimen.space4);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mLayoutSupportImg = ((RelativeLayout) hasViews.findViewById(R.id.layout_support_img));
        mTextViewDescription = ((TextView) hasViews.findViewById(R.id.support_description));
        mButtonExpand = ((ImageButton) hasViews.findViewById(R.id.expand));
        mLayoutContent = ((LinearLayout) hasViews.findViewById(R.id.content));
        mTextViewFee = ((TextView) hasViews.findViewById(R.id.support_shipping_fee));
        mTextViewSupportInfo = ((TextView) hasViews.findViewById(R.id.support_info));
        mButtonToPay = ((FButton) hasViews.findViewById(R.id.to_pay));
        mImageViewSupport = ((ImageView) hasViews.findViewById(R.id.support_img));
        mTextViewDays = ((TextView) hasViews.findViewById(R.id.support_shipping_days));
        mLayoutItem = ((LinearLayout) hasViews.findViewById(R.id.layout_item));
        mTextViewPrice = ((TextView) hasViews.findViewById(R.id.price));
        // Each handler is attached only if its view was found in the inflated layout, and it
        // forwards to the matching ItemBuy method.
        if (mButtonToPay != null) {
            mButtonToPay.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    toPayClick();
                }
            });
        }
        if (mImageViewSupport!= null) {
            mImageViewSupport.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    supportImgClick();
                }
            });
        }
        if (mButtonExpand!= null) {
            mButtonExpand.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Passes the clicked button so expandClick rotates that button.
                    expandClick(view);
                }
            });
        }
    }

}
