/*
 * Shows an order list split into five status tabs that share one ListView, with pull-to-refresh
 * and automatic load-more. Choosing a tab maps its index to a status string and reloads page 1.
 * Pulling down reloads page 1 of the current status, and reaching the end requests the next page.
 * All three requests go through MyLogic with this activity as handler, and its pullDownRefresh,
 * pullUpRefresh and loadFinish callbacks replace or extend the adapter and stop the spinners.
 * currentPage and currentType are the shared state every request reads, and a string event on
 * EventBus triggers a fresh pull-down.
 */
package com.ralvino.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.CacheFragmentStatePagerAdapter;
import com.ralvino.adapter.OrderListAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.OrderListModel;
import com.ralvino.domain.model.objectmodel.BaseOrderModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.EmptyFragment_;
import com.ralvino.ui.view.HeaderTransparent;
import com.ralvino.ui.view.HeaderTransparent_;
import com.ralvino.widget.SlidingTabLayout;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity implements
        PtrHandler, LoadMoreHandler, BaseLogic.DHPullRefreshHandle {
    @ViewById(R.id.dh_toolbar)
    View mToolbarView;
    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;
    @ViewById(R.id.sliding_tabs)
    SlidingTabLayout slidingTabLayout;
    @ViewById(R.id.pager)
    ViewPager mViewPager;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewById(R.id.listview)
    ListView listView;
    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;
    @ViewById(R.id.layout_empty)
    View mLayoutEmpty;
    private HeaderTransparent header;
    @Bean
    OrderListAdapter adapter;
    private DHHttpClient httpClient;
    /**
     * Page number of the last request; a refresh or a tab switch resets it to 1, and load-more
     * pre-increments it.
     */
    private int currentPage = 1;
    private int currentTab = 0;
    /**
     * Status filter sent with every request; it starts at the first tab's value, so a refresh
     * before any tab change asks for all orders.
     */
    private String currentType = "all";
    private NavigationAdapter mPagerAdapter;

    @AfterViews
    void init() {
        // Registration lets onEventMainThread receive the refresh event; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initTitle();
        initView();
    }

    /**
     * 标题栏
     */
    private void initTitle() {
        mTextViewTitle.setText(R.string.my_order);
    }

    /**
     * 列表与标签页
     */
    private void initView() {
        httpClient = getHttpClient();
        header = HeaderTransparent_.build(this);
        // The header has no data item, so clicking it hands a null model to orderItemClick.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        mPtrFrameLayout.setPtrHandler(this);
        getScreenDisplay().configPtr(mPtrFrameLayout);
        
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);
        // Every page is an empty fragment, so the pager only supplies tabs and titles; the order
        // rows are shown by listView.
        mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        // A limit of 5 with 5 titles keeps every tab's fragment alive.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(mPagerAdapter);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);

        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mViewPager);
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                currentTab = i;
                // Each swipe or tab tap reloads from page 1 for the newly selected status.
                toOrderList(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    
    }


    /*
    *  下拉刷新
    */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Checks listView rather than the passed content view, so a pull only starts when the list
        // is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // A pull-down always restarts paging, so the next load-more asks for page 2.
        currentPage = 1;
        MyLogic.Instance().getMyOrderList(this, httpClient,
                BaseLogic.RefreshType.PULL_DOWN, this,currentPage,currentType);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Pre-increment: after page 1 is shown, the first load-more requests page 2 and leaves
        // currentPage at 2.
        MyLogic.Instance().getMyOrderList(this, httpClient,
                BaseLogic.RefreshType.PULL_UP, this,++currentPage,currentType);
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        OrderListModel model = (OrderListModel)responseObj;
        // The first flag is true only for an empty page and the second only when the page held 10
        // or more orders; a page of 7 passes false, false.
        loadMoreContainer.loadMoreFinish(model.getOrders().isEmpty(), model
                .getOrders().size() >= 10);
        // Appends to the rows already shown and leaves the empty-view state as it was.
        adapter.appendList(model.getOrders());
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        OrderListModel model = (OrderListModel)responseObj;
        loadMoreContainer.loadMoreFinish(model.getOrders().isEmpty(), model
                .getOrders().size() >= 10);
        // Replaces all rows, then passes toggleEmptyView whether the adapter is now empty;
        // getEmptyView below supplies mLayoutEmpty.
        adapter.reloadList(model.getOrders());
        toggleEmptyView(adapter.isEmpty());
    }

    @Override
    public void loadFinish() {
        // Ends both the pull-refresh animation and the dialog that toOrderList opens, so one
        // callback closes out either kind of request.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }
  /*
  *  切换页面
  */
    private void toOrderList(int type) {
        showLoadingDialog();
        // Indices follow the TITLES order in NavigationAdapter; an index outside 0–4 keeps the
        // previous currentType.
        switch (type) {
            case 0:
                currentType="all";
                break;
            case 1:
                currentType="preparing";
                break;
            case 2:
                currentType="shipped";
                break;
            case 3:
                currentType="received";
                break;
            case 4:
                currentType="refunded";
                break;

            default:
                break;
        }
        currentPage=1;
        MyLogic.Instance().getMyOrderList(this, httpClient, BaseLogic.RefreshType.PULL_DOWN, this, currentPage, currentType);
    }



    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        /**
         * The five titles set getCount, and with it the number of tabs that toOrderList maps.
         */
        private final String[] TITLES = {"所有", "待发回报", "已发回报", "已签收", "已退款"};
        private int mScrollY;

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setScrollY(int scrollY) {
            mScrollY = scrollY;
        }

        @Override
        protected Fragment createItem(int position) {
            // Each position gets a fresh empty fragment.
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

    @Override
    protected View getEmptyView() {
        return mLayoutEmpty;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, then cancels the client's pending requests.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        httpClient.cancelAllRequests(true);
    }

    @ItemClick(R.id.listview)
    void orderItemClick(BaseOrderModel model){
        // Null when the list header row added in initView is clicked.
        if (model == null) {
            return;
        }
        // The order id travels as a string extra.
        OrderDetailsActivity_.intent(this).id("" + model.getId()).start();
    }

    public void onEventMainThread(String event) {
        // OrderDetailsActivity posts this after a receive, delete or cancel succeeds; autoRefresh
        // starts a pull-down, reloading page 1 of the current status.
        if ("refresh_my_order_list".equals(event))
            mPtrFrameLayout.autoRefresh();
    }

}
