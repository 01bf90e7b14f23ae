/*
 * Shows search results of the "posts" kind for query q in a list with pull-down refresh and
 * automatic load-more. Setting up the views starts a refresh, so page 1 is fetched through
 * onRefreshBegin and delivered to pullDownRefresh. Scrolling to the end raises page and fetches
 * the next page into pullUpRefresh. Both callbacks cast the answer to SearchTabPostsModel, put its
 * posts into the adapter and pass them to hasMore. Tapping a post opens its topic details.
 */
package com.ralvino.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.ralvino.R;
import com.ralvino.adapter.SearchTabPostsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.SearchLogic;
import com.ralvino.domain.model.SearchTabPostsModel;
import com.ralvino.domain.model.objectmodel.BasePostsModel;
import com.ralvino.ui.activity.SearchDetailsActivity;
import com.ralvino.ui.activity.TopicDetailsActivity_;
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
public class SearchTab2Fragment extends BaseFragment implements PtrHandler, BaseLogic.DHPullRefreshHandle, LoadMoreHandler {

    /**
     * Results per full page; a smaller page means the search is exhausted.
     */
    public static final int SEARCH_PAGE_SIZE = 10;

    @Bean
    SearchTabPostsAdapter adapter;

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
    /**
     * Holds the most recent answer, overwritten by every refresh or load-more.
     */
    private SearchTabPostsModel model;

    @ViewById(R.id.layout_empty)
    View mLayoutEmpty;

    @AfterViews
    void init() {
        Activity parentActivity = getActivity();
        httpClient = getHttpClicet();
        initView();
        // Added ahead of setAdapter so the padding row sits above every post.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.listview_padding, null));
        listView.setAdapter(adapter);
        // Scroll restore and scroll events apply only when the host activity accepts the
        // callbacks. setSelection waits for the first layout, when the list has its rows.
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
        // Shifts the refresh header below the toolbar and spacing, and cancels the shift with an
        // equal negative bottom margin. Both floats are cut to whole pixels first: 56.9 and 8.5
        // become 56 and 8, giving 64 and -64.
        lp.setMargins(0, (int) space3 + actionbarHeight, 0, -((int) space3 + actionbarHeight));

        // ListView加底边
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

        mPtrFrameLayout.setPtrHandler(this);
        // Starts the first search at once; the handler set just above receives it.
        mPtrFrameLayout.autoRefresh(true);
    }

    private void hasMore(List list) {
        // Ten posts keep load-more active, and nine or fewer stop it. An empty list is reported as
        // an empty result. A null list cannot be handled here.
        loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= SEARCH_PAGE_SIZE);
    }

    @ItemClick(R.id.listview)
    void itemClick(BasePostsModel postsModel) {
        // A click on a row with no item, such as the padding header, is ignored. The post's target
        // id goes to productId.
        if (postsModel == null) {
            return;
        }
        TopicDetailsActivity_.intent(this).productId(postsModel.getTarget_id())
                .postId(postsModel.getId() + "").start();
    }

    /**
     * 加载更多
     */
    @Override
    public void pullUpRefresh(Object responseObj) {
        model = (SearchTabPostsModel) responseObj;
        List<BasePostsModel> models = model.getPosts();
        // New posts are added after the ones already listed.
        adapter.appendList(models);
        hasMore(models);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void pullDownRefresh(Object responseObj) {
        model = (SearchTabPostsModel) responseObj;
        List<BasePostsModel> models = model.getPosts();
        // Replaces all rows; the empty layout is then set from the adapter's new row count.
        adapter.reloadList(model.getPosts());
        hasMore(models);
        toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
    }

    @Override
    public void loadFinish() {
        // Runs after either kind of request ends, stopping the refresh header and closing the
        // dialog.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The page counter goes up first, so the request after page 1 is for page 2.
        SearchLogic.Instance().searchList(getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_UP, this, q, "posts", ++page);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh is allowed only when the list is scrolled to its top and the host's toolbar is
        // showing. The activity is cast to SearchDetailsActivity, so this tab must live in one.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header)
                && ((SearchDetailsActivity) getActivity()).toolbarIsShown();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting here makes the next load-more ask for page 2 again.
        page = 1;
        SearchLogic.Instance().searchList(getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_DOWN, this, q, "posts", page);
    }
}
