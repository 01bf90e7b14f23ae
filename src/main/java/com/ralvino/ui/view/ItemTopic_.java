/*
 * Builds an ItemTopic row by inflating the item_topic layout into itself and then filling the view
 * fields declared in ItemTopic by looking them up by id. The constructor registers this object as
 * the listener of its own notifier. build() then calls onFinishInflate(), which inflates the
 * layout once and fires that notifier, which in turn calls onViewChanged() to bind every field.
 * Until onFinishInflate() has run, the view fields are null, so instances created with the bare
 * constructor have nothing bound.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;

import info.hoang8f.widget.FButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemTopic_
    extends ItemTopic
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate() so that a repeated call does not inflate the layout a
     * second time; super.onFinishInflate() still runs on every call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemTopic_(Context context) {
        super(context);
        init_();
    }

    public static ItemTopic build(Context context) {
        ItemTopic_ instance = new ItemTopic_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_topic, this);
            // Fired only after inflation, so the findViewById lookups in onViewChanged can find
            // the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register this as its listener,
        // then restores the previous one so later registrations elsewhere are not routed here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasviews) {
        // Each cast must match the widget type in item_topic, or a ClassCastException is thrown
        // here; for example, comments_count is bound as an FButton even though the field name
        // suggests a TextView.
        mLayoutLine1 = (LinearLayout)hasviews.findViewById(R.id.layout_line_1);
        mLayoutLine2 = (RelativeLayout)hasviews.findViewById(R.id.layout_line_2);
        mTextViewTitle = (TextView)hasviews.findViewById(R.id.title);
        mImageViewProductImage = (ImageView)hasviews.findViewById(R.id.product_img);
        mTextViewCommentsCount = (FButton)hasviews.findViewById(R.id.comments_count);
        mViewSpace2 = hasviews.findViewById(R.id.space2);
        mTextViewScore = (TextView)hasviews.findViewById(R.id.score_txt);
        mLayoutProduct = (LinearLayout)hasviews.findViewById(R.id.layout_product);
        mTextViewName = (TextView)hasviews.findViewById(R.id.content_name);
        mTextViewCommentedAt = (TextView)hasviews.findViewById(R.id.commented_at);
        mViewSpace1 = hasviews.findViewById(R.id.space1);
        mRatingBar = (RatingBar)hasviews.findViewById(R.id.score);
    }
}
