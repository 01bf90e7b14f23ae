/*
 * Builds the ItemMoneyInfo row view. The constructor loads two colors into inherited fields and
 * registers this object for view callbacks. onFinishInflate inflates item_money_info once, then
 * lets onViewChanged bind the four TextView fields by id. build runs onFinishInflate straight
 * after construction, so an instance it returns already has its children and fields set.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.ralvino.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 钱包，交易
 */
public final class ItemMoneyInfo_
        extends ItemMoneyInfo
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so a later call adds no second copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public ItemMoneyInfo_(Context context) {
        super(context);
        init_();
    }

    public static ItemMoneyInfo build(Context context) {
        ItemMoneyInfo_ instance = new ItemMoneyInfo_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard only skips inflation; super.onFinishInflate still runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_money_info, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration lands on it, then puts the previous
        // one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        color_text5 = resources_.getColor(R.color.color_text5);
        color_text6 = resources_.getColor(R.color.color_text6);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id, and the casts expect TextView
        // children.
        mTextViewMoney = (TextView) hasViews.findViewById(R.id.money);
        mTextViewOutIn = (TextView) hasViews.findViewById(R.id.out_in);
        mTextViewTitle = (TextView) hasViews.findViewById(R.id.title);
        mTextViewTime = (TextView) hasViews.findViewById(R.id.time);
    }

}
