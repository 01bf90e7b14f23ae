/*
 * Shows the latest highlighted posts as a list under a banner header, with pull-down refresh and
 * paging as the user reaches the end of the list. init wires the list, header, adapter,
 * pull-to-refresh frame and load-more container, and names this fragment as the handler for both.
 * A pull-down asks TopicLogic for page 1 and a load-more asks for the next page. TopicLogic
 * answers through pullDownRefresh or pullUpRefresh, which replace or extend the adapter's rows,
 * and then through loadFinish, which ends the refresh. The one httpClient carries every request
 * until onDestroy cancels them.
 */
package com.ralvino.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.LatestEventAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.TopicLogic;
import com.ralvino.domain.model.TopicListModel;
import com.ralvino.domain.model.objectmodel.TopicModel;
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
import org.androidannotations.annotations.ViewById;

/**
 * 最新活动
 * The highlighted posts of all projects under the events banner; each row opens its post.
 */
@EFragment(R.layout.fragment_latest_event)
public class LatestEventFragment extends BaseFragment implements PtrHandler, LoadMoreHandler,
        BaseLogic.DHPullRefreshHandle {

    @ViewById(R.id.listview)
    ListView listView;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    @Bean
    LatestEventAdapter adapter;

    /**
     * Next page to request; reset to 1 on pull-down and raised before each load-more.
     */
    private int page = 1;

    @AfterViews
    void init() {
        // Set before any request can start: onRefreshBegin, onLoadMore and onDestroy all use this
        // client.
        httpClient = getHttpClicet();

        // The banner goes in with no data and as not selectable, so taps on it are not list item
        // clicks; it is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addHeaderView(HeaderBannerPoints_.build(getActivity(), HeaderBannerPoints.EVENT_HEADER), null, false);
        listView.setAdapter(adapter);

        mPtrFrameLayout.setPtrHandler(this);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

        getDisplay().configPtr(mPtrFrameLayout);
    }

    /**
     * The request sends no page size, so load-more goes on until a page comes back empty.
     */
    private void hasMore(List list) {
        // The first argument reports whether the whole list is empty; the second is true only when
        // this page brought rows. A page of 5 posts asks for one more page, and an empty page
        // stops paging.
        loadMoreContainer.loadMoreFinish(adapter.isEmpty(), list != null && !list.isEmpty());
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        List<TopicModel> list = ((TopicListModel) responseObj).getPosts();
        adapter.reloadList(list);
        hasMore(list);
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        List<TopicModel> list = ((TopicListModel) responseObj).getPosts();
        adapter.appendList(list);
        hasMore(list);
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Checks listView itself rather than the content view the frame passes in, so a pull only
        // starts a refresh when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Reset before the request so the next load-more asks for page 2.
        page = 1;
        TopicLogic.Instance().getLatestTopicList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Pre-increment: after a refresh page is 1, so the first load-more asks for page 2 and
        // leaves page at 2.
        TopicLogic.Instance().getLatestTopicList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_UP, this, ++page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending requests so no reply reaches the fragment's views after it is gone.
        httpClient.cancelAllRequests(true);
    }
}
