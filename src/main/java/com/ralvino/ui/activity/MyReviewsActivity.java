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
import com.ralvino.widget.ScrollingTabBar;
import com.ralvino.widget.SlidingTabLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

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

    private ScrollingTabBar mTabBar;

    @AfterViews
    void init() {
        // baseinit runs before initView, so getCurrentFragment must cope with a null mTabBar.
        baseinit();
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText("我的评测");
    }

    private void initView() {
        // The screen's client is made here if it does not exist yet, before the pager builds the
        // tab fragments.
        httpClient = getHttpClient();
        NavigationAdapter pagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        // All three tabs stay alive, so getUUID finds the fragment of whichever tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        // The offscreen limit is count − 1 (3 − 1 = 2). A fourth tab would need 3 to keep every
        // tab alive.
        mViewPager.setAdapter(pagerAdapter);

        // The bar is subclassed only to hook tab changes, because the reply state here depends on
        // the tab.
        mTabBar = new ScrollingTabBar(slidingTabLayout, mViewPager, pagerAdapter) {
            @Override
            protected void onTabSelected() {
                // A reply started on the previous tab belongs to that tab's list.
                reset();
            }
        };
    }

    /**
     * The lists only refresh on pull-down while the tab bar is fully shown.
     */
    public boolean toolbarIsShown() {
        // This throws a NullPointerException if it is called before initView.
        return mTabBar.toolbarIsShown();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        mTabBar.onScrollChanged(scrollY, firstScroll, dragging);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        mTabBar.onUpOrCancelMotionEvent(scrollState);
    }

    /**
     * Null also while baseinit runs, before initView has made the tab bar.
     */
    private ReviewsFragment getCurrentFragment() {
        // The cast holds because createItem builds only ReviewsFragment_ pages.
        return mTabBar == null ? null : (ReviewsFragment) mTabBar.getCurrentFragment();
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
        // With no fragment the uuid is null, so no tab's reply event matches.
        return fragment == null ? null : fragment.getUUID();
    }

    @Override
    protected View getEmptyView() {
        // There is no empty view, so toggleEmptyView does nothing.
        return null;
    }

    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        private final String[] TITLES = {"收到的", "发出的", "赞过的"};

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            // Each call draws a new random uuid, so no two pages built here share one. TYPES and
            // TITLES are indexed together.
            return ReviewsFragment_.builder()
                    .type(TYPES[position])
                    .uuid(UUID.randomUUID().toString())
                    .arg_position(0)
                    .build();
        }

        @Override
        public int getCount() {
            // This must equal TYPES.length (3), and it sets the offscreen limit above.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
