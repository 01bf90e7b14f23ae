/*
 * Shows one tab of a product grid with pull-to-refresh and automatic paging, picking its header
 * views from itemTabName. init builds the headers first, then wires the refresh frame, adapter and
 * load-more container. If isCahce is 1, it feeds cached JSON through pullDownRefresh as though it
 * came from the network. Pull-down and load-more ask ProductLogic for a page, and the results come
 * back through pullDownRefresh, pullUpRefresh and loadFinish. A pull-down result updates the
 * headers, replaces the grid data and is written back to ACache. Between onStart and onStop the
 * fragment is registered on EventBus, so a string event can redraw the adapter.
 */
package com.ralvino.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.adapter.ProductAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.ProductListModel;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.network.ACache;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderBannerPoints;
import com.ralvino.ui.view.HeaderBannerPoints_;
import com.ralvino.ui.view.HeaderTitle;
import com.ralvino.ui.view.HeaderTitle_;
import com.ralvino.ui.view.ViewBanner;
import com.ralvino.ui.view.ViewBannerExplore;
import com.ralvino.ui.view.ViewBannerExplore_;
import com.ralvino.ui.view.ViewBannerStore;
import com.ralvino.ui.view.ViewBannerStore2;
import com.ralvino.ui.view.ViewBannerStore2_;
import com.ralvino.ui.view.ViewBannerStore_;
import com.ralvino.ui.view.ViewBanner_;
import com.ralvino.widget.cube.GridViewWithHeaderAndFooter;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreGridViewContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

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
import org.androidannotations.annotations.res.DimensionRes;

/**
 * Plays three callback roles: DHPullRefreshHandle receives ProductLogic results, PtrHandler drives
 * the pull-down gesture, and LoadMoreHandler drives paging at the end of the list.
 */
@EFragment(R.layout.fragment_main_product_item)
public class MainProductItemFragment extends BaseFragment implements BaseLogic.DHPullRefreshHandle, PtrHandler, LoadMoreHandler {

    @ViewById(R.id.load_more_grid_view)
    GridViewWithHeaderAndFooter mGridView;
    @ViewById(R.id.load_more_grid_view_container)
    LoadMoreGridViewContainer mLoadMoreContainer;
    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @DimensionRes
    float space1;
    @Bean
    ProductAdapter adapter;
    private ViewBanner mViewSliderBanner;
    private ViewBannerExplore mViewBannerExplore;
    private ViewBannerStore mViewBannerStore;
    private ViewBannerStore2 mViewBannerStore2;
    @FragmentArg
    String itemTabName;
    @FragmentArg
    String attribute;
    /**
     * A value of 1 means cached data is shown first, and configPtr is then deferred to loadCache.
     * Any other value configures the refresh frame straight away in initRefreshView.
     */
    @FragmentArg
    int isCahce;

    private final String PAGE_NAME = "MainProductItemFragment";
    /**
     * Cache keys: only the "latest" and "sell" tabs map to one of these, and every other tab ends
     * up with an empty-string key.
     */
    private final String PAGE_ID_EXPLORE = "1000000";
    private final String PAGE_ID_SHOP = "1000002";

    /**
     * One-based page number. It is reset to 1 on pull-down and pre-incremented on each load-more,
     * so the first load-more asks for page 2.
     */
    private int page = 1;

    private HeaderBannerPoints header;
    private HeaderTitle mHeaderTitle;

    private NotifyCacheManager cacheManager;

    @AfterViews
    void init() {

        // Headers are added before initRefreshView attaches the adapter. loadCache runs last
        // because it pushes data into both the adapter and the headers.
        initView();
        initRefreshView();

        if (isCahce == 1) {
            loadCache();
        }
    }

    private void initView() {
        cacheManager = NotifyCacheManager.newInstance(getActivity());
        httpClient = getHttpClicet();

        // itemTabName must be non-null. "latest" gets a point banner, an explore banner and a
        // title. "sell" gets a slider, two store headers, a title and the "sell" item type.
        // "presell" gets nothing, and every other tab marks the adapter as a collection.
        if (itemTabName.equals("latest")) {
            addLatestBanner();
            addBannerExpore();
            addTitleHeader();
            mHeaderTitle.setTitle("全球新品", R.color.suject_title_color1);
        } else if (itemTabName.equals("sell")) {
            adapter.setType("sell");

            addBanner();
            addStoreHeader();
            addStoreHeader2();
            addTitleHeader();
            mHeaderTitle.setTitle("今日热卖", R.color.suject_title_color2);
        } else if (!itemTabName.equals("presell")) {
            adapter.setCollection(true);
        }

        //防止在滑动过程中刷屏
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        mLoadMoreContainer.setOnScrollListener(listener);
    }

    private void addLatestBanner() {
        header = HeaderBannerPoints_.build(getActivity(), HeaderBannerPoints.LATEST_HEADER);
        mGridView.addHeaderView(header);
    }

    private void addBanner() {
        mViewSliderBanner = ViewBanner_.build(getActivity());
        mGridView.addHeaderView(mViewSliderBanner);
    }

    private void addBannerExpore() {
        mViewBannerExplore = ViewBannerExplore_.build(getActivity());
        mGridView.addHeaderView(mViewBannerExplore);
    }

    private void addTitleHeader() {
        mHeaderTitle = HeaderTitle_.build(getActivity());
        mGridView.addHeaderView(mHeaderTitle);
    }

    private void addStoreHeader() {
        mViewBannerStore = ViewBannerStore_.build(getActivity());
        mGridView.addHeaderView(mViewBannerStore);
    }

    private void addStoreHeader2() {
        mViewBannerStore2 = ViewBannerStore2_.build(getActivity());
        mGridView.addHeaderView(mViewBannerStore2);
    }

    /**
     * Fills headers only for "latest" and "sell". Header views that take data once are filled on
     * the first response that finds them empty; later responses only toggle their visibility.
     */
    private void updateBanner(ProductListModel data) {

        // "latest" creates mViewBannerExplore and "sell" creates mViewSliderBanner. Other tabs
        // have neither, so they skip all header work.
        if (mViewSliderBanner != null || mViewBannerExplore != null) {
            if (itemTabName.equals("latest") || itemTabName.equals("sell")) {

                if (itemTabName.equals("latest")) {
                    mHeaderTitle.show();

                    // The explore banner is filled only while its content view has no children. A
                    // later non-empty response just shows it again, and an empty or null topic
                    // list hides it.
                    if (data.getTopics() != null && !data.getTopics().isEmpty() && mViewBannerExplore.getContentView().getChildCount() <= 0) {
                        mViewBannerExplore.addSecondData(data.getTopics());
                    } else if (data.getTopics() != null && !data.getTopics().isEmpty()) {
                        mViewBannerExplore.setVisibility(View.VISIBLE);
                    } else {
                        mViewBannerExplore.setVisibility(View.GONE);
                    }


                } else if (itemTabName.equals("sell")) {

                    // For example, on the first refresh the pager has 0 children, so the top data
                    // is added and auto-scroll starts. On the next refresh with top data present,
                    // the slider is only made visible.
                    if (data.getTop() != null && mViewSliderBanner.getViewPager().getChildCount() <= 0) {//一级栏目
                        mViewSliderBanner.addTopData(data.getTop());
                        mViewSliderBanner.startAutoScroll();
                    } else if (data.getTop() == null) {
                        mViewSliderBanner.setVisibility(View.GONE);
                    } else {
                        mViewSliderBanner.setVisibility(View.VISIBLE);
                    }

                    mHeaderTitle.show();

                    // The main-topics header is hidden when the list is null or empty. It is never
                    // made visible again here.
                    if (data.getTopics_main() != null && data.getTopics_main().size() > 0) {//主打栏目
                        mViewBannerStore2.setData(data.getTopics_main());
                    } else {
                        mViewBannerStore2.setVisibility(View.GONE);
                    }

                    // This header is reset with the topics on every pull-down, unlike the slider
                    // and the explore banner.
                    mViewBannerStore.setData(data.getTopics());
                }
            }

        }
    }

    private void initRefreshView() {

        // Stops horizontal swipes, such as those on the banner slider, from starting a pull-down.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(this);

        // With cached data requested, this configuration runs in loadCache, and only when the
        // cache is empty.
        if (isCahce != 1) {
            getDisplay().configPtr(mPtrFrameLayout);
        }


        mLoadMoreContainer.setAutoLoadMore(true);
        mLoadMoreContainer.useDefaultHeader();

        mGridView.setAdapter(adapter);
        // Only the "sell" grid drops its vertical spacing between rows.
        if (itemTabName.equals("sell")) {
            mGridView.setVerticalSpacing(0);
        }
        mLoadMoreContainer.setLoadMoreHandler(this);

    }

    /**
     * Treats 20 items as a full page. For example, 20 items means more pages may follow, 13 means
     * the end was reached, and 0 reports an empty result. A null list leaves the container's
     * loading state unchanged.
     */
    private void hasMore(List list) {
        if (list != null) {
            mLoadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 20);
        }


    }


    /**
     * Empty JSON is not cached. Entries last 1800 seconds, which is 30 minutes.
     */
    private void saveCache(String json) {

        if (!TextUtils.isEmpty(json)) {

            String pageid = "";
            if (itemTabName.equals("latest")) {
                pageid = PAGE_ID_EXPLORE;
            } else if (itemTabName.equals("sell")) {
                pageid = PAGE_ID_SHOP;
            }

            ACache.get(getActivity()).put(pageid, json, 1800);
        }

    }

    /**
     * Uses the same key choice as saveCache. A cache hit goes through pullDownRefresh, so headers,
     * grid and paging state are set exactly as after a network refresh.
     */
    private void loadCache() {

        String cacheid = "";
        if (itemTabName.equals("latest")) {
            cacheid = PAGE_ID_EXPLORE;
        } else if (itemTabName.equals("sell")) {
            cacheid = PAGE_ID_SHOP;
        }

        String json = ACache.get(getActivity()).getAsString(cacheid);

        if (!TextUtils.isEmpty(json)) {

            ProductListModel mCacheModel = ProductListModel.getData(json, ProductListModel.class);

            pullDownRefresh(mCacheModel);
        } else {

            getDisplay().configPtr(mPtrFrameLayout);
        }

    }


    @ItemClick(R.id.load_more_grid_view)
    void productItemClick(ProductModel item) {
        if (item != null) {
            // The id is turned into a string by concatenating it with an empty string.
            ProductDetailsActivity_.intent(this).projectId(item.getId() + "").start();
        }


    }


    @Override
    public void pullUpRefresh(Object data) {
        // Appends the next page without the getActivity check that pullDownRefresh uses.
        ProductListModel prduict = (ProductListModel) data;
        adapter.appendList(prduict.getProjects());
        hasMore(prduict.getProjects());
    }

    @Override
    public void pullDownRefresh(Object data) {
        // Skipped once the fragment is detached, because the headers and ACache need the activity.
        if (getActivity() != null) {
            ProductListModel prduict = (ProductListModel) data;
            updateBanner(prduict);
            adapter.reloadList(prduict.getProjects());
            hasMore(prduict.getProjects());
            saveCache(prduict.getJsonCache());

        }
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding HTTP requests, interrupting any running ones, as the fragment is
        // destroyed.
        if (httpClient != null) {
            httpClient.cancelAllRequests(true);
        }
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the grid rather than the content argument, so a pull starts only when the grid is
        // scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull-down always restarts paging from the first page.
        page = 1;
        ProductLogic.Instance().getProjectList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page, itemTabName, attribute);
    }


    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The page is advanced before the request, so page tracks the last page asked for.
        ProductLogic.Instance().getProjectList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_UP, this, ++page, itemTabName, attribute);

    }

    ///////////////////////////////////////
    //// EventBus
    //////////////////////////////////////

    public void onEventMainThread(String str) {
        // Only this exact string redraws the grid; any other string event is ignored.
        if ("refresh_product_list_adapter".equals(str)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events are handled only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
