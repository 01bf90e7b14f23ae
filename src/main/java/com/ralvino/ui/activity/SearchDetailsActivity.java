/*
 * Builds a three-tab search results screen for one keyword. init sets the keyword as the title. It
 * then gives the pager an adapter that makes a different search fragment for each tab, each given
 * the keyword as q, and wraps the tab layout, pager and adapter in a ScrollingTabBar. The lists'
 * scroll callbacks come to this activity and are passed on to that tab bar, which also answers
 * toolbarIsShown.
 */
package com.ralvino.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.CacheFragmentStatePagerAdapter;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.SearchTab1Fragment_;
import com.ralvino.ui.fragment.SearchTab2Fragment_;
import com.ralvino.ui.fragment.SearchTab3Fragment_;
import com.ralvino.widget.ScrollingTabBar;
import com.ralvino.widget.SlidingTabLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 搜索结果
 * Results for keyword in three tabs: projects, posts and users. The tab bar lies over the lists
 * and slides away while a list is scrolled up.
 */
@EActivity(R.layout.activity_search_details)
public class SearchDetailsActivity extends BaseActivity implements ObservableScrollViewCallbacks {

    /**
     * Used twice: as the screen title and as the query of every tab.
     */
    @Extra
    String keyword;

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.pager)
    ViewPager mViewPager;

    @ViewById(R.id.sliding_tabs)
    SlidingTabLayout slidingTabLayout;

    /**
     * Null until initView runs; toolbarIsShown and both scroll callbacks that use it depend on
     * init having run first.
     */
    private ScrollingTabBar mTabBar;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText(keyword);
    }

    private void initView() {
        NavigationAdapter pagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        // All three tabs stay alive, so switching back does not search again.
        mViewPager.setOffscreenPageLimit(2);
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
    protected View getEmptyView() {
        // With null, toggleEmptyView in BaseActivity leaves this screen unchanged.
        return null;
    }

    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        /**
         * getCount takes this length, so adding a title adds a tab; createItem must then gain a
         * case for it.
         */
        private final String[] TITLES = {"项目", "话题", "用户"};

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment fragment;
            // Position 0 gives the project search and 1 the post search; any other position falls
            // to the user search. With three titles, only position 2 reaches the default branch.
            switch (position) {
                case 0:
                    fragment = SearchTab1Fragment_.builder().q(keyword).arg_position(0).build();
                    break;
                case 1:
                    fragment = SearchTab2Fragment_.builder().q(keyword).arg_position(0).build();
                    break;
                default:
                    fragment = SearchTab3Fragment_.builder().q(keyword).arg_position(0).build();
                    break;
            }
            return fragment;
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
