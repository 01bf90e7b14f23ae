package com.ralvino.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.CacheFragmentStatePagerAdapter;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.CustomerServiceFragment_;
import com.ralvino.widget.ScrollingTabBar;
import com.ralvino.widget.SlidingTabLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 客服 / 支持
 * The user's tickets (or, with isSupport, the supports handled as customer service) in two tabs,
 * pending and done, each a CustomerServiceFragment. The tab bar lies over the lists and slides
 * away while a list is scrolled up.
 */
@EActivity(R.layout.activity_my_customer_service)
public class MyCustomerServiceActivity extends BaseActivity implements ObservableScrollViewCallbacks {

    /**
     * List kinds sent as the tabs' type (see ServeLogic.getCustomerServiceList): tickets "1"
     * pending, "2" solved; supports "4" pending, "5" done.
     */
    private static final String[] TICKET_TYPES = {"1", "2"};
    /**
     * This has the same order as TITLES: index 0 is pending and index 1 is done.
     */
    private static final String[] SUPPORT_TYPES = {"4", "5"};

    /**
     * Shown as the screen title; a push opens the screen without it, and then the default for the
     * kind of list is shown.
     */
    @Extra
    String title;

    /**
     * Without the extra this stays false, and the ticket lists are shown.
     */
    @Extra
    boolean isSupport;

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.pager)
    ViewPager mViewPager;

    @ViewById(R.id.sliding_tabs)
    SlidingTabLayout slidingTabLayout;

    private ScrollingTabBar mTabBar;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {
        // A null or empty title falls back to "支持" for supports and to "客服" for tickets.
        mTextViewTitle.setText(TextUtils.isEmpty(title) ? (isSupport ? "支持" : "客服") : title);
    }

    private void initView() {
        NavigationAdapter pagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        // With two tabs, a limit of 1 keeps both pages loaded.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(pagerAdapter);

        // The scroll callbacks and toolbarIsShown use mTabBar, so they must not run before this
        // line.
        mTabBar = new ScrollingTabBar(slidingTabLayout, mViewPager, pagerAdapter);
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

    @Override
    protected View getEmptyView() {
        // There is no empty view, so toggleEmptyView does nothing.
        return null;
    }

    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        private final String[] TITLES = {"处理中", "已解决"};

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            // The type array is picked by isSupport and indexed by the same position as TITLES.
            // isSupport is also passed on, because the same type number means different lists.
            return CustomerServiceFragment_.builder()
                    .type(isSupport ? SUPPORT_TYPES[position] : TICKET_TYPES[position])
                    .isSupport(isSupport)
                    .arg_position(0)
                    .build();
        }

        @Override
        public int getCount() {
            // The tab count comes from TITLES, so both type arrays need at least this many
            // entries.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
