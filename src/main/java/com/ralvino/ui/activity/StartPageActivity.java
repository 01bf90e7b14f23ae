/*
 * Shows a three-page intro pager. Tapping any page moves to the next one, and tapping the last
 * page finishes the activity. Swipe-back is turned on only while the last page is current, from
 * the right edge with a half-screen-wide touch area. The enabled state is updated both in next and
 * in onPageSelected, which receives page changes through the indicator's listener.
 */
package com.ralvino.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvino.R;
import com.ralvino.adapter.DHPagerAdapter;
import com.ralvino.lib.SwipeBackLayout;
import com.ralvino.lib.app.SwipeBackActivity;
import com.ralvino.ui.view.StartPageItem;
import com.ralvino.ui.view.StartPageItem_;
import com.ralvino.utils.DeviceUtils;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_start_page)
public class StartPageActivity extends SwipeBackActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    @ViewById(R.id.view_pager)
    ViewPager mViewPager;

    @ViewById(R.id.indicator_default)
    CircleIndicator mCircleIndicator;

    @Bean
    DHPagerAdapter mPagerAdapter;

    private SwipeBackLayout mSwipeBackLayout;

    /**
     * Must equal the number of pages added in initViewPager; the last index is PAGE_COUNT - 1 = 2.
     */
    private final int PAGE_COUNT = 3;


    @AfterViews
    void init() {
        initView();
        initViewPager();
    }

    private void initView() {
        mSwipeBackLayout = getSwipeBackLayout();
        // Swipe-back tracks the right edge with a touch area half the screen width wide, and stays
        // disabled because the pager opens on the first page.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_RIGHT);
        mSwipeBackLayout.setEdgeSize(DeviceUtils.getScreenWidth(this) / 2);
        setSwipeBackEnable(false);
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void initViewPager() {
        StartPageItem page1 = StartPageItem_.build(this).setImageSrc(R.drawable.start_page1);
        StartPageItem page2 = StartPageItem_.build(this).setImageSrc(R.drawable.start_page2);
        StartPageItem page3 = StartPageItem_.build(this).setImageSrc(R.drawable.start_page3);
        page1.setOnClickListener(this);
        page2.setOnClickListener(this);
        page3.setOnClickListener(this);
        mPagerAdapter.addView(page1);
        mPagerAdapter.addView(page2);
        mPagerAdapter.addView(page3);
        // The indicator is bound after all three pages are added, and page changes reach
        // onPageSelected through its listener.
        mCircleIndicator.setViewPager(mViewPager);
        mCircleIndicator.setOnPageChangeListener(this);
    }

    /**
     * 点击进入下一页面
     */
    public void next() {
        // From index 1 the pager moves to 2 and swipe-back turns on; from index 2 the activity
        // finishes.
        if (mViewPager.getCurrentItem() < PAGE_COUNT - 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            // Swipe back follows the new page here as well as in onPageSelected.
            setSwipeBackEnable(mViewPager.getCurrentItem() == PAGE_COUNT - 1);
        } else {
            finish();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipe-back is on only for the last page, index 2.
        if (position == PAGE_COUNT - 1) {
            setSwipeBackEnable(true);
        } else {
            setSwipeBackEnable(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        next();
    }
}
