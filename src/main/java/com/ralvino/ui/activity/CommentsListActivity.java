/*
 * Shows one review, or one feed post when isFeeds is set, in a list header, with its replies below
 * in pages of PAGE_COUNT. A pull-down sets the page back to 1 and calls pullDownRefresh, which
 * fills the header and reloads the adapter. Scrolling to the end raises the page number and calls
 * pullUpRefresh, which appends the next page. A reply posted through EventBus is added only when
 * its uuid matches this screen's uuid. getRootLayout, getUUID and getListView pass the input bar,
 * the uuid and the list to the base class.
 */
package com.ralvino.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.CommentsListAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.CommentsItemModel;
import com.ralvino.domain.model.ReviewCommentsListModel;
import com.ralvino.domain.model.objectmodel.MomentFeedsListModel;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;
import com.ralvino.ui.activity.base.BaseReviewsActivity;
import com.ralvino.ui.view.HeaderReviewsComments;
import com.ralvino.ui.view.HeaderReviewsComments_;
import com.ralvino.utils.LogUtils;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_comments_list)
public class CommentsListActivity extends BaseReviewsActivity implements PtrHandler, LoadMoreHandler, BaseLogic.DHPullRefreshHandle {

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.listview)
    ListView listView;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.include_edt_txt)
    LinearLayout mLayoutEditRoot;

    @Bean
    CommentsListAdapter adapter;

    @Extra
    String reviews_id;
    @Extra
    int position;
    @Extra
    String uuid;
    @Extra
    boolean isFeeds;

    @StringRes
    String evaluate;

    /**
     * Page of the next request: onRefreshBegin sets it back to 1, and onLoadMore raises it before
     * asking, so the first load-more asks for page 2.
     */
    private int curretPage = 1;
    private static final int PAGE_COUNT = 20;

    private HeaderReviewsComments header;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {
        if (isFeeds) {
            mTextViewTitle.setText("分享");
        } else {
            mTextViewTitle.setText(evaluate);
        }

    }

    private void initView() {
        // baseinit runs before anything else here; the base class uses the root layout, uuid and
        // list that the overrides below return.
        baseinit();

        httpClient = getHttpClient();
        header = HeaderReviewsComments_.build(this);
        // Header and adapter both get isFeeds, so they lay out a feed post and a review in the
        // same way.
        header.setIsFeeds(isFeeds);

        listView.setDivider(null);
        listView.setBackgroundResource(R.color.white);
        // Passing false makes the header row not selectable. The header is added before
        // setAdapter, as older ListView versions require.
        listView.addHeaderView(header, null, false);

        adapter.setIsFeeds(isFeeds);
        listView.setAdapter(adapter);

        mPtrFrameLayout.setPtrHandler(this);

        getScreenDisplay().configPtr(mPtrFrameLayout);

        // Auto load-more makes onLoadMore run when the list is scrolled near its end, with no tap
        // needed.
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

    }

    private void hasMore(List list) {
        // Passes whether the page came back empty and whether it held at least 10 items. For
        // example, 15 replies give (false, true) and loading stays on, while 8 replies give
        // (false, false) and paging stops.
        loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 10 ? true : false);
    }


    @Override
    public void pullUpRefresh(Object data) {

        ReviewCommentsListModel model = (ReviewCommentsListModel) data;
        ReviewsModel review = model.getReview();
        List<ReviewsReplyModel> comments = model.getComments();

        // Replies are appended after the rows already loaded. The review in the reply is not used
        // here, so the header stays as the pull-down left it.
        adapter.appendList(comments);
        hasMore(comments);
    }

    @Override
    public void pullDownRefresh(Object data) {

        ReviewCommentsListModel model = (ReviewCommentsListModel) data;

        ReviewsModel review;
        if (isFeeds) {
            // For a feed, the post is converted to a ReviewsModel so that the same header can show
            // it.
            review = MomentFeedsListModel.convertToReviewsModel(model.getFeed());
        } else {
            review = model.getReview();
        }
        List<ReviewsReplyModel> comments = model.getComments();

        header.setUuid(uuid);
        header.setData(review, position);

        LogUtils.d(reviews_id + ":" + position + ":" + review.getReview_project_id());
        // The adapter receives the review id, position and uuid before its rows are replaced, so
        // rows built by reloadList already carry them.
        adapter.initData(reviews_id, position, uuid);
        adapter.reloadList(comments);

        hasMore(comments);
        // The list is shown only after the first pull-down has filled it.
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        ProductLogic.Instance().getReviewsCommentsList(this, httpClient, BaseLogic.RefreshType.PULL_UP,
                this, ++curretPage, reviews_id, PAGE_COUNT, isFeeds);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        curretPage = 1;

        ProductLogic.Instance().getReviewsCommentsList(this, httpClient, BaseLogic.RefreshType.PULL_DOWN,
                this, curretPage, reviews_id, PAGE_COUNT, isFeeds);
    }

    /**
     * EventBus calls this on the main thread. A reply whose uuid matches this screen is added
     * through addItem, and notifyDataSetChanged then redraws the list; replies from other screens
     * are ignored.
     */
    public void onEventMainThread(CommentsItemModel event) {
        LogUtils.d("event:" + event.getUuid());
        if (event.getUuid().equals(uuid)) {

            int position = event.getPosition();
            adapter.addItem(event.getComment());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected LinearLayout getRootLayout() {
        return mLayoutEditRoot;
    }

    @Override
    protected String getUUID() {
        return uuid;
    }

    @Override
    protected View getListView() {
        return listView;
    }

    @Override
    protected View getEmptyView() {
        // No empty view is given, so an empty reply list shows just the header.
        return null;
    }

}
