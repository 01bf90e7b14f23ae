/*
 * Shows a paged list of products for one category_id and attribute, with pull-down refresh and
 * automatic load-more at the bottom. A pull-down sets page back to 1 and asks SearchLogic for that
 * page. Reaching the bottom asks for the next page. The logic layer answers through
 * pullDownRefresh or pullUpRefresh and then calls loadFinish. Both answers feed one adapter
 * wrapped in a fall-in animation, and hasMore tells the load-more container whether to keep
 * asking.
 */
package com.ralvino.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.FallAnimationAdapter;
import com.ralvino.adapter.ProductAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.SearchLogic;
import com.ralvino.domain.model.SearchProductMode;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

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

@EFragment(R.layout.fragment_search_details_product)
public class SearchDetailsProductFragment extends BaseFragment implements BaseLogic.DHPullRefreshHandle, PtrHandler, LoadMoreHandler {

    @ViewById(R.id.load_more_grid_view)
    ListView mListView;
    @Bean
    ProductAdapter adapter;
    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;
    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    /**
     * Last page requested, shared by both request paths: a pull-down sets it to 1 and each
     * load-more raises it by one before sending.
     */
    private int page = 1;

    @ViewById(R.id.layout_empty)
    View mLayoutEmpty;

    @FragmentArg
    String attribute;

    @FragmentArg
    String category_id;

    @DimensionRes
    float space3;

    @AfterViews
    void init() {
        initView();
    }

    private void initView() {
        httpClient = getHttpClicet();
        // Sideways drags do not start a pull-down refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(this);
        getDisplay().configPtr(mPtrFrameLayout);

        // ListView加底边
        mLoadMoreContainer.setAutoLoadMore(true);
        mLoadMoreContainer.hideNoMoreText(true);
        mLoadMoreContainer.useDefaultHeader();

        // A blank header of space3 height gives the list a top gap; isSelectable is false, so it
        // cannot be clicked and never reaches productItemClick.
        View header = new View(getActivity());
        header.setMinimumHeight((int) space3);
        mListView.addHeaderView(header, null, false);
        // Rows animate in through the wrapper, which is given the list before it becomes the
        // list's adapter.
        AnimationAdapter animationAdapter = new FallAnimationAdapter(adapter);
        animationAdapter.setAbsListView(mListView);
        mListView.setAdapter(animationAdapter);

        mLoadMoreContainer.setLoadMoreHandler(this);

        // Image loading continues during a normal scroll and pauses only during a fling.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        mLoadMoreContainer.setOnScrollListener(listener);
    }

    /**
     * Reports whether the page came back empty and whether another may follow; a page of 20 or
     * more counts as full. For example, 20 items gives true and 19 gives false, which ends
     * loading. A null list leaves the container as it was.
     */
    private void hasMore(List list) {
        if (list != null) {
            mLoadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 20);
        }
    }

    @ItemClick(R.id.load_more_grid_view)
    void productItemClick(ProductModel productModel) {
        if (productModel != null) {
            ProductDetailsActivity_.intent(this)
                    .projectId(productModel.getId() + "")
                    .start();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void pullUpRefresh(Object responseObj) {
        // The cast means the logic layer must answer with a SearchProductMode; its products go
        // after the rows already shown.
        SearchProductMode responseBody = (SearchProductMode) responseObj;
        List<ProductModel> list = responseBody.getProjects();
        adapter.appendList(list);
        hasMore(list);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void pullDownRefresh(Object responseObj) {
        SearchProductMode responseBody = (SearchProductMode) responseObj;
        List<ProductModel> list = responseBody.getProjects();
        // The rows are replaced, not appended, and only this path shows or hides the empty layout,
        // depending on whether the adapter holds any rows.
        adapter.reloadList(list);
        hasMore(list);
        toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
    }

    @Override
    public void loadFinish() {
        // Stops the pull-down animation and closes the loading dialog, whichever request has
        // finished.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        SearchLogic.Instance().getSearchProjectList(getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_UP, this, ++page, category_id, attribute);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
        // The list itself is checked instead of the content view passed in, so a pull starts only
        // when the list is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mListView, view2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Later load-more requests then count on from the fresh first page.
        page = 1;
        SearchLogic.Instance().getSearchProjectList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN,
                this, page, category_id, attribute);
    }
}
