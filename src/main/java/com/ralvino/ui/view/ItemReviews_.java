/*
 * Binds the review item layout to the view fields declared in ItemReviews and connects its click
 * handlers. Construction runs init_, which loads string and dimension resources and registers this
 * object with its own OnViewChangedNotifier. Inflating the item_reviews layout then fires that
 * notifier, and its callback onViewChanged looks up each child view by id and attaches listeners
 * that forward to ItemReviews methods. Items created in code should come from build, which starts
 * the inflation and binding that the plain constructor does not do.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.widget.CheckableTextView;

import info.hoang8f.widget.FButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemReviews_
    extends ItemReviews
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the one-time inflation. It is set before inflating, so a repeated onFinishInflate
     * call does not add the layout's children a second time.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier that init_ registers this view with; calling notifyViewChanged on it
     * is what runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * init_ runs right after the superclass constructor, so the resource fields hold their values
     * before any inflation or view binding happens.
     */
    public ItemReviews_(Context context) {
        super(context);
        init_();
    }

    /**
     * Factory for code-created items. The constructor alone leaves the view fields null; the
     * explicit onFinishInflate call inflates the layout and binds them before the instance is
     * returned.
     */
    public static ItemReviews build(Context context) {
        ItemReviews_ instance = new ItemReviews_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates item_reviews with this view as the parent, so the layout's children become
            // children of this view and findViewById on this can reach them.
            inflate(getContext(), R.layout.item_reviews, this);
            // Hands this view to onViewChanged as the HasViews source; the view fields are
            // assigned only from this point on.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including calls where inflation was skipped, so the superclass
        // finish step is never left out.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier the current one and returns the one it
        // displaced, so the static registration on the next line attaches to this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resources are read once per instance: three strings fill op_following, op_each_follow
        // and op_followed, and space1 receives the dimension converted to pixels as a float.
        Resources resources_ = getContext().getResources();
        op_following = resources_.getString(R.string.op_following);
        op_each_follow = resources_.getString(R.string.op_each_follow);
        op_followed = resources_.getString(R.string.op_followed);
        space1 = resources_.getDimension(R.dimen.space1);
        // Puts the displaced notifier back, so later registrations go to whichever notifier was
        // current before this view was constructed.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Receives the inflated hierarchy. findViewById returns null for an id that is not in the
     * layout, and each cast passes that null through to its field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextViewBrowsAll = ((TextView) hasViews.findViewById(R.id.browse_all_comments));
        mLayoutImgLine1 = ((LinearLayout) hasViews.findViewById(R.id.img_line_1));
        mLayoutImgLine2 = ((LinearLayout) hasViews.findViewById(R.id.img_line_2));
        mImageButtonFollower = ((CheckableTextView) hasViews.findViewById(R.id.follower_button));
        mLayoutComment = ((LinearLayout) hasViews.findViewById(R.id.comments_layout));
        mLayoutCommentsList = ((LinearLayout) hasViews.findViewById(R.id.layout_commetnts_list));
        mImView8 = ((ImageView) hasViews.findViewById(R.id.img8));
        mTextViewOwner = ((TextView) hasViews.findViewById(R.id.project_owner));
        mImView3 = ((ImageView) hasViews.findViewById(R.id.img3));
        mTextViewScoreTxt = ((TextView) hasViews.findViewById(R.id.score_txt));
        mImView7 = ((ImageView) hasViews.findViewById(R.id.img7));
        mLayoutFavorites = ((LinearLayout) hasViews.findViewById(R.id.layout_favorites));
        mLayoutScore = ((LinearLayout) hasViews.findViewById(R.id.layout_score));
        mTextViewPraiseList = ((TextView) hasViews.findViewById(R.id.praise_list));
        mTextViewProjectName = ((TextView) hasViews.findViewById(R.id.project_name));
        mImageViewOne = ((ImageView) hasViews.findViewById(R.id.img_one));
        mImView9 = ((ImageView) hasViews.findViewById(R.id.img9));
        mTextViewDelete = ((TextView) hasViews.findViewById(R.id.delete));
        mLayoutReplyAll = ((LinearLayout) hasViews.findViewById(R.id.layout_reply_all));
        mTextViewContent = ((TextView) hasViews.findViewById(R.id.comments_content));
        mLayoutImgLine3 = ((LinearLayout) hasViews.findViewById(R.id.img_line_3));
        mButtonTuijian = ((FButton) hasViews.findViewById(R.id.btn_tuijian));
        mTextViewTip = ((TextView) hasViews.findViewById(R.id.review_tip));
        mLayoutImg = ((LinearLayout) hasViews.findViewById(R.id.img_layout));
        mImView6 = ((ImageView) hasViews.findViewById(R.id.img6));
        mImView5 = ((ImageView) hasViews.findViewById(R.id.img5));
        mImView4 = ((ImageView) hasViews.findViewById(R.id.img4));
        mLayoutProduct = ((LinearLayout) hasViews.findViewById(R.id.layout_product));
        mImageViewPhoto = ((ImageView) hasViews.findViewById(R.id.user_photo));
        mImView1 = ((ImageView) hasViews.findViewById(R.id.img1));
        mImageViewVip = ((ImageView) hasViews.findViewById(R.id.vip));
        mImView2 = ((ImageView) hasViews.findViewById(R.id.img2));
        mImageViewMore = ((ImageView) hasViews.findViewById(R.id.more));
        mImageViewProductPoster = ((ImageView) hasViews.findViewById(R.id.product_poster));
        mRatingBar = ((RatingBar) hasViews.findViewById(R.id.comments_rating_bar));
        mTextViewReleaseTime = ((TextView) hasViews.findViewById(R.id.release_time));
        // Each listener below is attached only when its view was found; if an id is missing from
        // the layout, the field stays null and that handler is skipped instead of throwing.
        if (mImageViewPhoto!= null) {
            mImageViewPhoto.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.userClick();
                }

            }
            );
        }
        // The avatar photo and the owner name share one action, so tapping either one triggers
        // userClick.
        if (mTextViewOwner!= null) {
            mTextViewOwner.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.userClick();
                }

            }
            );
        }
        // Unlike the user handlers, moreClick receives the tapped view itself.
        if (mImageViewMore!= null) {
            mImageViewMore.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.moreClick(viewArg);
                }

            }
            );
        }
        if (mLayoutProduct!= null) {
            mLayoutProduct.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.toProjectClick();
                }

            }
            );
        }
        if (mTextViewDelete!= null) {
            mTextViewDelete.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.deleteFeed();
                }

            }
            );
        }
        if (mTextViewBrowsAll!= null) {
            mTextViewBrowsAll.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.browseAllCommentsClick();
                }

            }
            );
        }
        // The release time text leads to the same action as the browse-all link above.
        if (mTextViewReleaseTime!= null) {
            mTextViewReleaseTime.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.browseAllCommentsClick();
                }

            }
            );
        }
        // The nine grid images and the single image at img_one all route to imgClick, and the
        // tapped view passed in is the only thing that tells them apart in the call.
        if (mImView1!= null) {
            mImView1.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.imgClick(viewArg);
                }

            }
            );
        }
        if (mImView2!= null) {
            mImView2.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.imgClick(viewArg);
                }

            }
            );
        }
        if (mImView3!= null) {
            mImView3.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.imgClick(viewArg);
                }

            }
            );
        }
        if (mImView4!= null) {
            mImView4.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.imgClick(viewArg);
                }

            }
            );
        }
        if (mImView5!= null) {
            mImView5.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.imgClick(viewArg);
                }

            }
            );
        }
        if (mImView6!= null) {
            mImView6.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.imgClick(viewArg);
                }

            }
            );
        }
        if (mImView7!= null) {
            mImView7.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.imgClick(viewArg);
                }

            }
            );
        }
        if (mImView8!= null) {
            mImView8.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.imgClick(viewArg);
                }

            }
            );
        }
        if (mImView9!= null) {
            mImView9.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.imgClick(viewArg);
                }

            }
            );
        }
        if (mImageViewOne!= null) {
            mImageViewOne.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.imgClick(viewArg);
                }

            }
            );
        }
        // The follow toggle is a CheckableTextView; its click goes to followBtnClick with no
        // argument.
        if (mImageButtonFollower!= null) {
            mImageButtonFollower.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View viewArg) {
                    ItemReviews_.this.followBtnClick();
                }

            }
            );
        }
    }

}
