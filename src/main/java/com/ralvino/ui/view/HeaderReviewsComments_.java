/*
 * Builds a review-comment header view in code. The constructor registers the instance as a
 * view-change listener, onFinishInflate inflates header_reviews_comments into it once, and the
 * resulting notification runs onViewChanged. That method looks up each child view into the
 * inherited fields and attaches click listeners that forward to handler methods of
 * HeaderReviewsComments: userClick, moreClick, imgClick, deleteFeed and toProjectClick. The bound
 * fields are usable only after inflation has run, and the only state here is the inflation flag
 * and this instance's own notifier.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvino.R;

import info.hoang8f.widget.FButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderReviewsComments_
    extends HeaderReviewsComments
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is inflated and views bound at most once per
     * instance, even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Notifier owned by this instance, with this view as its only listener; calling
     * notifyViewChanged on it drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderReviewsComments_(Context context) {
        super(context);
        // Must run in the constructor, before any onFinishInflate call, or the later notification
        // would reach no listener and every field would stay null.
        init_();
    }

    /**
     * Factory for creating the view from code: no XML inflater calls onFinishInflate here, so it
     * is invoked directly and the returned view already has its children and listeners.
     */
    public static HeaderReviewsComments build(Context context) {
        HeaderReviewsComments_ instance = new HeaderReviewsComments_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Without this guard a second call would append another copy of the layout to this view.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated views directly as children of this
            // view.
            inflate(getContext(), R.layout.header_reviews_comments, this);
            // Must follow inflation, because onViewChanged finds the child views by id and would
            // get null before they exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeat calls that the guard skips.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes our notifier the library's current one and returns the old one, so
        // the registration below lands only on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Puts the previous notifier back so other views being built at the same time keep
        // registering on their own.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the widget type the inherited field expects: a layout element of
        // another type throws ClassCastException here, while a missing id just leaves the field
        // null.
        mLayoutFavorites = (LinearLayout) hasViews.findViewById(R.id.layout_favorites);
        mImView5 = ((ImageView) hasViews.findViewById(R.id.img5));
        mLayoutImgLine3 = (LinearLayout) hasViews.findViewById(R.id.img_line_3);
        mImView9 = ((ImageView) hasViews.findViewById(R.id.img9));
        mLayoutProduct = (LinearLayout) hasViews.findViewById(R.id.layout_product);
        mImageViewPhoto = ((ImageView) hasViews.findViewById(R.id.user_photo));
        mTextViewDelete = ((TextView) hasViews.findViewById(R.id.delete));
        mTextViewReleaseTime = ((TextView) hasViews.findViewById(R.id.release_time));
        mTextViewBrowsAll = ((TextView) hasViews.findViewById(R.id.browse_all_comments));
        mLayoutScore = (LinearLayout) hasViews.findViewById(R.id.layout_score);
        mLayoutComment = (LinearLayout) hasViews.findViewById(R.id.comments_layout);
        mLayoutImg = (LinearLayout) hasViews.findViewById(R.id.img_layout);
        mTextViewScoreTxt = ((TextView) hasViews.findViewById(R.id.score_txt));
        mImView6 = ((ImageView) hasViews.findViewById(R.id.img6));
        mImageViewProductPoster = ((ImageView) hasViews.findViewById(R.id.product_poster));
        mImView8 = ((ImageView) hasViews.findViewById(R.id.img8));
        mLayoutImgLine1 = (LinearLayout) hasViews.findViewById(R.id.img_line_1);
        mImView2 = ((ImageView) hasViews.findViewById(R.id.img2));
        mImView3 = ((ImageView) hasViews.findViewById(R.id.img3));
        mTextViewTip = ((TextView) hasViews.findViewById(R.id.review_tip));
        mLayoutImgLine2 = (LinearLayout) hasViews.findViewById(R.id.img_line_2);
        mTextViewPraiseList = ((TextView) hasViews.findViewById(R.id.praise_list));
        mImageViewOne = ((ImageView) hasViews.findViewById(R.id.img_one));
        mImView4 = ((ImageView) hasViews.findViewById(R.id.img4));
        mTextViewProjectName = ((TextView) hasViews.findViewById(R.id.project_name));
        mLayoutReplyAll = (LinearLayout) hasViews.findViewById(R.id.layout_reply_all);
        mRatingBar = ((RatingBar) hasViews.findViewById(R.id.comments_rating_bar));
        mImView1 = ((ImageView) hasViews.findViewById(R.id.img1));
        mTextViewOwner = ((TextView) hasViews.findViewById(R.id.project_owner));
        // mButtonTuijian is bound here but gets no listener in this method.
        mButtonTuijian = ((FButton) hasViews.findViewById(R.id.btn_tuijian));
        mLayoutCommentsList = (LinearLayout) hasViews.findViewById(R.id.layout_commetnts_list);
        mImView7 = ((ImageView) hasViews.findViewById(R.id.img7));
        mImageViewVip = ((ImageView) hasViews.findViewById(R.id.vip));
        mTextViewContent = ((TextView) hasViews.findViewById(R.id.comments_content));
        mImageViewMore = ((ImageView) hasViews.findViewById(R.id.more));
        // A listener is attached only when its view was found, so ids absent from the layout are
        // skipped rather than throwing. The user photo here and the owner name below both trigger
        // userClick.
        if (mImageViewPhoto!= null) {
            mImageViewPhoto.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.userClick();
                }

            });
        }
        if (mTextViewOwner!= null) {
            mTextViewOwner.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.userClick();
                }

            });
        }
        // moreClick receives the tapped view as its argument.
        if (mImageViewMore!= null) {
            mImageViewMore.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.moreClick(view);
                }

            });
        }
        // The nine images img1 to img9 and the single image img_one all share imgClick, and the
        // clicked view passed in is its only way to tell them apart.
        if (mImView1 != null) {
            mImView1 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.imgClick(view);
                }

            });
        }
        if (mImView2 != null) {
            mImView2 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.imgClick(view);
                }

            });
        }
        if (mImView3 != null) {
            mImView3 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.imgClick(view);
                }

            });
        }
        if (mImView4 != null) {
            mImView4 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.imgClick(view);
                }

            });
        }
        if (mImView5 != null) {
            mImView5 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.imgClick(view);
                }

            });
        }
        if (mImView6 != null) {
            mImView6 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.imgClick(view);
                }

            });
        }
        if (mImView7 != null) {
            mImView7 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.imgClick(view);
                }

            });
        }
        if (mImView8 != null) {
            mImView8 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.imgClick(view);
                }

            });
        }
        if (mImView9 != null) {
            mImView9 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.imgClick(view);
                }

            });
        }
        if (mImageViewOne != null) {
            mImageViewOne .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.imgClick(view);
                }

            });
        }
        // Tapping the delete text calls deleteFeed with no argument.
        if (mTextViewDelete!= null) {
            mTextViewDelete.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.deleteFeed();
                }

            });
        }
        // A tap anywhere on the product layout calls toProjectClick.
        if (mLayoutProduct!= null) {
            mLayoutProduct.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderReviewsComments_.this.toProjectClick();
                }

            });
        }
    }

}
