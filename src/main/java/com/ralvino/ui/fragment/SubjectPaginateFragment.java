/*
 * Shows one topic as a header over a two-column product grid: pull-down loads page 1, with the
 * topic and its colours, and load-more appends later pages. Requests go through
 * ProductLogic.getTopicsList with subject_id and isSubject. pullDownRefresh fills the header,
 * colours and rows, pullUpRefresh adds rows, and loadFinish ends the refresh and any loading
 * dialog. Paging stops when a page comes back empty. onDestroy cancels the shared httpClient's
 * requests.
 */
package com.ralvino.ui.fragment;

import android.graphics.Color;
import android.view.View;

import com.ralvino.R;
import com.ralvino.adapter.PaginateAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.SubjectPaginateModel;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderSubjectGroup;
import com.ralvino.ui.view.HeaderSubjectGroup_;
import com.ralvino.widget.cube.GridViewWithHeaderAndFooter;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreGridViewContainer;
import com.ralvino.widget.cube.LoadMoreHandler;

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
 * 分页专题
 * A "paginate" topic: its banner and description over a two-column grid of its projects, loaded a
 * page at a time, in the topic's own colours. A cell opens its project itself.
 */
@EFragment(R.layout.fragment_subject_paginate)
public class SubjectPaginateFragment extends BaseFragment implements PtrHandler, LoadMoreHandler,
        BaseLogic.DHPullRefreshHandle {

    @FragmentArg
    String subject_id;

    @FragmentArg
    boolean isSubject;

    /**
     * A grid that can hold a header view, so the topic banner scrolls with the cells.
     */
    @ViewById(R.id.load_more_grid_view)
    GridViewWithHeaderAndFooter mGridView;

    @ViewById(R.id.load_more_grid_view_container)
    LoadMoreGridViewContainer mLoadMoreContainer;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @Bean
    PaginateAdapter adapter;

    private HeaderSubjectGroup header;

    /**
     * Next page to request; reset to 1 on pull-down and raised before each load-more.
     */
    private int page = 1;

    @AfterViews
    void init() {
        httpClient = getHttpClicet();

        header = HeaderSubjectGroup_.build(getActivity());
        // The header is not selectable and is added before setAdapter.
        mGridView.addHeaderView(header, null, false);
        mGridView.setAdapter(adapter);

        mPtrFrameLayout.setPtrHandler(this);
        mLoadMoreContainer.setAutoLoadMore(true);
        mLoadMoreContainer.hideNoMoreText(true);
        mLoadMoreContainer.useDefaultHeader();
        mLoadMoreContainer.setLoadMoreHandler(this);

        getDisplay().configPtr(mPtrFrameLayout);
    }

    /**
     * The request sends no page size, so load-more goes on until a page comes back empty.
     */
    private void hasMore(List list) {
        // The first argument is whether the adapter holds no products at all; the second is true
        // when this page brought any.
        mLoadMoreContainer.loadMoreFinish(adapter.getListSize() == 0, list != null && !list.isEmpty());
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        SubjectPaginateModel data = (SubjectPaginateModel) responseObj;
        // Without a topic, the header and colours keep their earlier values, while the products
        // still load.
        if (data.getTopic() != null) {
            header.setData(data.getTopic());
            // The hex codes come without a leading '#'.
            header.setFgColor("#" + data.getTopic().getFg_hexcode());
            // The background colour is parsed the same way; a malformed code makes
            // Color.parseColor throw.
            mGridView.setBackgroundColor(Color.parseColor("#" + data.getTopic().getBg_hexcode()));
        }
        List<ProductModel> list = data.getProjects();
        // Replaces every cell with page 1's products.
        adapter.reloadList(list);
        hasMore(list);
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        List<ProductModel> list = ((SubjectPaginateModel) responseObj).getProjects();
        adapter.appendList(list);
        hasMore(list);
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
        // Closes both the refresh and the loading dialog after any reply.
        dismissLoadingDialog();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Checks the grid itself, so a pull only refreshes when the grid is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mGridView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        page = 1;
        // Page 1 here, where SubjectGroupShopFragment asks for -1; the same call serves both
        // layouts.
        ProductLogic.Instance().getTopicsList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this,
                page, subject_id, isSubject);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Pre-increment: after a refresh page 1, the first load-more asks for page 2.
        ProductLogic.Instance().getTopicsList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_UP, this,
                ++page, subject_id, isSubject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a page request still pending so it cannot reach the destroyed grid.
        httpClient.cancelAllRequests(true);
    }
}
