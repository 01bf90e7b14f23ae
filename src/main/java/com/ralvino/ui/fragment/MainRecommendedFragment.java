/*
 * Shows a paged list of reviews with pull-to-refresh and automatic load-more. Each request passes
 * currentPage and type to ProductLogic.getFocusReviewsList, and the results return through the
 * DHPullRefreshHandle callbacks. While the fragment is started, EventBus events tagged with this
 * fragment's uuid change one row in place. A reply event appends a comment to that row, and a like
 * event adds or removes an entry in its likes list. Touching the list posts a reset event to other
 * subscribers.
 */
package com.ralvino.ui.fragment;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralvino.AccountManager;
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
import com.ralvino.network.ACache;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderTransparent;
import com.ralvino.ui.view.HeaderTransparent_;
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
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.base_pull_up_down_listview_layout)
public class MainRecommendedFragment extends BaseFragment implements BaseLogic.DHPullRefreshHandle, LoadMoreHandler,PtrHandler {

    /**
     * Cache key for this list. The entry lasts 1800 seconds, which is 30 minutes.
     */
    private final String PAGE_ID = "10000012";

    @ViewById(R.id.listview)
    ListView listView;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    /**
     * Tag given to the adapter. Incoming events are applied only when their uuid or flag matches
     * it, which keeps them on the right fragment's data.
     */
    @FragmentArg
    String uuid;

    /**
     * Sent with every request, and a value of 2 also turns on the adapter's focus button.
     */
    @FragmentArg
    int type;
    @Bean
    ReviewsAdapter adapter;

    /**
     * The current user's id, used to find and remove that user's own entry when a like is
     * withdrawn.
     */
    private String uid;

    private HeaderTransparent header;
    private int currentPage = 1;

    @AfterViews
    void init() {

        initView();
    }

    private void initView() {

        uid = AccountManager.newInstance(getActivity()).getUserId();

        httpClient = getHttpClicet();
        if (type == 2) {
            adapter.setShowFocusButton(true);
        }

        adapter.setNoLike(true);
        adapter.setUuid(uuid);

        header = HeaderTransparent_.build(getActivity());
        listView.addHeaderView(header);

        listView.setAdapter(adapter);

        mPtrFrameLayout.setPtrHandler(this);
        // Unlike the product fragment, this configures the refresh frame unconditionally.
        getDisplay().configPtr(mPtrFrameLayout);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every ACTION_DOWN posts the reset event. The listener returns false, so the list
                // still scrolls and handles clicks normally.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EventBus.getDefault().post(new EventObjectReviewsModel(EventManager.EVENT_SEND_MSG_RESET));
                        break;

                }
                return false;
            }
        });

    }


    private void saveCache(String json) {

        if (!TextUtils.isEmpty(json)) {
            ACache.get(getActivity()).put(PAGE_ID, json, 1800);
        }


    }

    /**
     * A cache hit is rendered through pullDownRefresh. A miss calls autoRefresh, which starts a
     * network pull-down through onRefreshBegin.
     */
    private void loadCache() {
        String json = ACache.get(getActivity()).getAsString(PAGE_ID);

        if (!TextUtils.isEmpty(json)) {

            ProductReviewsModel mCacheModel = ProductReviewsModel.getData(json, ProductReviewsModel.class);

            pullDownRefresh(mCacheModel);
        } else {

            mPtrFrameLayout.autoRefresh();
        }

    }


    /**
     * Treats 10 items as a full page. For example, 10 or more means more may follow, 7 means the
     * end was reached, and an empty list reports an empty result. The list must be non-null.
     */
    private void hasMore(List list) {
        loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 10);
    }


    @Override
    public void pullUpRefresh(Object data) {
        ProductReviewsModel mProductReviews = (ProductReviewsModel) data;

        List<ReviewsModel> list = mProductReviews.getReviews();
        adapter.appendList(list);
        hasMore(list);
    }

    @Override
    public void pullDownRefresh(Object data) {
        if (getActivity() != null) {
            ProductReviewsModel mProductReviews = (ProductReviewsModel) data;

            List<ReviewsModel> list = mProductReviews.getReviews();


            adapter.reloadList(list);
            hasMore(list);

        }

    }

    @Override
    public void loadFinish() {
        // Ends the pull-down indicator and also dismisses any loading dialog.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The page is advanced before the request, and a pull-down resets it to 1.
        ProductLogic.Instance().getFocusReviewsList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_UP, this, ++currentPage, type);

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        currentPage = 1;
        ProductLogic.Instance().getFocusReviewsList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this, currentPage, type);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The item's position indexes the adapter data. Each row's comments are capped at 5 by
     * dropping the oldest before appending. For example, 5 comments become 4 and then 5 again,
     * while 3 become 4.
     */
    public void onEventMainThread(CommentsItemModel item) {
        if (item.getUuid().equals(uuid)) {
            int p = item.getPosition();
            List<ReviewsReplyModel> list = adapter.getData().get(p).getComments();
            if (list.size() >= 5) {
                list.remove(0);
                list.add(item.getComment());
                adapter.notifyDataSetChanged();
            } else {
                list.add(item.getComment());
                adapter.notifyDataSetChanged();
            }
        }

    }

    public void onEventMainThread(EventObjectModel eventObject) {

        if (uuid.equals(eventObject.getFlag())) {
            int postion = eventObject.getPostion();
            ReviewsModel mReviewModelNew = adapter.getData().get(postion);
            LinkedList<UserLableModel> list = mReviewModelNew.getFavorites_collection();
            int isLike = eventObject.getType();
            UserLableModel userLable = (UserLableModel) eventObject.getObject();
            // A type of 1 removes the current user's first matching entry from the likes list. Any
            // other type puts the event's user label at the front. The type is then stored as the
            // row's like state.
            if (isLike == 1) {
                for (int i = 0; i < list.size(); i++) {
                    UserLableModel u = list.get(i);
                    if (u.getId().equals(uid)) {
                        list.remove(i);
                        // Stops after the first match so that removing an item doesn't shift the
                        // indexes still to be checked.
                        break;
                    }
                }
            } else {
                list.addFirst(userLable);
            }
            mReviewModelNew.setIs_like(isLike);
            adapter.notifyDataSetChanged();
        }

    }

    ///////////////////////////////////////
    //// EventBus
    //////////////////////////////////////
    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so row updates arrive only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
