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
import com.ralvino.ui.fragment.ReviewsProductListFragment;
import com.ralvino.ui.fragment.ReviewsProductListFragment_;
import com.ralvino.widget.ScrollingTabBar;
import com.ralvino.widget.SlidingTabLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 产品点评
 * All reviews of project projectId in three tabs (most useful, newest, with photos), each a
 * ReviewsProductListFragment; replies are written in the bar at the bottom, and "撰写" writes a new
 * review. The tab bar lies over the lists and slides away while a list is scrolled up.
 */
@EActivity(R.layout.activity_reviews_detail_list)
public class ReviewsDetailListActivity extends BaseReviewsActivity implements ObservableScrollViewCallbacks {

    /**
     * Review sorts sent as the tabs' type: 1 most useful, 0 newest, 3 only those with photos.
     */
    private static final int[] TYPES = {1, 0, 3};

    @Extra
    String projectId;

    /**
     * This is injected from the string resource named evaluate. It is both the title here and the
     * title of the write screen.
     */
    @StringRes
    String evaluate;

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.right_text)
    TextView mTextViewWrite;

    @ViewById(R.id.pager)
    ViewPager mViewPager;

    @ViewById(R.id.sliding_tabs)
    SlidingTabLayout slidingTabLayout;

    @ViewById(R.id.include_edt_txt)
    LinearLayout mLayoutEditRoot;

    private ScrollingTabBar mTabBar;

    @AfterViews
    void init() {
        // baseinit runs before initView, so getListView and getUUID must handle a null mTabBar.
        baseinit();
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText(evaluate);
        // The right-hand title text is the button that opens a new review.
        mTextViewWrite.setText("撰写");
    }

    private void initView() {
        // The screen's client is made here if it does not exist yet, before the pager builds the
        // tab fragments.
        httpClient = getHttpClient();
        NavigationAdapter pagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        // All three tabs stay alive, so getUUID finds the fragment of whichever tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        // The offscreen limit is count − 1 (3 − 1 = 2). Adding a tab means raising it.
        mViewPager.setAdapter(pagerAdapter);

        mTabBar = new ScrollingTabBar(slidingTabLayout, mViewPager, pagerAdapter) {
            @Override
            protected void onTabSelected() {
                // A reply started on the previous tab belongs to that tab's list.
                reset();
            }
        };
    }

    @Click(R.id.right_text)
    void newReviews() {
        // projectId goes to the upload screen as its productId.
        UploadImageActivity_.intent(this).productId(projectId).type(4).title(evaluate).start();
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
     * Null until the pager is set up (baseinit asks for the list before initView).
     */
    private ReviewsProductListFragment getCurrentFragment() {
        if (mTabBar == null) {
            return null;
        }
        // The cast holds because createItem builds only ReviewsProductListFragment_ pages.
        return (ReviewsProductListFragment) mTabBar.getCurrentFragment();
    }

    @Override
    protected LinearLayout getRootLayout() {
        return mLayoutEditRoot;
    }

    /**
     * The shown tab's list; null before its fragment is made. Its own touch handler already
     * closes the reply bar.
     */
    @Override
    protected View getListView() {
        ReviewsProductListFragment fragment = getCurrentFragment();
        return fragment == null ? null : fragment.getListView();
    }

    /**
     * Each tab has its own uuid, so a reply event is taken only from the tab in view.
     */
    @Override
    protected String getUUID() {
        ReviewsProductListFragment fragment = getCurrentFragment();
        // With no fragment the uuid is null, so reply events are matched to no tab.
        return fragment == null ? null : fragment.getUUID();
    }

    @Override
    protected View getEmptyView() {
        // There is no empty view, so toggleEmptyView does nothing.
        return null;
    }

    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        private final String[] TITLES = {"最有用", "最新", "有图"};

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            // Every tab gets the same projectId. The tab at position 0 (最有用) sends type 1,
            // position 1 (最新) sends 0, and position 2 (有图) sends 3. The uuid is fresh on each
            // call.
            return ReviewsProductListFragment_.builder()
                    .pid(projectId)
                    .type(TYPES[position])
                    .uuid(UUID.randomUUID().toString())
                    .arg_position(0)
                    .build();
        }

        @Override
        public int getCount() {
            // This must equal TYPES.length, and it sets the offscreen limit above.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
