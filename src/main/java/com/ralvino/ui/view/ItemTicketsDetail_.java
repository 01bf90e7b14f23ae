/*
 * Builds the ticket row in code. The constructor injects the nine-image adapter. The layout is
 * inflated into the view once, either through build or when the framework calls onFinishInflate
 * after XML inflation. onViewChanged then looks up each view by id into the parent's fields and
 * wires clicks to the parent's handlers. Until that inflation the parent's fields are null, so
 * setData must come after build.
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

public final class ItemTicketsDetail_ extends ItemTicketsDetail
        implements HasViews, OnViewChangedListener
{
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemTicketsDetail_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made with new is never inflated from XML, so onFinishInflate is called by hand here.
     * Without this call every bound field stays null and setData fails.
     */
    public static ItemTicketsDetail build(Context context) {
        ItemTicketsDetail_ instance = new ItemTicketsDetail_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen at most once, even if onFinishInflate is called both by
        // build and by the framework; a second inflate would add the layout's children again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_tickets_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while it registers itself and injects the
        // adapter. The previous notifier is then put back, so an enclosing view that is being
        // built keeps its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = BaseNineImageAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextViewContent = ((TextView) hasViews.findViewById(R.id.ticket_content));
        mGridView = ((NoScrollGridView) hasViews.findViewById(R.id.nine_gridview));
        mTextViewCreateDate = ((TextView) hasViews.findViewById(R.id.create_date));
        mLayoutOp = ((LinearLayout) hasViews.findViewById(R.id.layout_op));
        mButtonOp2 = ((FButton) hasViews.findViewById(R.id.op2));
        mTextViewRole = ((TextView) hasViews.findViewById(R.id.tickes_role));
        mButtonOp1 = ((FButton) hasViews.findViewById(R.id.op1));
        // Each listener is attached only when its view was found in the inflated layout; op2 maps
        // to unsolveClick and op1 to solveClick.
        if (mButtonOp2 != null) {
            mButtonOp2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemTicketsDetail_.this.unsolveClick();
                }
            });
        }
        if (mButtonOp1 != null) {
            mButtonOp1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemTicketsDetail_.this.solveClick();
                }
            });
        }
        if (mGridView != null) {
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ItemTicketsDetail_.this.imageItemClick(position);
                }
            });
        }
    }
}
