/*
 * Lists one user's reviews page by page, with pull-down refresh, load-more and live updates of
 * replies and likes. initView creates a random uuid tag, wires the adapter and loaders and starts
 * a refresh. onRefreshBegin and onLoadMore ask ProductLogic for a page of that user's feeds, which
 * pullDownRefresh and pullUpRefresh convert to review rows and then replace or append. The
 * currentPage counter is shared by both request paths. EventBus handlers, active between onStart
 * and onStop, reload on a home-page refresh string and update rows for comment and like events
 * carrying this fragment's uuid.
 */
package com.ralvino.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.ReviewsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.CommentsItemModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.MomentFeedsListModel;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;
import com.ralvino.domain.model.objectmodel.UserLableModel;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.base_pull_up_down_listview_layout)
public class ReviewsListFragment extends BaseFragment implements PtrHandler,
        LoadMoreHandler, BaseLogic.DHPullRefreshHandle {
    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.listview)
    ListView mListView;

    @Bean
    ReviewsAdapter adapter;

    /**
     * User whose reviews are requested; distinct from currentUid, the signed-in user read from the
     * base activity and used to match like entries.
     */
    @FragmentArg
    String uid;

    private String currentUid;

    /**
     * Random tag created anew on each initView, so only events carrying this exact string reach
     * the row updates.
     */
    private String uuid;

    // 默认第一页
    private int currentPage = 1;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {
    }

    private void initView() {
        // Created before setUuid so the adapter and the event checks share the same value.
        uuid = UUID.randomUUID().toString();
        httpClient = getHttpClicet();
        adapter.setUuid(uuid);
        adapter.setNoLike(true);
        // Read once here; the like handler compares favourite ids with it.
        currentUid = getBaseActivity().getCurrentUserId();
        mListView.setAdapter(adapter);
        // Handler set before autoRefresh so the refresh calls back into onRefreshBegin.
        mPtrFrameLayout.setPtrHandler(this);
        mPtrFrameLayout.autoRefresh(true);
        mLoadMoreContainer.useDefaultHeader();
        mLoadMoreContainer.setLoadMoreHandler(this);
        // Closed in loadFinish.
        showLoadingDialog();
    }

    /**
     * A page of ten or more items keeps load-more on; fewer turns it off, and none also marks the
     * result empty.
     */
    private void hasMore(List list) {
        mLoadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 10);
    }

    /**
     * 获取uuid.
     */
    public String getUUID() {
        return uuid;
    }

    public ListView getListView() {
        return mListView;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content,
            View header) {
        // Only the scroll position decides here, so pulling works with any host activity.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mListView,
                header);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Pre-increment: after a refresh the first load-more asks for page 2.
        ProductLogic.Instance().getUserReviewsList(this.getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_UP, this, ++currentPage, uid);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

        // Reset so load-more continues from page 2 after this refresh.
        currentPage = 1;
        ProductLogic.Instance().getUserReviewsList(this.getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_DOWN, this, currentPage,
                uid);
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        MomentFeedsListModel model = (MomentFeedsListModel) responseObj;
        // The reply holds feed items, which are converted to review rows before reaching the
        // adapter.
        List<ReviewsModel> list = MomentFeedsListModel.convertToReviewsModel(model.getFeeds());
        adapter.appendList(list);
        hasMore(list);
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        MomentFeedsListModel model = (MomentFeedsListModel) responseObj;
        List<ReviewsModel> list = MomentFeedsListModel.convertToReviewsModel(model.getFeeds());
        // Replaces all rows; no empty view is toggled here, so an empty result leaves a blank
        // list.
        adapter.reloadList(list);
        hasMore(list);
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    /**
     * 收到刷新个人主页的事件时重新加载.
     */
    public void onEventMainThread(String event) {
        // Only this exact string triggers a reload; any other string posted on the bus is ignored.
        if (event.equals("refresh_user_home_page")) {
            // Runs the same path as a pull-down, so onRefreshBegin resets the page to 1.
            mPtrFrameLayout.autoRefresh();
        }
    }

    /**
     * 更新评论.
     */
    public void onEventMainThread(CommentsItemModel event) {
        if (event.getUuid().equals(uuid)) {
            int p = event.getPosition();
            List<ReviewsReplyModel> list = adapter.getData().get(p).getComments();
            // Keeps replies from growing past five: at five, the oldest is removed before the new
            // one is appended.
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
            LinkedList<UserLableModel> list = reviewsModel.getFavorites_collection();
            int isLike = event.getType();
            UserLableModel model = (UserLableModel) event.getObject();
            // Type 1 removes the signed-in user's first favourite entry; other types prepend the
            // event's user, and the row's like flag then takes the type.
            if (isLike == 1) {
                for (int i = 0; i < list.size(); i++) {
                    UserLableModel u = list.get(i);
                    if (u.getId().equals(currentUid)) {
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
        // Registered only while started; events posted while stopped are missed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
