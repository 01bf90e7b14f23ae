/*
 * Concrete ViewBannerExplore that reads its dimension fields from resources in the constructor,
 * inflates view_banner_explore into itself once, and binds the three layout fields by id. The
 * dimensions are set as soon as the constructor returns. The view fields stay null until
 * onFinishInflate() runs, which build() does straight away.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralvino.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewBannerExplore_
    extends ViewBannerExplore
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a repeated onFinishInflate() inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewBannerExplore_(Context context) {
        super(context);
        init_();
    }

    public static ViewBannerExplore build(Context context) {
        ViewBannerExplore_ instance = new ViewBannerExplore_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_banner_explore, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources = getContext().getResources();
        // getDimension returns a float already converted to pixels for the device density.
        subject_height = resources.getDimension(R.dimen.subject_height);
        space2 = resources.getDimension(R.dimen.space2);
        space3 = resources.getDimension(R.dimen.space3);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasviews) {
        // Each cast must match the view type in view_banner_explore, or a ClassCastException is
        // thrown here.
        mLayoutTitle = (LinearLayout)hasviews.findViewById(R.id.layout_title);
        mLayoutSecond = (LinearLayout)hasviews.findViewById(R.id.banner_content);
        mLayoutSubject = (HorizontalScrollView)hasviews.findViewById(R.id.layout_subject);
    }
}
