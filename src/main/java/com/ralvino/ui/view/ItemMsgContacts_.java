/*
 * Subclass of ItemMsgContacts that inflates item_msg_contacts into itself and binds its fields.
 * The constructor registers this object with its own OnViewChangedNotifier, and onFinishInflate
 * inflates once and fires that notifier. onViewChanged then looks up the seven child views and
 * routes taps on delete_text to deleteClick. build constructs the view and runs onFinishInflate in
 * one step, so a returned row is ready for setData.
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

public final class ItemMsgContacts_
        extends ItemMsgContacts
        implements HasViews, OnViewChangedListener {

    /**
     * Stays true after the first inflation, so repeated onFinishInflate calls keep one copy of the
     * layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemMsgContacts_(Context context) {
        super(context);
        init_();
    }

    public static ItemMsgContacts build(Context context) {
        ItemMsgContacts_ instance = new ItemMsgContacts_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_msg_contacts, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this view's notifier, and the previous static notifier is restored
        // afterwards so other views are left as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mImageViewVip = (ImageView) hasViews.findViewById(R.id.vip);
        mTextViewDelete = (TextView) hasViews.findViewById(R.id.delete_text);
        mTextViewMessage = (TextView) hasViews.findViewById(R.id.message);
        mTextViewUpdateAt = (TextView) hasViews.findViewById(R.id.updated_at);
        mTextViewTip = (TextView) hasViews.findViewById(R.id.bv);
        mTextViewName = (TextView) hasViews.findViewById(R.id.name);
        mImageViewPhoto = (ImageView) hasViews.findViewById(R.id.photo);
        // Click wiring is skipped if the layout has no delete_text view.
        if (mTextViewDelete != null) {
            mTextViewDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemMsgContacts_.this.deleteClick();
                }
            });
        }
    }

}
