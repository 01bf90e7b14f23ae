/*
 * Lists the projects that have the attribute passed in, taken from SearchLogic's project search
 * and shown under the points banner. Pull-down refresh loads page 1 and load-more pages add more.
 * An empty view appears when a refresh returns nothing. A pull-down or load-more request goes
 * through SearchLogic.getSearchProjectList with this fragment as the handler; the replies land in
 * pullDownRefresh or pullUpRefresh, then loadFinish ends the refresh. onDestroy cancels the shared
 * httpClient's requests.
 */
package com.ralvino.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.ProductAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.SearchLogic;
import com.ralvino.domain.model.SearchProductMode;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderBannerPoints;
import com.ralvino.ui.view.HeaderBannerPoints_;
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
import org.androidannotations.annotations.ViewById;

/**
 * 积分商店
 * Projects with the given attribute ("deduction": points can pay part of the price) under the
 * points banner, whose tap opens the score guidelines. Rows open the project themselves.
 */
@EFragment(R.layout.fragment_point_store)
public class PointStoreFragment extends BaseFragment implements PtrHandler, LoadMoreHandler,
        BaseLogic.DHPullRefreshHandle {

    /**
     * Page size getSearchProjectList asks for.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Sent unchanged as the last argument of every search; the argument before it is always null.
     */
    @FragmentArg
    String attribute;

    @ViewById(R.id.listview)
    ListView listView;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    /**
     * Only pullDownRefresh toggles it, using the adapter's state after the reload.
     */
    @ViewById(R.id.layout_empty)
    View mLayoutEmpty;

    @Bean
    ProductAdapter adapter;

    /**
     * Next page to request; reset to 1 on pull-down and raised before each load-more.
     */
    private int page = 1;

    @AfterViews
    void init() {
        httpClient = getHttpClicet();

        // The banner is not selectable and is added before setAdapter.
        listView.addHeaderView(HeaderBannerPoints_.build(getActivity(), HeaderBannerPoints.POINT_HEADER), null, false);
        listView.setAdapter(adapter);

        mPtrFrameLayout.setPtrHandler(this);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

        getDisplay().configPtr(mPtrFrameLayout);
    }

    private void hasMore(List list) {
        // A null project list leaves the load-more container as it was.
        if (list != null) {
            // Unlike the other lists, the first argument is this page's own emptiness. With
            // PAGE_SIZE 20, a page of 20 asks again, 12 stops paging, and 0 reports empty and
            // stops.
            loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= PAGE_SIZE);
        }
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        List<ProductModel> list = ((SearchProductMode) responseObj).getProjects();
        adapter.reloadList(list);
        hasMore(list);
        // Runs after reloadList, so the check sees the new rows; load-more only adds rows and
        // leaves the view alone.
        toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        List<ProductModel> list = ((SearchProductMode) responseObj).getProjects();
        adapter.appendList(list);
        hasMore(list);
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        page = 1;
        // Page 1 with a null second filter; the attribute field restricts the search.
        SearchLogic.Instance().getSearchProjectList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN,
                this, page, null, attribute);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Pre-increment: after a refresh page 1, the first load-more asks for page 2.
        SearchLogic.Instance().getSearchProjectList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_UP,
                this, ++page, null, attribute);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending searches so no reply reaches the destroyed views.
        httpClient.cancelAllRequests(true);
    }
}
