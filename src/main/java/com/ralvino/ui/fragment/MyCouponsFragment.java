/*
 * Shows the user's coupons in one pull-to-refresh list with load-more paging, filtered by three
 * tabs whose pager pages come from EmptyFragment_. Selecting a tab maps its index to a type string
 * and reloads page 1. Pull-down also reloads page 1 with the current type, and load-more requests
 * the next page. MyLogic returns results through pullDownRefresh, which replaces the adapter's
 * list, or pullUpRefresh, which appends to it; both update the load-more state. currentPage and
 * currentType are the state these paths share, and fragment arguments can show a coupon dialog
 * once when the views are ready.
 */
package com.ralvino.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.CacheFragmentStatePagerAdapter;
import com.ralvino.adapter.CouponsListAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.CouponsListModel;
import com.ralvino.domain.model.objectmodel.CouponsModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderTransparent;
import com.ralvino.ui.view.HeaderTransparent_;
import com.ralvino.widget.CouponDialog;
import com.ralvino.widget.SlidingTabLayout;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_coupons)
public class MyCouponsFragment extends BaseFragment implements PtrHandler, LoadMoreHandler, BaseLogic.DHPullRefreshHandle {


    /**
     * When true, initView shows a CouponDialog filled with amout and time.
     */
    @FragmentArg
    boolean isShowDialog;

    @FragmentArg
    String amout;

    @FragmentArg
    String time;

    @ViewById(R.id.sliding_tabs)
    SlidingTabLayout slidingTabLayout;

    @ViewById(R.id.pager)
    ViewPager mViewPager;

    private NavigationAdapter mPagerAdapter;

    /**
     * Built in initView and added as the list header before the adapter is set.
     */
    private HeaderTransparent header;

    @ViewById(R.id.listview)
    ListView listView;
    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;
    @Bean
    CouponsListAdapter adapter;

    private DHHttpClient httpClient;

    /**
     * Page number of the last request. It is reset to 1 on a tab change or pull-down and increased
     * before each load-more, so the first load-more asks for page 2.
     */
    private int currentPage = 1;
    private int currentTab = 0;
    /**
     * Coupon type sent with every request; the first tab uses the empty string.
     */
    private String currentType = "";

    @AfterViews
    void init() {
        initView();
    }

    private void initView() {
        httpClient = getHttpClicet();
        if (isShowDialog) {
            CouponDialog dialog = new CouponDialog(getActivity());
            dialog.initData(amout, time);
            dialog.show();
        }

        // The header is added before setAdapter, which older ListView versions require.
        header = HeaderTransparent_.build(getActivity());
        listView.addHeaderView(header);
        listView.setAdapter(adapter);

        mPtrFrameLayout.setPtrHandler(this);
        getDisplay().configPtr(mPtrFrameLayout);

        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

        mPagerAdapter = new NavigationAdapter(getChildFragmentManager());
        // With three tabs, a limit of 3 keeps every tab page alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mPagerAdapter);

        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mViewPager);
        // Only onPageSelected acts: it records the tab and reloads the list for that tab's type.
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                toOrderList(position);

            }
        });
    }

    /**
     * Indexes 0, 1 and 2 map to "", "connected" and "expired", and any other index keeps the
     * previous type. For example, selecting tab 2 sets "expired" and requests page 1 as PULL_DOWN,
     * so the list is replaced.
     */
    private void toOrderList(int index) {
        showLoadingDialog();
        switch (index) {
            case 0:
                currentType = "";
                break;
            case 1:
                currentType = "connected";
                break;
            case 2:
                currentType = "expired";
                break;
        }
        currentPage = 1;
        MyLogic.Instance().getMyCouponsList(getActivity(), getHttpClicet(), BaseLogic.RefreshType.PULL_DOWN, this, currentPage, currentType);
    }

    /**
     * A page of 10 or more items counts as full. For example, 7 items end paging, while 10 allow
     * another load-more, and an empty list is reported as an empty result.
     */
    private void hasMore(List list) {
        loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 10);
    }

    @ItemClick(R.id.listview)
    void itemClick(CouponsModel model) {
        if (model == null) {
            return;
        }
        ProductDetailsActivity_.intent(this).projectId(model.getProject_id()).start();
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        CouponsListModel model = (CouponsListModel) responseObj;
        // Adds the next page to the items already shown.
        adapter.appendList(model.getCoupons());
        hasMore(model.getCoupons());
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        CouponsListModel model = (CouponsListModel) responseObj;
        // Replaces the whole list; used for the first load, tab changes and pull-down.
        adapter.reloadList(model.getCoupons());
        hasMore(model.getCoupons());
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Pull-down is allowed only while the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        currentPage = 1;
        MyLogic.Instance().getMyCouponsList(getActivity(), getHttpClicet(), BaseLogic.RefreshType.PULL_DOWN, this, currentPage, currentType);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The counter is increased before the request, so each load-more asks for the page after
        // the last one requested.
        MyLogic.Instance().getMyCouponsList(getActivity(), getHttpClicet(), BaseLogic.RefreshType.PULL_UP, this, ++currentPage, currentType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        httpClient.cancelAllRequests(true);
    }

    /**
     * Supplies only tab titles and the page count; the coupons appear in the fragment's own list,
     * not in these pages.
     */
    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        private final String[] TITLES = new String[]{
                "未使用",
                "已使用",
                "已过期",
        };

        private int mScrollY;

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setScrollY(int scrollY) {
            mScrollY = scrollY;
        }

        @Override
        protected Fragment createItem(int position) {
            return EmptyFragment_.builder().build();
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
