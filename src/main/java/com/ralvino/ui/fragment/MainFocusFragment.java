/*
 * Shows a feed of posts from followed users, or a list of recommended users when the account
 * follows nobody. Feed data always enters through pullDownRefresh. It comes first from the disk
 * cache in loadCache, then from the network request that onRefreshBegin starts, while onLoadMore
 * appends further pages through pullUpRefresh. ProductLogic reports back through this fragment's
 * pull-refresh and logic-handler callbacks, and success decides whether to fill the recommended
 * list or return to the feed. EventBus events, delivered only between onStart and onStop, edit
 * comments, likes and deleted posts in the adapter's rows in place.
 */
package com.ralvino.ui.fragment;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.adapter.RecommendedAdapter;
import com.ralvino.adapter.ReviewsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.CommentsItemModel;
import com.ralvino.domain.model.RecommendedListModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.EventObjectReviewsModel;
import com.ralvino.domain.model.objectmodel.MomentFeedsListModel;
import com.ralvino.domain.model.objectmodel.RecommendedModel;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;
import com.ralvino.domain.model.objectmodel.UserLableModel;
import com.ralvino.lib.circularprogress.CircularProgress;
import com.ralvino.network.ACache;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderRecommended;
import com.ralvino.ui.view.HeaderRecommended_;
import com.ralvino.ui.view.HeaderTransparent;
import com.ralvino.ui.view.HeaderTransparent_;
import com.ralvino.ui.view.ViewBanner;
import com.ralvino.ui.view.ViewBanner_;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 关注列表
 */
@EFragment(R.layout.fragment_focus_moment)
public class MainFocusFragment extends BaseFragment implements
        BaseLogic.DHPullRefreshHandle, LoadMoreHandler, PtrHandler, BaseLogic.DHLogicHandle {
    /**
     * Cache key for the copy written with a time argument; loadCache reads this key first.
     */
    private final String PAGE_ID = "10000011";
    /**
     * Cache key for the copy written without a time argument; loadCache reads it only when the
     * PAGE_ID entry is empty.
     */
    private final String CACHE = "long_cache_10000011";
    private ViewBanner mViewSliderBanner;
    private HeaderTransparent header;
    private HeaderRecommended recHeader;
    /**
     * Current account id, matched against like entries when removing this user's own like.
     */
    private String uid;
    /**
     * Page last requested. It is reset to 1 on pull-down and pre-incremented before each load-more
     * request, so the first load-more asks for page 2.
     */
    private int currentPage = 1;

    @ViewById(R.id.listview)
    ListView listView;

    @ViewById(R.id.recommended_listview)
    ListView recommendedListView;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    @Bean
    ReviewsAdapter adapter;

    @Bean
    RecommendedAdapter recAdapter;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.progressView)
    CircularProgress progress;

    /**
     * Sent as the feed type with every getFocusReviewsList call; the value 2 also turns on the
     * adapter's follow button.
     */
    @FragmentArg
    int type;
    /**
     * Compared with the uuid or flag carried by comment and like events, so events tagged for
     * another list instance are ignored.
     */
    @FragmentArg
    String uuid;
    /**
     * When 1, configPtr is not applied here; loadCache applies it only when the PAGE_ID entry is
     * empty.
     */
    @FragmentArg
    int isCahce;

    @AfterViews
    void init() {
        initView();
        loadCache();
    }

    /**
     * Must run before loadCache, because pullDownRefresh writes into the adapters and banner
     * created here.
     */
    private void initView() {
        uid = AccountManager.newInstance(getActivity()).getUserId();
        httpClient = getHttpClicet();
        if (type == 2) {
            adapter.setShowFocusButton(true);
        }
        adapter.setIsFeeds(true);
        adapter.setNoLike(true);
        adapter.setUuid(uuid);
        header = HeaderTransparent_.build(getActivity());
        // The banner is added before the transparent header, so it sits at the top of the list.
        addBanner();
        listView.addHeaderView(header);
        listView.setAdapter(adapter);

        recHeader = HeaderRecommended_.build(getActivity());
        recHeader.setAdapter(recAdapter);
        // The header is added as not selectable, so tapping it never reaches itemClick, which
        // expects a RecommendedModel row.
        recommendedListView.addHeaderView(recHeader, null, false);
        recommendedListView.setAdapter(recAdapter);

        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(this);
        if (isCahce != 1) {
            getDisplay().configPtr(mPtrFrameLayout);
        }

        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

        // On each touch-down, posts a reset event; returning false lets the ListView still scroll
        // and handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EventBus.getDefault().post(new EventObjectReviewsModel(EventManager.EVENT_SEND_MSG_RESET));
                        break;
                }
                return false;
            }
        });

    }

    private void addBanner() {
        mViewSliderBanner = ViewBanner_.build(getActivity());
        listView.addHeaderView(mViewSliderBanner);
    }

    /**
     * An empty string is skipped, so a response without cache JSON leaves both stored copies as
     * they were.
     */
    private void saveCache(String data) {
        if (!TextUtils.isEmpty(data)) {
            ACache.get(getActivity()).put(PAGE_ID, data, 1800);
            ACache.get(getActivity()).put(CACHE, data);
        }
    }

    /**
     * Shows saved data before any network result arrives, by passing the cached model straight to
     * pullDownRefresh. If the PAGE_ID copy is empty, the CACHE copy is used instead, and configPtr
     * is applied for isCahce 1.
     */
    private void loadCache() {
        String json = ACache.get(getActivity()).getAsString(PAGE_ID);
        if (!TextUtils.isEmpty(json)) {
            MomentFeedsListModel model = MomentFeedsListModel.getData(json,
                    MomentFeedsListModel.class);
            pullDownRefresh(model);
        } else {
            String cache = ACache.get(getActivity()).getAsString(CACHE);
            if (!TextUtils.isEmpty(cache)) {
                MomentFeedsListModel model = MomentFeedsListModel.getData(cache,
                        MomentFeedsListModel.class);
                pullDownRefresh(model);
            }
            if (isCahce == 1)
                getDisplay().configPtr(mPtrFrameLayout);
        }
    }

    private void hasMore(List list) {
        // A page of 10 or more rows reports that more may follow; for example, 10 rows gives
        // (false, true) and 7 rows gives (false, false), which ends auto load-more.
        loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 10);
    }

    private void updateBanner(MomentFeedsListModel model) {
        // Banner pages are added only while the pager has no children, so later refreshes do not
        // add them again.
        if (model.getTop() != null && mViewSliderBanner.getViewPager().getChildCount() <= 0) {
            mViewSliderBanner.addTopData(model.getTop());
            mViewSliderBanner.startAutoScroll();
        } else if (model.getTop() == null) {
            mViewSliderBanner.setVisibility(View.GONE);
        } else {
            mViewSliderBanner.setVisibility(View.VISIBLE);
        }
    }

    @ItemClick(R.id.recommended_listview)
    void itemClick(RecommendedModel model) {
        UserHomePageActivity_.intent(this).uid(model.getId() + "").start();
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        MomentFeedsListModel model = (MomentFeedsListModel) responseObj;
        // The new rows go below the existing ones; currentPage has already been advanced by
        // onLoadMore.
        List<ReviewsModel> list = MomentFeedsListModel.convertToReviewsModel(model.getFeeds());
        adapter.appendList(list);
        hasMore(list);
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        // The callback can arrive after the fragment has left its activity; in that case the
        // result is dropped.
        if (getActivity() != null) {
            MomentFeedsListModel model = (MomentFeedsListModel) responseObj;
            int follwedCount = model.getUser().getFollowed_users_count();
            List<ReviewsModel> list = MomentFeedsListModel.convertToReviewsModel(model.getFeeds());
            // With no followed users, the feed is hidden and recommended users are requested.
            // Their result comes back through success, and this branch writes no cache.
            if (follwedCount <= 0) {
                progress.setVisibility(View.VISIBLE);
                mPtrFrameLayout.setVisibility(View.GONE);
                recommendedListView.setVisibility(View.VISIBLE);
                ProductLogic.Instance().getRecommendedUser(getActivity(), httpClient, this);
            } else {
                updateBanner(model);
                mPtrFrameLayout.setVisibility(View.VISIBLE);
                recommendedListView.setVisibility(View.GONE);
                adapter.reloadList(list);
                hasMore(list);
                saveCache(model.getJsonCache());
            }
        }
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        // A RecommendedListModel fills the recommended list. Any other successful result, such as
        // the follow-all response, hides that list and starts a pull-down refresh, which reloads
        // the feed through onRefreshBegin.
        if (responseObj instanceof RecommendedListModel) {
            progress.setVisibility(View.GONE);
            RecommendedListModel model = (RecommendedListModel) responseObj;
            List<RecommendedModel> list = model.getRecommended_users();
            recAdapter.reloadList(list);
        } else {
            recommendedListView.setVisibility(View.GONE);
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    public void loadFinish() {
        // Also closes the loading dialog that the follow-all event opens.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        ProductLogic.Instance().getFocusReviewsList(getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_UP, this, ++currentPage, type);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Tests listView rather than the content argument, so a pull-down starts only when the
        // list is scrolled to the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Reset, so that load-more after a refresh continues from page 2.
        currentPage = 1;
        ProductLogic.Instance().getFocusReviewsList(getActivity(), httpClient,
                BaseLogic.RefreshType.PULL_DOWN, this, currentPage, type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onEventMainThread(String event) {
        // Lets other screens force a reload by posting this string.
        if (TextUtils.equals("event_refresh_moment", event)) {
            mPtrFrameLayout.autoRefresh();
        }
    }

    // 评论后通知元素刷新
    public void onEventMainThread(CommentsItemModel event) {
        // The position indexes the adapter's data list directly, so it must match a row of this
        // instance.
        if (event.getUuid().equals(uuid)) {
            int p = event.getPosition();
            List<ReviewsReplyModel> list = adapter.getData().get(p).getComments();
            // Keeps a row's shown comments from growing past five: with five comments, the oldest
            // is dropped and the new one added, so the count stays at 5; with three, the count
            // becomes 4.
            if (list.size() >= 5) {
                list.remove(0);
                list.add(event.getComment());
            } else {
                list.add(event.getComment());
            }
            adapter.notifyDataSetChanged();
        }
    }

    // 喜欢
    public void onEventMainThread(EventObjectModel event) {
        if (uuid.equals(event.getFlag())) {
            int postion = event.getPostion();
            ReviewsModel reviewsModel = adapter.getData().get(postion);
            LinkedList<UserLableModel> list = reviewsModel.getFavorites_collection();
            int isLike = event.getType();
            UserLableModel model = (UserLableModel) event.getObject();
            // A type of 1 removes the first favorite entry whose id matches the current user; any
            // other value puts the event's user at the front. The type is then stored as the row's
            // like flag.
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

    // 关注所有用户、提示添加关注、删除动态
    public void onEventMainThread(StringChangedEvent event) {
        // This local variable hides the type field inside this method.
        int type = event.type;
        if (type == 71) { // 关注所有用户
            // The dialog is closed in loadFinish.
            showLoadingDialog();
            ProductLogic.Instance().getFollowAll(getActivity(), httpClient, this,
                    event.str);
        } else if (type == 72) {
            showToast("请先添加关注");
        } else if (type == EventManager.EVENT_DELETE_FEED) {
            // event.str must be a decimal id; a non-numeric string throws NumberFormatException.
            adapter.deleteItemById(Integer.parseInt(event.str));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only while the fragment is started, so events posted after onStop are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


}
