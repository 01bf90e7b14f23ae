/*
 * Shows a product list for one tab, loaded from a two-level disk cache and then refreshed by
 * pull-down requests. Only the "sell" tab gets a banner, two store headers and a footer, and
 * updateBanner and pullDownRefresh skip those views when they were not built. Each pull-down
 * requests page 1 for the tab name and attribute; the result feeds the banner views, reloads the
 * adapter and is written back to the cache. EventBus string events, received only while the
 * fragment is started, redraw the adapter.
 */
package com.ralvino.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.adapter.MainIndexAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.ProductListModel;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.lib.pinnedheader.PinnedHeaderListView;
import com.ralvino.network.ACache;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.FooterMainIndex;
import com.ralvino.ui.view.FooterMainIndex_;
import com.ralvino.ui.view.ViewBanner;
import com.ralvino.ui.view.ViewBannerStore;
import com.ralvino.ui.view.ViewBannerStore2;
import com.ralvino.ui.view.ViewBannerStore2_;
import com.ralvino.ui.view.ViewBannerStore_;
import com.ralvino.ui.view.ViewBanner_;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

/**
 * 首页
 */
@EFragment(R.layout.fragment_main_index)
public class MainIndexFragment extends BaseFragment implements BaseLogic.DHPullRefreshHandle,
        PtrHandler {
    private final String PAGE_NAME = "MainProductItemFragment";
    /**
     * Cache key for the copy written with a time argument; loadCache reads it first.
     */
    private final String PAGE_ID_SHOP = "1000002";
    /**
     * Cache key for the copy written without a time argument; it is the fallback when the first
     * key is empty.
     */
    private final String CACHE = "long_cache_1000002";
    /**
     * Built only on the "sell" tab; otherwise it stays null and no footer is shown.
     */
    private FooterMainIndex footer;
    @FragmentArg
    String itemTabName;
    @FragmentArg
    String attribute;
    /**
     * When 1, configPtr waits until loadCache finds the PAGE_ID entry empty.
     */
    @FragmentArg
    int isCahce;//是否有缓存

    @ViewById(R.id.listview)
    PinnedHeaderListView listView;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @Bean
    MainIndexAdapter adapter;
    private ViewBanner mViewSliderBanner;
    private ViewBannerStore mViewBannerStore;
    private ViewBannerStore2 mViewBannerStore2;
    /**
     * Always 1 when sent, because onRefreshBegin resets it before each request.
     */
    private int page = 1;

    @DimensionRes
    float space1;

    private NotifyCacheManager cacheManager;

    @AfterViews
    void init() {
        initView();
        initRefreshView();
        loadCache();
    }

    private void initView() {
        cacheManager = NotifyCacheManager.newInstance(getActivity());
        httpClient = getHttpClicet();
        // itemTabName must not be null. On "sell", the headers are added in the order banner,
        // store, store2, so they appear top to bottom in that order above the products.
        if (itemTabName.equals("sell")) {
            addBanner();
            addStoreHeader();
            addStoreHeader2();
            addFooter();
        }

        // Image loading pauses during flings but not during normal scrolling.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance()
                , false, true);
        listView.setOnScrollListener(listener);

    }

    private void addBanner() {
        mViewSliderBanner = ViewBanner_.build(getActivity());
        listView.addHeaderView(mViewSliderBanner);
    }

    private void addFooter() {
        footer = FooterMainIndex_.build(getActivity());
        // Added as not selectable, so tapping the footer does not call productItemClick.
        listView.addFooterView(footer, null, false);
    }

    private void addStoreHeader() {
        mViewBannerStore = ViewBannerStore_.build(getActivity());
        listView.addHeaderView(mViewBannerStore);
    }

    private void addStoreHeader2() {
        mViewBannerStore2 = ViewBannerStore2_.build(getActivity());
        listView.addHeaderView(mViewBannerStore2);
    }

    private void updateBanner(ProductListModel model) {
        // mViewSliderBanner is null on tabs other than "sell", so this whole method does nothing
        // there.
        if (null != mViewSliderBanner) {
            // 只在 sell 列表中显示广告banner
            if (itemTabName.equals("sell")) {
                if (model.getTop() != null && mViewSliderBanner.getViewPager().getChildCount() <= 0) {
                    mViewSliderBanner.addTopData(model.getTop());
                    mViewSliderBanner.startAutoScroll();
                } else if (model.getTop() == null) {
                    mViewSliderBanner.setVisibility(View.GONE);
                } else {
                    mViewSliderBanner.setVisibility(View.VISIBLE);
                }
                // The second store header is hidden when topics_main is null or empty.
                if (model.getTopics_main() != null && model.getTopics_main().size() > 0) {
                    mViewBannerStore2.setData(model.getTopics_main());
                } else {
                    mViewBannerStore2.setVisibility(View.GONE);
                }
                // The topics are passed even when they are null.
                mViewBannerStore.setData(model.getTopics());
            }
        }
    }

    private void initRefreshView() {
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        // Ties the pull header's last-update time to this fragment.
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(this);
        if (isCahce != 1) {
            getDisplay().configPtr(mPtrFrameLayout);
        }
        // Section headers scroll with the list instead of pinning to the top.
        listView.setPinHeaders(false);
        listView.setAdapter(adapter);
    }

    private void saveCache(String data) {
        if (!TextUtils.isEmpty(data)) {
            ACache.get(getActivity()).put(PAGE_ID_SHOP, data, 1800);
            ACache.get(getActivity()).put(CACHE, data);
        }
    }

    /**
     * Passes cached JSON to pullDownRefresh, so products appear before any network response. If
     * the PAGE_ID copy is empty, the CACHE copy is used and configPtr is applied for isCahce 1.
     */
    private void loadCache() {
        String json = ACache.get(getActivity()).getAsString(PAGE_ID_SHOP);
        if (!TextUtils.isEmpty(json)) {
            ProductListModel model = ProductListModel.getData(json, ProductListModel.class);
            pullDownRefresh(model);
        } else {
            String cache = ACache.get(getActivity()).getAsString(CACHE);
            if (!TextUtils.isEmpty(cache)) {
                ProductListModel model = ProductListModel.getData(cache, ProductListModel.class);
                pullDownRefresh(model);

            }
            if (isCahce == 1)
                getDisplay().configPtr(mPtrFrameLayout);

        }
    }

    @ItemClick(R.id.include_common_productlist_item_container)
    void productItemClick(ProductModel model) {
        if (null != model)
            ProductDetailsActivity_.intent(this).projectId(model.getId() + "").start();
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        // A response that arrives after detaching is dropped, because the views and cache need the
        // activity.
        if (getActivity() != null) {
            ProductListModel model = (ProductListModel) responseObj;
            updateBanner(model);
            // footer only exists on the "sell" tab
            if (footer != null) {
                // Shows the footer 500 ms later rather than at once.
                footer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footer.showFooter();
                    }
                }, 500);
            }
            // When the model has no default topic, the adapter keeps its current rows.
            if (model.getDefault_topic() != null) {
                adapter.reloadList(model.getDefault_topic().getData());
            }
            // An empty cache string is ignored by saveCache, so older cached data stays.
            saveCache(model.getJsonCache());
        }
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests, so no callback runs for a destroyed fragment.
        if (httpClient != null)
            httpClient.cancelAllRequests(true);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks listView instead of the content argument, so a pull starts only at the top of the
        // list.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        page = 1;
        ProductLogic.Instance().getProjectList(getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_DOWN, this, page, itemTabName, attribute);
    }

    public void onEventMainThread(String event) {
        // Redraws the current rows without loading new data.
        if ("refresh_product_list_adapter".equals(event)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events reach this fragment only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
