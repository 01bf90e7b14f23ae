/*
 * Shows search results of the "projects" kind for query q, with pull-down refresh and automatic
 * load-more. Setup starts a refresh at once, so the first page arrives through onRefreshBegin and
 * pullDownRefresh. Reaching the bottom raises page and requests the next page, which comes back
 * through pullUpRefresh. Each answer is cast to SearchTabProductModel, and its projects go into
 * the adapter. hasMore compares their count with SEARCH_PAGE_SIZE. The host must be a
 * SearchDetailsActivity, because checkCanDoRefresh casts to it.
 */
package com.ralvino.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.ralvino.R;
import com.ralvino.adapter.SearchTabProductAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.SearchLogic;
import com.ralvino.domain.model.SearchTabProductModel;
import com.ralvino.domain.model.objectmodel.BaseProductModel;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.SearchDetailsActivity;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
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

@EFragment(R.layout.fragment_search_tab)
public class SearchTab1Fragment extends BaseFragment implements PtrHandler, BaseLogic.DHPullRefreshHandle, LoadMoreHandler {

    /**
     * A page with at least this many results is taken as full, so another page may follow.
     */
    public static final int SEARCH_PAGE_SIZE = 10;

    @Bean
    SearchTabProductAdapter adapter;

    @ViewById(R.id.listview)
    ObservableListView listView;

    @FragmentArg
    int arg_position;

    @FragmentArg
    String q;

    @DimensionRes
    float toolbar_height;
    @DimensionRes
    float space3;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    private int page = 1;
    private SearchTabProductModel model;

    @ViewById(R.id.layout_empty)
    View mLayoutEmpty;

    @AfterViews
    void init() {
        Activity parentActivity = getActivity();
        httpClient = getHttpClicet();
        initView();
        // A padding row above the results, added before setAdapter; a click on it reaches
        // itemClick as null.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.listview_padding, null));
        listView.setAdapter(adapter);
        // Only a host that takes scroll callbacks gets them. After the first layout, the list
        // jumps to arg_position.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(arg_position);
                }
            });
            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }
    }

    private void initView() {
        int actionbarHeight = (int) toolbar_height;
        PtrClassicDefaultHeader header = mPtrFrameLayout.getHeader();
        PtrFrameLayout.LayoutParams lp = (PtrFrameLayout.LayoutParams) header.getLayoutParams();
        // The refresh header moves down by the spacing plus the toolbar height, with the same
        // amount as a negative bottom margin. Each float is truncated before adding, so a toolbar
        // of 56.9 and space3 of 8.5 give 64 and -64.
        lp.setMargins(0, (int) space3 + actionbarHeight, 0, -((int) space3 + actionbarHeight));

        // ListView加底边
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

        mPtrFrameLayout.setPtrHandler(this);
        // This comes after setPtrHandler so the immediate refresh reaches onRefreshBegin.
        mPtrFrameLayout.autoRefresh(true);
    }

    private void hasMore(List list) {
        // An empty list reports an empty result. Ten or more items signal another page, and nine
        // or fewer end loading. The list must not be null.
        loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= SEARCH_PAGE_SIZE);
    }

    @ItemClick(R.id.listview)
    public void itemClick(BaseProductModel baseProductModel) {
        // The padding header yields null here and is ignored.
        if (baseProductModel != null) {
            ProductDetailsActivity_.intent(getActivity())
                    .projectId(baseProductModel.getId() + "")
                    .start();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void pullUpRefresh(Object responseObj) {
        // The latest response replaces the previous one in model, and its projects go after the
        // rows already shown.
        model = (SearchTabProductModel) responseObj;
        List<BaseProductModel> list = model.getProjects();
        adapter.appendList(list);
        hasMore(list);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void pullDownRefresh(Object responseObj) {
        model = (SearchTabProductModel) responseObj;
        List<BaseProductModel> list = model.getProjects();
        adapter.reloadList(list);
        hasMore(list);
        // Only a reload decides whether the empty layout shows.
        toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // ++page raises the counter before sending, so the first load-more after a refresh asks
        // for page 2.
        SearchLogic.Instance().searchList(getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_UP, this, q, "projects", ++page);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The list's own scroll position is checked, and the toolbar must also be visible. A host
        // other than SearchDetailsActivity would fail the cast.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header)
                && ((SearchDetailsActivity) getActivity()).toolbarIsShown();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The load-more count restarts from the first page.
        page = 1;
        SearchLogic.Instance().searchList(getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_DOWN, this, q, "projects", page);
    }
}
