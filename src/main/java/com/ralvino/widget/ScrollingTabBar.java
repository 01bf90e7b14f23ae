package com.ralvino.widget;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ralvino.R;
import com.ralvino.adapter.CacheFragmentStatePagerAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * The tab bar of a screen whose pages are lists (R.id.listview): it lies over the lists and slides
 * away while a list is scrolled up. The host activity is the lists' scroll callbacks and hands them
 * on to this bar.
 */
public class ScrollingTabBar implements ObservableScrollViewCallbacks {

    private final SlidingTabLayout slidingTabLayout;

    private final ViewPager mViewPager;

    private final CacheFragmentStatePagerAdapter mPagerAdapter;

    /**
     * Scroll position at which the current drag started moving the tab bar.
     */
    private int mBaseTranslationY;

    /**
     * Sets the tabs up for viewPager, which already shows pagerAdapter.
     */
    public ScrollingTabBar(SlidingTabLayout slidingTabLayout, ViewPager viewPager,
                           CacheFragmentStatePagerAdapter pagerAdapter) {
        this.slidingTabLayout = slidingTabLayout;
        mViewPager = viewPager;
        mPagerAdapter = pagerAdapter;

        // The tab layout and even spread must be set before setViewPager, which builds the tabs
        // from them.
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(slidingTabLayout.getResources().getColor(R.color.accent));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected();
                // The newly shown list may be at its top, where a hidden bar would block its
                // pull-down refresh.
                showToolbar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Called when another tab is chosen, before the bar is shown again.
     */
    protected void onTabSelected() {
    }

    /**
     * The shown tab's fragment; null before it is made.
     */
    public Fragment getCurrentFragment() {
        return mPagerAdapter.getItemAt(mViewPager.getCurrentItem());
    }

    /**
     * The lists only refresh on pull-down while the tab bar is fully shown.
     */
    public boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(slidingTabLayout) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewHelper.getTranslationY(slidingTabLayout) == -slidingTabLayout.getHeight();
    }

    private void showToolbar() {
        moveToolbar(0);
    }

    private void hideToolbar() {
        moveToolbar(-slidingTabLayout.getHeight());
    }

    private void moveToolbar(float toTranslationY) {
        // Nothing to animate when the bar already sits at the target.
        if (ViewHelper.getTranslationY(slidingTabLayout) == toTranslationY) {
            return;
        }
        // A slide still running is cancelled so two animations do not fight over the translation.
        ViewPropertyAnimator.animate(slidingTabLayout).cancel();
        ViewPropertyAnimator.animate(slidingTabLayout).translationY(toTranslationY).setDuration(200).start();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (dragging) {
            int toolbarHeight = slidingTabLayout.getHeight();
            // The base is taken only on the first scroll of a drag and only while the bar is not
            // fully hidden; a fully hidden bar keeps the old base.
            if (firstScroll && -toolbarHeight < ViewHelper.getTranslationY(slidingTabLayout)) {
                // Example: bar 100 px high, drag starts at scrollY 300, so base 300; at scrollY
                // 350 the bar sits at -50, and from 400 on it is clamped at -100.
                mBaseTranslationY = scrollY;
            }
            // The bar follows the finger, clamped between fully hidden and fully shown.
            float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
            // A running show or hide animation would otherwise overwrite the position set from the
            // finger.
            ViewPropertyAnimator.animate(slidingTabLayout).cancel();
            ViewHelper.setTranslationY(slidingTabLayout, headerTranslationY);
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // The next drag takes a fresh base.
        mBaseTranslationY = 0;
        Fragment fragment = getCurrentFragment();
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        // The page's R.id.listview must implement Scrollable for this cast.
        Scrollable scrollView = (Scrollable) fragment.getView().findViewById(R.id.listview);
        if (scrollView == null) {
            return;
        }
        // When the finger lifts the bar settles fully shown or fully hidden.
        if (scrollState == ScrollState.DOWN) {
            showToolbar();
        } else if (scrollState == ScrollState.UP) {
            // The bar hides only once the list has scrolled at least the bar's height; nearer the
            // top it stays shown.
            if (slidingTabLayout.getHeight() <= scrollView.getCurrentScrollY()) {
                hideToolbar();
            } else {
                showToolbar();
            }
        } else if (!toolbarIsShown() && !toolbarIsHidden()) {
            showToolbar();
        }
    }
}
