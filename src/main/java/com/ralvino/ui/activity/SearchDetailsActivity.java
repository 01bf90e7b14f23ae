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
import com.ralvino.widget.SlidingTabLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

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

    @Extra
    String keyword;

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.pager)
    ViewPager mViewPager;

    @ViewById(R.id.sliding_tabs)
    SlidingTabLayout slidingTabLayout;

    private NavigationAdapter mPagerAdapter;

    /**
     * Scroll position at which the current drag started moving the tab bar.
     */
    private int mBaseTranslationY;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText(keyword);
    }

    private void initView() {
        mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        // All three tabs stay alive, so switching back does not search again.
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

    @Override
    protected View getEmptyView() {
        return null;
    }

    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        private final String[] TITLES = {"项目", "话题", "用户"};

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment fragment;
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
