/*
 * Builds HeaderPoints with its layout inflated exactly once and its view fields and click handler
 * bound afterwards. The constructor registers this instance with its private notifier. Inflation
 * in onFinishInflate triggers that notifier, and onViewChanged then looks up each view and wires
 * the redeem button to redeemClick.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;

import info.hoang8f.widget.FButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderPoints_
  extends HeaderPoints
  implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, since build calls onFinishInflate itself and it
     * may be called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderPoints_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate here inflates and binds the views at once, because no layout
     * inflater calls it for a view created in code.
     */
    public static HeaderPoints build(Context context) {
        HeaderPoints_ instance = new HeaderPoints_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.header_points, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this instance's notifier only while registering, then putting the previous
        // one back, keeps the registration attached to this view's notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextTotal = ((TextView) hasViews.findViewById(R.id.point_total));
        mEditTextNumber = ((EditText) hasViews.findViewById(R.id.phone_number));
        mLayoutRedeemPoints = ((LinearLayout) hasViews.findViewById(R.id.layout_redeem_points));
        mButtonRedeem = ((FButton) hasViews.findViewById(R.id.points_redeem));
        // The null check leaves the button unwired if the inflated layout has no view with this
        // id.
        if (mButtonRedeem != null) {
            mButtonRedeem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    redeemClick();
                }
            });
        }
    }

}
