/*
 * Concrete ItemProduct that loads three strings, a spacing dimension and two colours into
 * inherited fields in its constructor, inflates item_product into itself once, and then binds view
 * fields and click handlers by id. init_ installs a private notifier and registers this instance.
 * onFinishInflate inflates and fires that notifier, and onViewChanged receives the callback.
 * Clicks on the details area go to toDetails, clicks on the avatar area or user name go to toUser,
 * and clicks on the follower button go to followBtnClick with the clicked view.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.widget.CheckableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemProduct_
    extends ItemProduct
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes repeated onFinishInflate calls skip inflation and rebinding; only the first call
     * inflates.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemProduct_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns a fully inflated instance; constructing directly leaves views and listeners unset
     * until onFinishInflate runs.
     */
    public static ItemProduct build(Context context) {
        ItemProduct_ instance = new ItemProduct_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children must exist before the notifier fires, because onViewChanged finds them by
            // id.
            inflate(getContext(), R.layout.item_product, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier while registering and restores the previous one
        // afterwards, so the registration applies to this instance only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        {
            op_followed = resources_.getString(R.string.op_followed);
        }
        {
            op_each_follow = resources_.getString(R.string.op_each_follow);
        }
        {
            op_following = resources_.getString(R.string.op_following);
        }
        {
            space2 = resources_.getDimension(R.dimen.space2);
        }
        {
            color_labe1_bg = resources_.getColor(R.color.color_labe1_bg);
        }
        {
            color_labe4_bg = resources_.getColor(R.color.color_labe4_bg);
        }
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextViewDaysToGo = ((TextView) hasViews.findViewById(R.id.days_to_go));
        mTextViewLabelRight = ((TextView) hasViews.findViewById(R.id.label_right));
        mTextViewDesc = ((TextView) hasViews.findViewById(R.id.desc));
        mTextViewBackers = ((TextView) hasViews.findViewById(R.id.backers));
        mImageViewVip = ((ImageView) hasViews.findViewById(R.id.vip));
        // The layout_content id is bound to mLayoutRootContent here.
        mLayoutRootContent = ((LinearLayout) hasViews.findViewById(R.id.layout_content));
        mImageViewAcatar = ((ImageView) hasViews.findViewById(R.id.user_avatar));
        mFollowerButton = ((CheckableTextView) hasViews.findViewById(R.id.follower_button));
        mTextViewPledged = ((TextView) hasViews.findViewById(R.id.product_pledged));
        mLayoutOperated = ((LinearLayout) hasViews.findViewById(R.id.layout_operated));
        mTextViewUserName = ((TextView) hasViews.findViewById(R.id.user_name));
        mImageViewProduct = ((ImageView) hasViews.findViewById(R.id.product_image));
        mTextViewTitle = ((TextView) hasViews.findViewById(R.id.product_title));
        mProgressBar = ((ProgressBar) hasViews.findViewById(R.id.product_progress));
        mLayoutImg = ((RelativeLayout) hasViews.findViewById(R.id.layout_img));
        mTextViewFunded = ((TextView) hasViews.findViewById(R.id.funded));
        mTextViewLabelLeft = ((TextView) hasViews.findViewById(R.id.label_left));
        mLayoutLable = ((LinearLayout) hasViews.findViewById(R.id.layout_lable));
        {
            // Each listener is attached only if its view exists in the layout, so a layout without
            // one of these ids gets no handler rather than a NullPointerException.
            View view = hasViews.findViewById(R.id.layout_to_details);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ItemProduct_.this.toDetails();
                    }

                });
            }
        }
        {
            // The avatar container and the user name below both lead to toUser.
            View view = hasViews.findViewById(R.id.layout_avatar);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ItemProduct_.this.toUser();
                    }

                });
            }
        }
        // mTextViewUserName was assigned above from user_name, so this check tests whether that
        // view was found.
        if (mTextViewUserName!= null) {
            mTextViewUserName.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemProduct_.this.toUser();
                }

            });
        }
        if (mFollowerButton!= null) {
            mFollowerButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The clicked view is passed through, so followBtnClick receives the follower
                    // button itself.
                    ItemProduct_.this.followBtnClick(view);
                }

            });
        }
    }

}
