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
import com.ralvino.widget.SlidingTabLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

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
        mTextViewTitle.setText(evaluate);
        mTextViewWrite.setText("撰写");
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

    @Click(R.id.right_text)
    void newReviews() {
        UploadImageActivity_.intent(this).productId(projectId).type(4).title(evaluate).start();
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
     * Null until the pager is set up (baseinit asks for the list before initView).
     */
    private ReviewsProductListFragment getCurrentFragment() {
        if (mPagerAdapter == null) {
            return null;
        }
        return (ReviewsProductListFragment) mPagerAdapter.getItemAt(mViewPager.getCurrentItem());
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
        return fragment == null ? null : fragment.getUUID();
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        private final String[] TITLES = {"最有用", "最新", "有图"};

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            return ReviewsProductListFragment_.builder()
                    .pid(projectId)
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
