/*
 * Shows a pull-to-refresh, load-more list of products for the user id in uid, choosing one of
 * three ProductLogic list requests by type. A pull-down resets page to 1 and replaces the
 * adapter's rows through pullDownRefresh. A pull-down can come from the user, from the automatic
 * one at setup, or from a "refresh_user_home_page" bus event. Scrolling to the end requests the
 * next page and appends it through pullUpRefresh. Both paths report back to this fragment as the
 * DHPullRefreshHandle, and loadFinish ends the refresh animation and the loading dialog that
 * initView opened.
 */
package com.ralvino.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.ProductAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.ProductListModel;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;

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

@EFragment(R.layout.fragment_search_details_product)
public class WishListFragment extends BaseFragment
        implements PtrHandler, LoadMoreHandler, BaseLogic.DHPullRefreshHandle {

    /**
     * Selects the request: 1 calls getLikeProjectList, 2 calls getOwnProjectList and 3 calls
     * getSellerProjectList; with any other value no request is sent.
     */
    @FragmentArg
    int type;

    @FragmentArg
    String uid;

    @ViewById(R.id.load_more_grid_view)
    ListView mListView;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;

    @ViewById(R.id.layout_empty)
    View mLayoutEmpty;

    @Bean
    ProductAdapter adapter;

    @DimensionRes
    float space3;

    private String currentUid;

    /**
     * Last page requested; every pull-down sets it back to 1, and each load-more raises it by one
     * before sending.
     */
    private int page = 1;

    @AfterViews
    void init() {
        initView();
    }

    private void initView() {
        httpClient = getHttpClicet();

        currentUid = getBaseActivity().getCurrentUserId();

        mPtrFrameLayout.setPtrHandler(this);
        // Starts a refresh at once, so onRefreshBegin loads page 1 without any gesture from the
        // user.
        mPtrFrameLayout.autoRefresh(true);

        mLoadMoreContainer.hideNoMoreText(true);
        mLoadMoreContainer.useDefaultHeader();

        View header = new View(getActivity());
        header.setMinimumHeight((int) space3);
        // A blank spacer of height space3 above the rows; passing false keeps it from being
        // selected or clicked.
        mListView.addHeaderView(header, null, false);
        mListView.setAdapter(adapter);
        mLoadMoreContainer.setLoadMoreHandler(this);

        // Closed in loadFinish once the first request ends.
        showLoadingDialog();
    }

    /**
     * Tells the load-more container whether the page came back empty and whether it held at least
     * 20 items; a null list leaves the container untouched. With 20 items it passes (false, true),
     * with 7 it passes (false, false) and with 0 it passes (true, false).
     */
    private void hasMore(List list) {
        if (list != null) {
            mLoadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 20L);
        }
    }

    /**
     * Bound to R.id.load_more_grid_view, the list shown here.
     */
    @ItemClick(R.id.load_more_grid_view)
    void productItemClick(ProductModel productModel) {
        if (productModel != null) {
            // projectId receives the numeric id as a string built by concatenation.
            ProductDetailsActivity_.intent(this).projectId(productModel.getId() + "").start();
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // page is incremented inside the call, so the first load-more after a pull-down asks for
        // page 2; for a type outside 1 to 3, page is not changed.
        if (type == 1) {
            ProductLogic.Instance().
                    getLikeProjectList(getActivity(), httpClient,
                            BaseLogic.RefreshType.PULL_UP, this, ++page, uid);
        } else if (type == 2) {
            ProductLogic.Instance().
                    getOwnProjectList(getActivity(), httpClient,
                            BaseLogic.RefreshType.PULL_UP, this, ++page, uid);
        } else if (type == 3) {
            ProductLogic.Instance().
                    getSellerProjectList(getActivity(), httpClient,
                            BaseLogic.RefreshType.PULL_UP, this, ++page, uid);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Checks mListView rather than the content view passed in, so a pull-down only starts when
        // the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mListView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Resetting page here makes the next load-more request page 2 again.
        page = 1;

        if (type == 1) {
            ProductLogic.Instance().
                    getLikeProjectList(getActivity(), httpClient,
                            BaseLogic.RefreshType.PULL_DOWN, this, page, uid);
        } else if (type == 2) {
            ProductLogic.Instance().
                    getOwnProjectList(getActivity(), httpClient,
                            BaseLogic.RefreshType.PULL_DOWN, this, page, uid);
        } else if (type == 3) {
            ProductLogic.Instance().
                    getSellerProjectList(getActivity(), httpClient,
                            BaseLogic.RefreshType.PULL_DOWN, this, page, uid);
        }
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        ProductListModel productListModel = (ProductListModel) responseObj;
        // Adds the new page after the rows already shown.
        adapter.appendList(productListModel.getProjects());

        List<ProductModel> productModelList = productListModel.getProjects();
        hasMore(productModelList);
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        ProductListModel productListModel = (ProductListModel) responseObj;
        // Replaces every row, since a pull-down always fetches page 1.
        adapter.reloadList(productListModel.getProjects());

        List<ProductModel> productModelList = productListModel.getProjects();
        hasMore(productModelList);

        // The empty view is shown or hidden only after a pull-down, judged on the adapter after
        // the reload.
        toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
    }

    @Override
    public void loadFinish() {
        // Runs after either kind of request; stops the pull-down animation and closes the dialog
        // opened in initView.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    public void onEventMainThread(String event) {
        if (event.equals("refresh_user_home_page")) {
            // Any other string event is ignored.
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so bus events sent while the fragment is stopped do not
        // refresh the list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
