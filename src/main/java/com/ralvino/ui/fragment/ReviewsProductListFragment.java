/*
 * Lists a product's reviews of one type page by page, with pull-down refresh, load-more and live
 * updates of replies and likes. initView wires the adapter, scroll callbacks and loaders, then
 * starts a refresh. onRefreshBegin and onLoadMore ask ProductLogic for a page for pid and type,
 * after which pullDownRefresh replaces the rows and pullUpRefresh appends them. The currentPage
 * counter is shared by both paths, and type also decides whether load-more stays available. A
 * touch-down on the list posts a reset event, and handlers registered between onStart and onStop
 * reload on a refresh string and update rows for events tagged with uuid.
 */
package com.ralvino.ui.fragment;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.ReviewsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.CommentsItemModel;
import com.ralvino.domain.model.ProductReviewsModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.EventObjectReviewsModel;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;
import com.ralvino.domain.model.objectmodel.UserLableModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.activity.ReviewsDetailListActivity;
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
public class ReviewsProductListFragment extends BaseFragment implements PtrHandler,
        LoadMoreHandler, BaseLogic.DHPullRefreshHandle {

    /**
     * 产品的id.
     */
    @FragmentArg
    String pid;

    /**
     * Tag shared with the adapter; comment and like events are applied only when their uuid or
     * flag equals it.
     */
    @FragmentArg
    String uuid;

    /**
     * Review type sent with every request; 0 is the only type reloaded on the refresh string, and
     * 3 turns load-more off after the first page.
     */
    @FragmentArg
    int type;

    /**
     * Position selected after the first layout when the host takes scroll callbacks, counting the
     * padding header as position 0.
     */
    @FragmentArg
    int arg_position;

    @ViewById(R.id.listview)
    ObservableListView mListView;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.layout_empty)
    View mLayoutEmpty;

    /**
     * Toolbar height and spacing, each cast to int in initView to offset the refresh header.
     */
    @DimensionRes
    float toolbar_height;
    @DimensionRes
    float space3;
    @Bean
    ReviewsAdapter adapter;

    private final int SORT_USEFUL = 1;

    private final int SORT_NEWEST = 0;

    /**
     * Signed-in user id, read in initView and matched against favourite entries in the like
     * handler.
     */
    private String currentUid;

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
        Activity parentActivity = getActivity();
        // Fetched first, since the automatic refresh started below sends its request with it.
        httpClient = getHttpClicet();
        adapter.setType(3);
        adapter.setUuid(uuid);
        adapter.setNoLike(true);
        adapter.setShowProjectName(false);
        currentUid = getBaseActivity().getCurrentUserId();
        // Header added before setAdapter, as older ListView versions require; list positions now
        // run one ahead of adapter data.
        mListView.addHeaderView(getActivity().getLayoutInflater().inflate(
                R.layout.listview_padding, null));
        mListView.setAdapter(adapter);
        // Only a callback-capable host gets the selection restored and scroll events forwarded.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            ScrollUtils.addOnGlobalLayoutListener(mListView, new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(arg_position);
                }
            });
            mListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }
        int actionbarHeight = (int) toolbar_height;
        // 设置进度图title 话题出现的位置为Toolbar的底部
        PtrClassicDefaultHeader header = mPtrFrameLayout.getHeader();
        PtrFrameLayout.LayoutParams params = (PtrFrameLayout.LayoutParams) header
                .getLayoutParams();
        // Example: toolbar_height 56.0 and space3 8.0 give a margin of 64; top 64 and bottom -64
        // push the header below the toolbar without changing its share of the frame.
        int margin = (int) space3 + actionbarHeight;
        params.setMargins(0, margin, 0, -margin);
        // Handler set before autoRefresh so the refresh reaches onRefreshBegin.
        mPtrFrameLayout.setPtrHandler(this);
        mPtrFrameLayout.autoRefresh(true);
        mLoadMoreContainer.hideNoMoreText(true);
        mLoadMoreContainer.useDefaultHeader();
        mLoadMoreContainer.setLoadMoreHandler(this);
        // Every touch-down on the list posts the reset event; returning false leaves the touch to
        // the list, so scrolling and row clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EventBus.getDefault().post(new EventObjectReviewsModel(EventManager.EVENT_SEND_MSG_RESET));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        showLoadingDialog();
    }

    /**
     * For type 3 the container always hears not empty and no more, so even a full page of ten
     * stops load-more. For other types, ten or more items keep it on, fewer end it, and none also
     * marks the result empty.
     */
    private void hasMore(List list) {
        if (type != 3) {
            mLoadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 10);
        } else {
            mLoadMoreContainer.loadMoreFinish(false, false);
        }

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
        // Pull only at the top of the list and while the toolbar shows; the host must be a
        // ReviewsDetailListActivity or the cast throws.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mListView,
                header)
                && ((ReviewsDetailListActivity) getActivity()).toolbarIsShown();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // currentPage is incremented before the request, so the first load-more after a refresh
        // asks for page 2.
        ProductLogic.Instance().getReviewsList(this.getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_UP, this, ++currentPage, pid, type);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

        // Reset so load-more continues from page 2 after this refresh.
        currentPage = 1;
        ProductLogic.Instance().getReviewsList(this.getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_DOWN, this, currentPage, pid, type);
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        // The cast assumes ProductLogic replies with a ProductReviewsModel.
        ProductReviewsModel model = (ProductReviewsModel) responseObj;
        List<ReviewsModel> list = model.getReviews();
        adapter.appendList(list);
        hasMore(list);
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        ProductReviewsModel model = (ProductReviewsModel) responseObj;
        List<ReviewsModel> list = model.getReviews();
        adapter.reloadList(list);
        hasMore(list);
        // Toggled after the reload so it matches the new row count; appended pages never change
        // it.
        toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    /**
     * 收到刷新产品点评的事件时重新加载.
     */
    public void onEventMainThread(String event) {
        // Only this exact string counts, and only a type 0 list reloads; other types ignore it.
        if (event.equals("refresh_product_reviews")) {
            if (type == 0) {// 只刷最新点评
                mPtrFrameLayout.autoRefresh();
            }
        }
    }

    /**
     * 更新评论.
     */
    public void onEventMainThread(CommentsItemModel event) {
        if (event.getUuid().equals(uuid)) {
            // The event position indexes adapter data directly.
            int p = event.getPosition();
            List<ReviewsReplyModel> list = adapter.getData().get(p).getComments();
            // Caps at five: when five are held, the oldest at index 0 is dropped before appending,
            // leaving five; with fewer, the reply is just appended.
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
        // Registered only while started; events posted while stopped are not applied.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
