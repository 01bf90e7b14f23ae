/*
 * Builds a two-tab comments screen. After the views are bound, init runs the base setup and sets
 * the title. It then gives the pager an adapter that makes one CommentsFragment per tab, and wraps
 * the tab layout, pager and adapter in a ScrollingTabBar. Scroll callbacks from the lists come to
 * this activity and are passed on to that tab bar, which also answers toolbarIsShown. The reply
 * bar's root is handed to the base class through getRootLayout.
 */
package com.ralvino.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.CacheFragmentStatePagerAdapter;
import com.ralvino.ui.activity.base.BaseCommentsActivity;
import com.ralvino.ui.fragment.CommentsFragment_;
import com.ralvino.widget.ScrollingTabBar;
import com.ralvino.widget.SlidingTabLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的评论
 * Comments the current user received and sent, in two tabs, each a CommentsFragment; replies are
 * written in the bar at the bottom. The tab bar lies over the lists and slides away while a list
 * is scrolled up.
 */
@EActivity(R.layout.activity_my_comments)
public class MyCommentsActivity extends BaseCommentsActivity implements ObservableScrollViewCallbacks {

    /**
     * List kinds sent as the tabs' type: "1" received, "2" sent.
     */
    private static final String[] TYPES = {"1", "2"};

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
        // baseinit runs before initView, so mTabBar is still null while it runs; toolbarIsShown
        // and the scroll callbacks need initView to have run first.
        baseinit();
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText("我的评论");
    }

    private void initView() {
        httpClient = getHttpClient();
        NavigationAdapter pagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        // A limit of 1 keeps the page on each side of the shown one, and with only two tabs both
        // fragments stay alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(pagerAdapter);

        mTabBar = new ScrollingTabBar(slidingTabLayout, mViewPager, pagerAdapter);
    }

    /**
     * The lists only refresh on pull-down while the tab bar is fully shown.
     */
    public boolean toolbarIsShown() {
        return mTabBar.toolbarIsShown();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        mTabBar.onScrollChanged(scrollY, firstScroll, dragging);
    }

    /**
     * Touch-down needs no work; only scroll changes and the finger's release move the tab bar.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        mTabBar.onUpOrCancelMotionEvent(scrollState);
    }

    @Override
    protected LinearLayout getRootLayout() {
        return mLayoutEditRoot;
    }

    @Override
    protected View getEmptyView() {
        // With null, toggleEmptyView in BaseActivity changes nothing on this screen.
        return null;
    }

    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        /**
         * Titles match TYPES by index (0 received, 1 sent), and getCount uses this length, so both
         * arrays must keep the same size.
         */
        private final String[] TITLES = {"收到的", "发出的"};

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            return CommentsFragment_.builder().type(TYPES[position]).arg_position(0).build();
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
