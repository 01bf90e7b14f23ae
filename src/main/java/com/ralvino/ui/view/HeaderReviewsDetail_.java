/*
 * Builds a HeaderReviewsDetail from code and binds its views. The constructor registers the
 * instance on its own notifier, and onFinishInflate inflates header_reviews_detail once and
 * notifies. onViewChanged then fills the annotated fields, wires tab1 and tab2 to tab1Click and
 * tab2Click, and finally calls init. This order matters because init touches tab views that exist
 * only after inflation and binding.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.widget.CheckableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderReviewsDetail_
    extends HeaderReviewsDetail
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating and binding twice when onFinishInflate is called by build and again
     * later.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Notifier private to this instance; this view is its only registered listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderReviewsDetail_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creating the view in code skips the inflater's own onFinishInflate call, so build makes that
     * call explicitly before returning.
     */
    public static HeaderReviewsDetail build(Context context) {
        HeaderReviewsDetail_ instance = new HeaderReviewsDetail_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this as the root, the layout's children are attached directly to this
            // LinearLayout.
            inflate(getContext(), R.layout.header_reviews_detail, this);
            // Runs onViewChanged(this) synchronously, after the children exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Briefly makes this instance's notifier the current one so the registration lands on it,
        // then restores the previous one so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Plain View fields need no cast; the casts on the other fields throw ClassCastException
        // if the layout element has a different type.
        mViewNewstLine = hasViews.findViewById(R.id.newst_line);
        mRatingBar = ((RatingBar) hasViews.findViewById(R.id.rating_bar));
        mTextViewScore1 = ((TextView) hasViews.findViewById(R.id.score1));
        mTextViewNewst = ((CheckableTextView) hasViews.findViewById(R.id.newst));
        mLayoutProgress1 = hasViews.findViewById(R.id.layout_progress1);
        mImageViewPhoto = ((ImageView) hasViews.findViewById(R.id.img));
        mTextViewProgress2 = ((TextView) hasViews.findViewById(R.id.progresss2));
        mTextViewUserful = ((CheckableTextView) hasViews.findViewById(R.id.userful));
        mTextViewScore2 = ((TextView) hasViews.findViewById(R.id.score2));
        mViewUserfulLine = hasViews.findViewById(R.id.userful_line);
        mLayoutProgress2 = hasViews.findViewById(R.id.layout_progress2);
        mTextViewScore3 = ((TextView) hasViews.findViewById(R.id.score3));
        mTextViewRartingTxt = ((TextView) hasViews.findViewById(R.id.rating_bar_txt));
        mLayoutProgress3 = hasViews.findViewById(R.id.layout_progress3);
        mTextViewName = ((TextView) hasViews.findViewById(R.id.title));
        mViewRoot = hasViews.findViewById(R.id.root_view);
        {
            // The tabs are looked up only to attach listeners and are not kept in fields; a
            // missing tab id just leaves that tab without a handler.
            View view = hasViews.findViewById(R.id.tab1);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HeaderReviewsDetail_.this.tab1Click();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tab2);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HeaderReviewsDetail_.this.tab2Click();
                    }

                });
            }
        }
        // Called last so that selectedUserful finds the tab text and line views already bound;
        // calling it earlier would dereference null fields.
        init();
    }

}
