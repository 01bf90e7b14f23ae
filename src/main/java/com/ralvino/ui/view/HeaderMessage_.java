/*
 * Concrete HeaderMessage that inflates its layout, binds the fields and wires the click handlers.
 * The constructor runs init_, which sets up this view's own change notifier and calls init. build
 * then triggers onFinishInflate, which inflates the layout once and notifies onViewChanged to look
 * up each view and attach the clicks. Views must be created through build or through inflation
 * from a layout, since only onFinishInflate fills the fields.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderMessage_
    extends HeaderMessage
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderMessage_(Context context) {
        super(context);
        init_();
    }

    public static HeaderMessage build(Context context) {
        HeaderMessage_ instance = new HeaderMessage_(context);
        // Called by hand because a view created in code never gets onFinishInflate from a layout
        // inflater.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout into this view, then the notification fills the fields through
            // onViewChanged.
            inflate(getContext(), R.layout.header_message, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration attaches to it, runs init, then puts
        // the previous notifier back so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        supportBv = ((TextView) hasViews.findViewById(R.id.support_bv));
        serviceBv = ((TextView) hasViews.findViewById(R.id.service_bv));
        reviewsBv = ((TextView) hasViews.findViewById(R.id.reviews_bv));
        commentRl = ((LinearLayout) hasViews.findViewById(R.id.my_comments));
        noticeBv = ((TextView) hasViews.findViewById(R.id.notice_bv));
        commentTxt = ((TextView) hasViews.findViewById(R.id.comment_txt));
        supportTxt = ((TextView) hasViews.findViewById(R.id.support_txt));
        serviceRl = ((LinearLayout) hasViews.findViewById(R.id.my_service));
        reviewsTxt = ((TextView) hasViews.findViewById(R.id.reviews_txt));
        commentBv = ((TextView) hasViews.findViewById(R.id.comment_bv));
        notifyRl = ((LinearLayout) hasViews.findViewById(R.id.my_notice));
        noticeTxt = ((TextView) hasViews.findViewById(R.id.notice_txt));
        serviceTxt = ((TextView) hasViews.findViewById(R.id.service_txt));
        mViewLine = hasViews.findViewById(R.id.supportline);
        supportRl = ((LinearLayout) hasViews.findViewById(R.id.my_supports));
        if (commentRl!= null) {
            commentRl.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderMessage_.this.commentsClick();
                }

            });
        }
        if (notifyRl!= null) {
            notifyRl.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderMessage_.this.noticeClick();
                }

            });
        }
        if (supportRl!= null) {
            supportRl.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderMessage_.this.supportServiceClick();
                }

            });
        }
        { View view = hasViews.findViewById(R.id.my_reviews);
        // The reviews row has no field of its own, so it is looked up here only to attach its
        // click.
        if (view!= null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderMessage_.this.reviewsClick();
                }

            });
        }}
        if (serviceRl!= null) {
            serviceRl.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HeaderMessage_.this.customerServiceClick();
                }

            });
        }
    }

}
