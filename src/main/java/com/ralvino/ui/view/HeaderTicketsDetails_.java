/*
 * Binds the ticket-details header to its layout. The constructor switches in this view's own
 * notifier, registers itself as a listener and gets the image adapter. build then inflates
 * header_tickets_detail once, and the notifier calls onViewChanged. onViewChanged looks up the
 * grid, the option layout, the text views and the two buttons. It sends both button clicks to
 * opBtnClick and grid item clicks to imageItemClick with the tapped position. The base-class view
 * fields stay null until inflation has run.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.BaseNineImageAdapter_;
import com.ralvino.widget.NoScrollGridView;

import info.hoang8f.widget.FButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderTicketsDetails_
        extends HeaderTicketsDetails
        implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate and bind views only on its first call, whether that call comes
     * from build or from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderTicketsDetails_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate at once because a view created in code is not inflated from XML and
     * would otherwise never get its children.
     */
    public static HeaderTicketsDetails build(Context context) {
        HeaderTicketsDetails_ instance = new HeaderTicketsDetails_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.header_tickets_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, including repeat calls that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped so that registerOnViewChangedListener attaches this view
        // to its own notifier; the previous notifier is restored afterwards, so an enclosing
        // component's registration is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = BaseNineImageAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mGridView = ((NoScrollGridView) hasViews.findViewById(R.id.nine_gridview));
        mLayoutOp = ((LinearLayout) hasViews.findViewById(R.id.layout_op));
        mTextViewTicketConetent = ((TextView) hasViews.findViewById(R.id.ticket_content));
        mButtonOp1 = ((FButton) hasViews.findViewById(R.id.op1));
        mTextViewCreateDate = ((TextView) hasViews.findViewById(R.id.create_date));
        mButtonOp2 = ((FButton) hasViews.findViewById(R.id.op2));
        mTextViewTickesNo = ((TextView) hasViews.findViewById(R.id.tickes_no));
        // A lookup returns null if the layout lacks that id, so listeners are attached only to
        // views that were found.
        if (mButtonOp1 != null) {
            mButtonOp1.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    opBtnClick(view);
                }
            });
        }
        if (mButtonOp2 != null) {
            mButtonOp2.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    opBtnClick(view);
                }
            });
        }
        if (mGridView != null) {
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    imageItemClick(position);
                }
            });
        }
    }

}
