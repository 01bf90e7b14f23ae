/*
 * Lists review items of one type page by page, with pull-down refresh, load-more and live updates
 * of replies and likes. init wires the adapter and both loaders, then starts a refresh.
 * onRefreshBegin and onLoadMore request a page from MessageLogic, and the reply comes back through
 * pullDownRefresh to replace the rows or through pullUpRefresh to append them. loadFinish then
 * closes the dialog and the refresh animation. Both request paths share the page counter, and the
 * EventBus handlers run only between onStart and onStop and act only on events tagged with this
 * fragment's uuid.
 */
package com.ralvino.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.adapter.ReviewsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MessageLogic;
import com.ralvino.domain.model.CommentsItemModel;
import com.ralvino.domain.model.MyReviewsListModel;
import com.ralvino.domain.model.objectmodel.CommentsModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;
import com.ralvino.domain.model.objectmodel.UserLableModel;
import com.ralvino.ui.activity.MyReviewsActivity;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

@EFragment(R.layout.base_pull_up_down_observablelistview_layout)
public class ReviewsFragment extends BaseFragment implements PtrHandler,
        BaseLogic.DHPullRefreshHandle, LoadMoreHandler {

    /**
     * List position selected after the first layout pass, and only when the host activity takes
     * scroll callbacks; it counts the padding header added in init as position 0.
     */
    @FragmentArg
    int arg_position;

    /**
     * Tag handed to the adapter and compared with the uuid or flag of each incoming comment and
     * like event, so events meant for other lists are ignored.
     */
    @FragmentArg
    String uuid;

    /**
     * 点评的类型.
     */
    @FragmentArg
    String type;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.layout_empty)
    View mLayoutEmpty;

    @ViewById(R.id.listview)
    ObservableListView listView;

    @Bean
    ReviewsAdapter adapter;
    /**
     * Last requested page, 1-based: onRefreshBegin resets it to 1 and onLoadMore increments it
     * before asking, so after a refresh the first load-more requests page 2.
     */
    private int page = 1;

    /**
     * 当前用户的id.
     */
    private String uid;

    /**
     * Toolbar height and spacing, each cast to int separately in initView to offset the refresh
     * header.
     */
    @DimensionRes
    float toolbar_height;

    @DimensionRes
    float space3;

    private CommentsModel deleteModel;

    @AfterViews
    void init() {

        Activity parentActivity = getActivity();
        // Kept for the like handler, which finds the entry to remove by this id.
        uid = AccountManager.newInstance(getActivity()).getUserId();

        adapter.setUuid(uuid);
        adapter.setNoLike(true);
        adapter.setIsFeeds(false);
        // Fetched before initView, because initView starts the automatic refresh and the page
        // request reads httpClient.
        httpClient = getHttpClicet();
        initView();
        // The padding header is added before setAdapter, which older ListView versions require; it
        // also shifts list positions by one relative to adapter data.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(
                R.layout.listview_padding, null));
        listView.setAdapter(adapter);

        // Without a callback-capable host, no position is restored and scroll events are not
        // forwarded.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            // Deferred to the global layout so the selection is applied once the list has laid out
            // its rows.
            ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(arg_position);
                }
            });
            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }
        // Dismissed again in loadFinish.
        showLoadingDialog();

    }

    private void initView() {
        int actionbarHeight = (int) toolbar_height;
        // 设置进度图title 话题出现的位置为Toolbar的底部
        PtrClassicDefaultHeader header = mPtrFrameLayout.getHeader();
        PtrFrameLayout.LayoutParams params = (PtrFrameLayout.LayoutParams) header
                .getLayoutParams();
        // Example: toolbar_height 56.0 and space3 8.0 give a margin of 64, so the header gets top
        // margin 64 and bottom margin -64, moving it below the toolbar without changing the space
        // it takes.
        int margin = (int) space3 + actionbarHeight;
        params.setMargins(0, margin, 0, -margin);
        // The handler must be set before autoRefresh, since the refresh calls back into
        // onRefreshBegin.
        mPtrFrameLayout.setPtrHandler(this);
        mPtrFrameLayout.autoRefresh(true);
        // 加载更多的对象
        loadMoreContainer.setAutoLoadMore(true);
        // Load-more starts by itself when the list reaches its end, and the no-more text stays
        // hidden after the last page.
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);
    }

    /**
     * Reports the page as empty when it has no items and as having more when it holds at least
     * ten: 10 items keep load-more on, 7 turn it off, 0 mark it empty and off.
     */
    private void hasMore(List list) {
        loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 10);

    }

    /**
     * 获取uuid.
     */
    public String getUUID() {
        return uuid;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        // The cast assumes MessageLogic hands back a MyReviewsListModel for this request.
        MyReviewsListModel model = (MyReviewsListModel) responseObj;
        List<ReviewsModel> items = model.getReviews();
        // Appends below the existing rows and decides from this page alone whether another
        // follows.
        adapter.appendList(items);
        hasMore(items);
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        MyReviewsListModel model = (MyReviewsListModel) responseObj;
        List<ReviewsModel> items = model.getReviews();
        // Replaces all rows; the empty view is toggled after the reload so it reflects the new
        // count, and only this path updates it.
        adapter.reloadList(items);
        hasMore(items);
        toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
    }

    @Override
    public void loadFinish() {
        // Closes the dialog shown by init and stops the pull-down animation.
        dismissLoadingDialog();
        mPtrFrameLayout.refreshComplete();
    }

    /**
     * 上拉刷新.
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The counter is incremented before the request, so the page sent is one past the last one
        // loaded.
        MessageLogic.Instance().getReviewsList(getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_UP, this, ++page, type);
    }

    /**
     * 下拉刷新.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Pulling is allowed only when the list is at its top and the host toolbar is showing; the
        // cast requires the host to be a MyReviewsActivity.
        return PtrDefaultHandler
                .checkContentCanBePulledDown(ptrFrameLayout, listView, header)
                && ((MyReviewsActivity) getActivity()).toolbarIsShown();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Resetting to 1 makes the next load-more continue from page 2.
        page = 1;
        MessageLogic.Instance().getReviewsList(getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_DOWN, this, page, type);
    }

    /**
     * 更新评论.
     */
    public void onEventMainThread(CommentsItemModel event) {
        if (event.getUuid().equals(uuid)) {
            // The event position indexes adapter data directly.
            int p = event.getPosition();
            List<ReviewsReplyModel> list = adapter.getData().get(p).getComments();
            // Caps growth at five replies: with five, the oldest at index 0 is dropped before the
            // new one is appended, leaving five; with three, the reply is just appended, giving
            // four.
            if (list.size() >= 5) {// 只返回五条回复,超出时最新的回复覆盖最老的回复
                list.remove(0);
                list.add(event.getComment());
            } else {
                list.add(event.getComment());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新点赞.
     */
    public void onEventMainThread(EventObjectModel event) {
        if (uuid.equals(event.getFlag())) {
            int postion = event.getPostion();
            ReviewsModel reviewsModel = adapter.getData().get(postion);
            // Users who liked this row; the handler edits this list in place.
            LinkedList<UserLableModel> list = reviewsModel.getFavorites_collection();
            int isLike = event.getType();
            UserLableModel model = (UserLableModel) event.getObject();
            // Type 1 removes the first entry whose id is the current user's uid; any other type
            // puts the event's user at the front. The row's like flag then takes the same type.
            if (isLike == 1) {
                for (int i = 0; i < list.size(); i++) {
                    UserLableModel u = list.get(i);
                    if (u.getId().equals(uid)) {
                        list.remove(i);
                        break;
                    }
                }
            } else {
                list.addFirst(model);
            }
            reviewsModel.setIs_like(isLike);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while the fragment is stopped are never
        // applied to its rows.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
