/*
 * Shows search results of the "users" kind for query q, with pull-down refresh and automatic
 * load-more. initView triggers a refresh straight away, so onRefreshBegin requests page 1 and the
 * answer fills the adapter in pullDownRefresh. When the list nears its end, onLoadMore requests
 * the following page and pullUpRefresh appends it. Both callbacks cast the answer to
 * SearchTabUserModel and let hasMore decide from its size whether to keep loading. The page
 * counter is the state shared by the two request paths.
 */
package com.ralvino.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.ralvino.R;
import com.ralvino.adapter.SearchTabUserAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.SearchLogic;
import com.ralvino.domain.model.SearchTabUserModel;
import com.ralvino.domain.model.objectmodel.BaseUserModel;
import com.ralvino.ui.activity.SearchDetailsActivity;
import com.ralvino.ui.activity.UserHomePageActivity_;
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
public class SearchTab3Fragment extends BaseFragment implements PtrHandler, BaseLogic.DHPullRefreshHandle, LoadMoreHandler {

    /**
     * Full-page size; a shorter page means no more users follow.
     */
    public static final int SEARCH_PAGE_SIZE = 10;

    @Bean
    SearchTabUserAdapter adapter;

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

    /**
     * Starts at 1, is reset by each refresh and is raised before each load-more request.
     */
    private int page = 1;

    @ViewById(R.id.layout_empty)
    View mLayoutEmpty;

    @AfterViews
    void init() {
        Activity parentActivity = getActivity();
        httpClient = getHttpClicet();
        initView();
        // A padding row set above the users before the adapter is attached.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.listview_padding, null));
        listView.setAdapter(adapter);
        // Hosts without scroll callbacks get neither the restored position nor scroll events. The
        // restore waits for the first layout so the rows exist.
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
        // Moves the refresh header down past the toolbar and spacing, and adds the same amount as
        // a negative bottom margin. Each float is truncated first, so 56.9 and 8.5 give 64 on top
        // and -64 below.
        lp.setMargins(0, (int) space3 + actionbarHeight, 0, -((int) space3 + actionbarHeight));

        // ListView加底边
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

        mPtrFrameLayout.setPtrHandler(this);
        // The handler must already be set, since this refresh calls onRefreshBegin and starts the
        // first search.
        mPtrFrameLayout.autoRefresh(true);
    }

    private void hasMore(List list) {
        // An empty list is reported as empty. Ten or more users mean another page may exist, and
        // fewer stop load-more. Passing null would throw.
        loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= SEARCH_PAGE_SIZE);
    }

    @ItemClick(R.id.listview)
    void itemClick(BaseUserModel userModel) {
        // Opens the user's home page by id. The padding header has no item and is ignored.
        if (userModel == null) {
            return;
        }
        UserHomePageActivity_.intent(this)
                .uid(userModel.getId() + "")
                .start();
    }

    /**
     * 加载更多
     */
    @Override
    public void pullUpRefresh(Object responseObj) {
        SearchTabUserModel responseObjBody = (SearchTabUserModel) responseObj;
        List<BaseUserModel> baseUserModels = responseObjBody.getUsers();
        // Appends the new users below those shown.
        adapter.appendList(baseUserModels);
        hasMore(baseUserModels);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void pullDownRefresh(Object responseObj) {
        SearchTabUserModel responseObjBody = (SearchTabUserModel) responseObj;
        List<BaseUserModel> baseUserModels = responseObjBody.getUsers();
        // All rows are replaced, then the empty layout follows the adapter's new row count.
        adapter.reloadList(baseUserModels);
        hasMore(baseUserModels);
        toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
    }

    @Override
    public void loadFinish() {
        // Ends the refresh animation and closes the loading dialog after either request.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Pre-increment means page 1 is followed by a request for page 2.
        SearchLogic.Instance().searchList(getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_UP, this, q, "users", ++page);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Needs both the list at its top and the host toolbar showing. The cast assumes a
        // SearchDetailsActivity host.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header)
                && ((SearchDetailsActivity) getActivity()).toolbarIsShown();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The next load-more will ask for page 2 again.
        page = 1;
        SearchLogic.Instance().searchList(getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_DOWN, this, q, "users", page);
    }
}
