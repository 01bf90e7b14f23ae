/*
 * Binds the profile header to its layout and routes its taps to the handlers of
 * HeaderUserHomePage. The constructor registers this object for view-change notification and loads
 * the string and color resources. onFinishInflate then inflates the layout once and fires that
 * notification, and onViewChanged looks up each view by id and attaches click listeners. build
 * returns a ready instance; the constructor alone inflates nothing and leaves every view field
 * null.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.widget.CheckableTextView;
import com.flaviofaria.kenburnsview.KenBurnsView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderUserHomePage_
    extends HeaderUserHomePage
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call neither inflates the layout again nor
     * rebinds the views.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Carries the listener registration made in init_ to the notifyViewChanged call in
     * onFinishInflate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderUserHomePage_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly, because a view created in code does not pass through
     * LayoutInflater, which would otherwise make that call.
     */
    public static HeaderUserHomePage build(Context context) {
        HeaderUserHomePage_ instance = new HeaderUserHomePage_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates with this view as root, so the layout's children are added under this LinearLayout
     * and can be found by findViewById in onViewChanged.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.header_user_home_page, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this view's notifier as current so that registerOnViewChangedListener attaches to
     * it, then restores the previous notifier so other views being set up keep theirs. Resources
     * are read here, before inflation, so the label strings are ready when setFollowButton uses
     * them.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getContext().getResources();
        this.op_followed = resources_.getString(R.string.op_followed);
        this.op_each_follow = resources_.getString(R.string.op_each_follow);
        this.op_following = resources_.getString(R.string.op_following);
        this.color_btn_4 = resources_.getColor(R.color.color_btn_4);
        this.white = resources_.getColor(R.color.white);
        this.color_text3 = resources_.getColor(R.color.color_text3);
        this.color_btn_3 = resources_.getColor(R.color.color_btn_3);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * A view id absent from the layout yields a null field. Each listener is attached only when
     * its view was found, so a missing view leaves that tap unhandled instead of throwing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mButtonFocus = ((CheckableTextView) hasViews.findViewById(R.id.focus_button));
        mButtonEditMyInfo = ((Button) hasViews.findViewById(R.id.edit_my_info_button));
        mImageViewVip = ((ImageView) hasViews.findViewById(R.id.vip));
        mTextViewDescription = ((TextView) hasViews.findViewById(R.id.user_description));
        mTextViewOwnProductCount = ((TextView) hasViews.findViewById(R.id.own_product));
        mTextViewLikeProductTxt = ((TextView) hasViews.findViewById(R.id.like_product_txt));
        mLayoutOp = ((LinearLayout) hasViews.findViewById(R.id.op_layout));
        mTextViewFollowersCount = ((TextView) hasViews.findViewById(R.id.followers_count));
        mViewLine2 = hasViews.findViewById(R.id.tab_line2);
        mViewLine1 = hasViews.findViewById(R.id.tab_line1);
        mImageViewAvatar = ((ImageView) hasViews.findViewById(R.id.personal_info_avatar));
        mTextViewFollowingCount = ((TextView) hasViews.findViewById(R.id.following_count));
        mTextViewLikeProductCount = ((TextView) hasViews.findViewById(R.id.like_product));
        mViewLine3 = hasViews.findViewById(R.id.tab_line3);
        mTextViewAddress = ((TextView) hasViews.findViewById(R.id.user_address));
        mTextViewName = ((TextView) hasViews.findViewById(R.id.user_name));
        mTextViewOwnProductTxt = ((TextView) hasViews.findViewById(R.id.own_product_txt));
        mTextViewReviewsCount = ((TextView) hasViews.findViewById(R.id.reviews_count));
        mTextViewCreatedAt = ((TextView) hasViews.findViewById(R.id.user_created_at));
        mKenBurnsView = ((KenBurnsView) hasViews.findViewById(R.id.kenburns_view));
        mButtonSendMsg = ((Button) hasViews.findViewById(R.id.send_msg));
        // The tab views are looked up only to attach listeners and are not kept in fields;
        // underline and event handling stay in tab1Click, tab2Click and tab3Click.
        View view_tab3 = hasViews.findViewById(R.id.tab3);
        if (view_tab3 != null) {
            view_tab3.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderUserHomePage_.this.tab3Click();
                }
            }
            );
        }
        if (mButtonSendMsg != null) {
            mButtonSendMsg.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderUserHomePage_.this.toConverstions();
                }
            }
            );
        }
        if (mButtonFocus != null) {
            mButtonFocus.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderUserHomePage_.this.focusClick();
                }
            }
            );
        }
        // The followers count and its caption both route to toFollowers, just as following_count
        // and following_txt below both route to toFollowing.
        if (mTextViewFollowersCount != null) {
            mTextViewFollowersCount.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderUserHomePage_.this.toFollowers();
                }
            }
            );
        }
        View view_followers_txt = hasViews.findViewById(R.id.followers_txt);
        if (view_followers_txt != null) {
            view_followers_txt.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderUserHomePage_.this.toFollowers();
                }
            }
            );
        }
        View view_tab = hasViews.findViewById(R.id.tab1);
        if (view_tab != null) {
            view_tab.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderUserHomePage_.this.tab1Click();
                }
            }
            );
        }
        if (mTextViewDescription != null) {
            mTextViewDescription.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderUserHomePage_.this.descriptionClick();
                }
            }
            );
        }
        View view_tab2 = hasViews.findViewById(R.id.tab2);
        if (view_tab2 != null) {
            view_tab2.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderUserHomePage_.this.tab2Click();
                }
            }
            );
        }
        if (mTextViewFollowingCount != null) {
            mTextViewFollowingCount.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderUserHomePage_.this.toFollowing();
                }
            }
            );
        }
        View view_following_txt = hasViews.findViewById(R.id.following_txt);
        if (view_following_txt != null) {
            view_following_txt.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderUserHomePage_.this.toFollowing();
                }
            }
            );
        }
        if (mButtonEditMyInfo != null) {
            mButtonEditMyInfo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderUserHomePage_.this.editMyInfoClick();
                }
            }
            );
        }
    }

}
