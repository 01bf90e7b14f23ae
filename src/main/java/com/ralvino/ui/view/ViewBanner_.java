/*
 * Wires ViewBanner's fields. The constructor registers this instance on its own notifier and
 * fetches the pager adapter. Inflation in onFinishInflate fires that notifier, so onViewChanged
 * binds the pager, indicator and containers and then calls init.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvino.R;
import com.ralvino.adapter.DHPagerAdapter_;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewBanner_ extends ViewBanner implements HasViews, OnViewChangedListener {

  /**
   * Guards against inflating twice, because build calls onFinishInflate directly and the framework
   * may call it again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ViewBanner_(Context context) {
    super(context);
    init_();
  }

  public static ViewBanner build(Context context) {
    ViewBanner_ instance = new ViewBanner_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_banner, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The shared notifier is swapped so that registration goes to this instance's notifier. It is
    // restored afterwards so any enclosing construction keeps its own.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mPagerAdapter = DHPagerAdapter_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mViewPager = ((ViewPager) hasViews.findViewById(R.id.viewpager_banner));
    mCircleIndicator = ((CircleIndicator) hasViews.findViewById(R.id.indicator_default));
    mRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout_viewpager));
    mLayout = ((LinearLayout) hasViews.findViewById(R.id.view_pager_content));
    // Runs last so that init sees every bound view.
    init();
  }

}
