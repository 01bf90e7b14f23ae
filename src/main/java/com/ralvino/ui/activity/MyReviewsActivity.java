package com.ralvino.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.CacheFragmentStatePagerAdapter;
import com.ralvino.ui.activity.base.BaseReviewsActivity;
import com.ralvino.ui.fragment.ReviewsFragment;
import com.ralvino.ui.fragment.ReviewsFragment_;
import com.ralvino.widget.SlidingTabLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的评测
 * The current user's reviews in three tabs (received, sent, liked), each a ReviewsFragment;
 * replies are written in the bar at the bottom. The tab bar lies over the lists and slides away
 * while a list is scrolled up.
 */
@EActivity(R.layout.activity_my_reviews)
public class MyReviewsActivity extends BaseReviewsActivity implements ObservableScrollViewCallbacks {

    /**
     * List kinds sent as the tabs' type: "1" received, "2" sent, "3" liked.
     */
    private static final String[] TYPES = {"1", "2", "3"};

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.pager)
    ViewPager mViewPager;

    @ViewById(R.id.sliding_tabs)
    SlidingTabLayout slidingTabLayout;

    @ViewById(R.id.include_edt_txt)
    LinearLayout mLayoutEditRoot;

    private NavigationAdapter mPagerAdapter;

    /**
     * Scroll position at which the current drag started moving the tab bar.
     */
    private int mBaseTranslationY;

    @AfterViews
    void init() {
        baseinit();
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText("我的评测");
    }

    private void initView() {
        mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        // All three tabs stay alive, so getUUID finds the fragment of whichever tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);

        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mViewPager);
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A reply started on the previous tab belongs to that tab's list.
                reset();
                showToolbar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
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
        if (ViewHelper.getTranslationY(slidingTabLayout) == toTranslationY) {
            return;
        }
        ViewPropertyAnimator.animate(slidingTabLayout).cancel();
        ViewPropertyAnimator.animate(slidingTabLayout).translationY(toTranslationY).setDuration(200).start();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (dragging) {
            int toolbarHeight = slidingTabLayout.getHeight();
            if (firstScroll && -toolbarHeight < ViewHelper.getTranslationY(slidingTabLayout)) {
                mBaseTranslationY = scrollY;
            }
            // The bar follows the finger, clamped between fully hidden and fully shown.
            float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
            ViewPropertyAnimator.animate(slidingTabLayout).cancel();
            ViewHelper.setTranslationY(slidingTabLayout, headerTranslationY);
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        mBaseTranslationY = 0;
        Fragment fragment = mPagerAdapter.getItemAt(mViewPager.getCurrentItem());
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        Scrollable scrollView = (Scrollable) fragment.getView().findViewById(R.id.listview);
        if (scrollView == null) {
            return;
        }
        // When the finger lifts the bar settles fully shown or fully hidden.
        if (scrollState == ScrollState.DOWN) {
            showToolbar();
        } else if (scrollState == ScrollState.UP) {
            if (slidingTabLayout.getHeight() <= scrollView.getCurrentScrollY()) {
                hideToolbar();
            } else {
                showToolbar();
            }
        } else if (!toolbarIsShown() && !toolbarIsHidden()) {
            showToolbar();
        }
    }
    /**
     * Null also while baseinit runs, before initView has made the pager adapter.
     */
    private ReviewsFragment getCurrentFragment() {
        return mPagerAdapter == null ? null : (ReviewsFragment) mPagerAdapter.getItemAt(mViewPager.getCurrentItem());
    }

    @Override
    protected LinearLayout getRootLayout() {
        return mLayoutEditRoot;
    }

    /**
     * The shown tab's list; null before its fragment is made.
     */
    @Override
    protected View getListView() {
        ReviewsFragment fragment = getCurrentFragment();
        return fragment == null ? null : fragment.getListView();
    }

    /**
     * Each tab has its own uuid, so a reply event is taken only from the tab in view.
     */
    @Override
    protected String getUUID() {
        ReviewsFragment fragment = getCurrentFragment();
        return fragment == null ? null : fragment.getUUID();
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        private final String[] TITLES = {"收到的", "发出的", "赞过的"};

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            return ReviewsFragment_.builder()
                    .type(TYPES[position])
                    .uuid(UUID.randomUUID().toString())
                    .arg_position(0)
                    .build();
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
