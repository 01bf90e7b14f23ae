/*
 * Builds one tab per adapter page inside an inner TabStrip and keeps it in step with a ViewPager
 * through InternalViewPagerListener. During a swipe, onPageScrolled gives the page index and
 * fraction to TabStrip, which blends the line between two tabs. It also scrolls this view so that
 * the current tab stays near the left edge. onPageSelected sets the selected flags, and each
 * callback is then passed on to the optional outside listener. Tab layout and even distribution
 * are read only while populateTabStrip runs, so changing them has no effect until setViewPager is
 * called again.
 */
package com.ralvino.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs for a ViewPager, one per page titled with the adapter's page title, with
 * a coloured line under the current tab that slides along as the pages are swiped. Tapping a tab
 * shows its page; the tab of the current page is marked selected.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Scaled by density in the constructor; scrollToTab leaves this much room to the left of the
     * current tab.
     */
    private static final int TITLE_OFFSET_DP = 24;
    private static final int TAB_PADDING_DP = 16;

    private final TabStrip mTabStrip;
    private final int mTitleOffset;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;
    private final InternalViewPagerListener mPageListener = new InternalViewPagerListener();
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the full width when the tabs are narrower, so
        // evenly weighted tabs span the whole row.
        setFillViewport(true);
        mTitleOffset = (int) (TITLE_OFFSET_DP * getResources().getDisplayMetrics().density);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Each tab is inflated from layoutResId and its title is put in the TextView textViewId.
     * Call before setViewPager.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * With true the tabs share the width equally instead of taking their own width. Call before
     * setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int color) {
        mTabStrip.setIndicatorColor(color);
    }

    /**
     * The pager's page changes are passed on to this listener after the tabs follow them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * The listener moves from the old pager to the new one. The tabs are built from the adapter's
     * count at this moment, and later adapter changes are not picked up. Passing null clears the
     * tabs and leaves no pager bound.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // With no adapter the strip stays empty until setViewPager runs again.
        if (adapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            if (mTabViewLayoutId != 0) {
                tabView = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
                // If the layout lacks this id the result is null, and the check below then leaves
                // the tab untitled.
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            } else {
                tabTitleView = new TextView(getContext());
                int padding = (int) (TAB_PADDING_DP * getResources().getDisplayMetrics().density);
                tabTitleView.setGravity(Gravity.CENTER);
                tabTitleView.setPadding(padding, padding, padding, padding);
                tabView = tabTitleView;
            }
            if (mDistributeEvenly) {
                // Inflating with the strip as parent and attachToRoot false gives LinearLayout
                // params, so the cast holds; the plain TextView has none and gets new ones.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                }
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // The tab of the pager's current page starts out selected.
            tabView.setSelected(i == mViewPager.getCurrentItem());
            mTabStrip.addView(tabView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * The target is the tab's left edge plus positionOffset pixels, less mTitleOffset everywhere
     * except at the first tab with no offset. HorizontalScrollView clamps the result to its range.
     * Example: a tab at left 200 px, an offset of 40 and a title offset of 48 give a scroll of
     * 192.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild == null) {
            return;
        }
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        if (tabIndex > 0 || positionOffset > 0) {
            // Keeps part of the previous tab in sight.
            targetScrollX -= mTitleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0, the value of SCROLL_STATE_IDLE, so a selection made before any scroll
         * counts as idle.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            // Positions outside the built tabs are ignored, such as pages added after the tabs
            // were built.
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = mTabStrip.getChildAt(position);
            // Example: at position 1 with offset 0.25 and a 120 px tab, the row scrolls 30 px past
            // tab 1's left edge.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A tap jumps without scroll callbacks, so the line is moved here when idle.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // The selected flags are updated whatever the scroll state, so a swipe also marks its
            // new tab.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The row holding the tabs; draws a thin bottom border and the current tab's line.
     */
    private static class TabStrip extends LinearLayout {
        private static final int BORDER_COLOR = 0x1A000000;

        private final Paint mIndicatorPaint = new Paint();
        private final Paint mBorderPaint = new Paint();
        private final int mIndicatorThickness;
        private final int mBorderThickness;
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            mIndicatorThickness = (int) (3 * density);
            // Example: density 1.5 gives a 4 px line (4.5 truncated) and a 1 px border, because
            // 0.75 truncates to 0 and is raised to the minimum of 1.
            mBorderThickness = Math.max(1, (int) (0.5f * density));
            mIndicatorPaint.setColor(0xFF33B5E5);
            mBorderPaint.setColor(BORDER_COLOR);
        }

        void setIndicatorColor(int color) {
            mIndicatorPaint.setColor(color);
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            // After a rebuild with fewer tabs, mSelectedPosition can point past the last child, so
            // it is checked against the count.
            if (getChildCount() > 0 && mSelectedPosition < getChildCount()) {
                View selectedTitle = getChildAt(mSelectedPosition);
                float left = selectedTitle.getLeft();
                float right = selectedTitle.getRight();
                // Between two pages the line spans between the two tabs by the swipe offset.
                if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                    View nextTitle = getChildAt(mSelectedPosition + 1);
                    // A linear blend: at offset 0.5, with the current tab spanning 0 to 100 and
                    // the next 100 to 180, the line covers 50 to 140.
                    left = mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left;
                    right = mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right;
                }
                canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);
            }
            // The border is drawn last, across the whole strip, so it lies over the bottom pixels
            // of the line.
            canvas.drawRect(0, height - mBorderThickness, getWidth(), height, mBorderPaint);
        }
    }
}
