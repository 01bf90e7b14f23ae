/*
 * Builds a comment row view: it inflates R.layout.item_comments into itself, looks up its child
 * views into the superclass's fields and sends button and grid-item clicks to superclass methods.
 * The constructor registers this object on its own OnViewChangedNotifier. The first
 * onFinishInflate then inflates the layout and fires that notifier, which calls onViewChanged. The
 * view fields stay null until onFinishInflate runs, so rows made in code should come from build.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.BaseNineImageAdapter_;
import com.ralvino.widget.NoScrollGridView;

import info.hoang8f.widget.FButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemComments_ extends ItemComments
        implements HasViews, OnViewChangedListener {

    /**
     * Set before inflating, so a second onFinishInflate call from build and from the framework
     * inflates and binds the views once, then only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemComments_(Context context) {
        super(context);
        init_();
    }

    /**
     * A constructor call alone does not inflate anything, so build calls onFinishInflate itself;
     * without it every view field would stay null.
     */
    public static ItemComments build(Context context) {
        ItemComments_ instance = new ItemComments_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_comments, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register this
        // listener on it, then restores the previous one so registrations made elsewhere go to
        // their own notifier. The adapter is fetched in between, before any child view exists.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = BaseNineImageAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mImageViewAvatar = (ImageView) hasViews.findViewById(R.id.post_avatar);
        mButtonFrom = (FButton) hasViews.findViewById(R.id.from);
        mButtonDelete = (FButton) hasViews.findViewById(R.id.delete);
        mTextViewUser = (TextView) hasViews.findViewById(R.id.post_user);
        mButtonReply = (FButton) hasViews.findViewById(R.id.reply);
        mGridView = (NoScrollGridView) hasViews.findViewById(R.id.nine_gridview);
        mTextViewReplyContent = (TextView) hasViews.findViewById(R.id.layout_reply_content);
        mImageViewVip = (ImageView) hasViews.findViewById(R.id.vip);
        mTextViewContent = (TextView) hasViews.findViewById(R.id.content);
        mTextViewCreatedAt = (TextView) hasViews.findViewById(R.id.created_at);

        // Each listener is attached only when its view was found, so a layout without that id
        // leaves the action unwired instead of throwing.
        if (mButtonDelete != null) {
            mButtonDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemComments_.this.deleteClick();
                }
            });
        }
        if (mButtonFrom != null) {
            mButtonFrom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemComments_.this.fromTo();
                }
            });
        }
        if (mButtonReply != null) {
            mButtonReply.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemComments_.this.replyTo();
                }
            });
        }
        if (mGridView != null) {
            // Passes only the tapped position to imageItemClick; parent, view and id are dropped.
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ItemComments_.this.imageItemClick(position);
                }
            });
        }
    }

}
