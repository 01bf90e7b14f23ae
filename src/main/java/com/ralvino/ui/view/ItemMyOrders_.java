/*
 * Subclass of ItemMyOrders that supplies its resources and views. The constructor loads the
 * evaluate string and registers this object for view callbacks. onFinishInflate inflates
 * item_my_orders once and fires the notifier, and onViewChanged binds four fields and routes
 * reviews_button taps to reviewsClick. build constructs the view and runs onFinishInflate
 * together, so the row is ready for setDadta on return.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvino.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemMyOrders_
        extends ItemMyOrders
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first inflation, so the layout is added only once however often onFinishInflate
     * runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public ItemMyOrders_(Context context) {
        super(context);
        init_();
    }

    public static ItemMyOrders build(Context context) {
        ItemMyOrders_ instance = new ItemMyOrders_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_orders, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this view's own notifier, and the previous static notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // evaluate has to be loaded here because reviewsClick uses it as the title.
        evaluate = getContext().getResources().getString(R.string.evaluate);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextViewAmount = (TextView) hasViews.findViewById(R.id.amount);
        mTextViewProjectName = (TextView) hasViews.findViewById(R.id.project_name);
        mTextViewStatus = (TextView) hasViews.findViewById(R.id.status_desc);
        mImageViewPoster = (ImageView) hasViews.findViewById(R.id.poster);
        // The review button is looked up but not kept in a field; if the layout has no such id, no
        // click is wired.
        View view_reviewsButton = hasViews.findViewById(R.id.reviews_button);
        if (view_reviewsButton != null) {
            view_reviewsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemMyOrders_.this.reviewsClick();
                }
            });
        }
    }

}
