/*
 * Lists the reviews of one project with pull-down refresh, automatic load-more paging and two sort
 * tabs. A tab click updates the tab UI, calls reset, stores the sort code and reloads from page 1.
 * Responses arrive through pullDownRefresh, which replaces the list, or pullUpRefresh, which
 * appends to it. A random uuid is given to this screen and its adapter, and the event handlers
 * only act on events that carry the same uuid, adding a reply or changing the likes of the review
 * at a given list position.
 */
package com.ralvino.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.adapter.ReviewsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.CommentsItemModel;
import com.ralvino.domain.model.ProductReviewsModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;
import com.ralvino.domain.model.objectmodel.UserLableModel;
import com.ralvino.ui.activity.base.BaseReviewsActivity;
import com.ralvino.widget.CheckableTextView;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_reviews_detail)
public class ReviewsDetailActivity extends BaseReviewsActivity implements PtrHandler, LoadMoreHandler, BaseLogic.DHPullRefreshHandle {

    private static final String SERVICE_TYPE = "answer";
    @StringRes
    String evaluate;
    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;
    @ViewById(R.id.right_text)
    TextView mTextViewWrite;
    @ViewById(R.id.newst)
    CheckableTextView mTextViewNewst;
    @ViewById(R.id.userful)
    CheckableTextView mTextViewUserful;
    @ViewById(R.id.newst_line)
    View mViewNewstLine;
    @ViewById(R.id.userful_line)
    View mViewUserfulLine;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @Extra
    String projectId;
    @ViewById(R.id.listview)
    ListView listView;
    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;
    @Bean
    ReviewsAdapter adapter;

    @ViewById(R.id.include_edt_txt)
    LinearLayout mLayoutEditRoot;
    private String uid;
    private String uuid;

    /**
     * Sort codes passed as currentType to getReviewsList; SORT_USEFUL is also the default.
     */
    private final int SORT_USEFUL = 1;

    private final int SORT_NEWEST = 0;


    @AfterViews
    void init() {
        baseinit();
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewWrite.setVisibility(View.VISIBLE);
        mTextViewWrite.setText("撰写");
        mTextViewTitle.setText(evaluate);
    }

    private void initView() {
        AccountManager accountManager = AccountManager.newInstance(this);
        uid = accountManager.getUserId();
        // A new value for each instance, so events from another screen's list are ignored by the
        // uuid checks in the handlers.
        uuid = UUID.randomUUID().toString();
        httpClient = getHttpClient();
        adapter.setShowProjectName(false);
        adapter.setUuid(uuid);
        adapter.setNoLike(true);
        listView.setAdapter(adapter);

        mPtrFrameLayout.setPtrHandler(this);
        getScreenDisplay().configPtr(mPtrFrameLayout);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);
        // Only marks the useful tab as selected in the UI, matching the default currentType.
        selectedUserful();

    }

    private void hasMore(List list) {
        // A page with 10 or more items means more may follow: 10 items gives true and 7 gives
        // false, while an empty page reports empty with no more.
        loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 10);
    }

    private void isShow(View view, boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Starts at 1; onLoadMore increments before requesting, so the first load-more asks for page
     * 2.
     */
    private int currentPage = 1;

    private int currentType = SORT_USEFUL;


    @Click(R.id.right_text)
    void newReviews() {
        UploadImageActivity_.intent(this).productId(projectId).type(4).title(evaluate).start();
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        ProductReviewsModel model = (ProductReviewsModel) responseObj;
        List<ReviewsModel> list = model.getReviews();
        adapter.appendList(list);
        hasMore(list);
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        ProductReviewsModel model = (ProductReviewsModel) responseObj;
        // This status closes the screen instead of showing a list.
        if (TextUtils.equals(model.getStatus(), "100051")) {
            finish();
        } else {
            List<ReviewsModel> list = model.getReviews();
            adapter.reloadList(list);
            hasMore(list);
        }
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The incremented page and the current sort are sent together, so paging continues in the
        // selected order.
        ProductLogic.Instance().getReviewsList(this, httpClient, BaseLogic.RefreshType.PULL_UP, this, ++currentPage, projectId, currentType);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // A pull-down always restarts from the first page in the current sort.
        currentPage = 1;
        ProductLogic.Instance().getReviewsList(this, httpClient, BaseLogic.RefreshType.PULL_DOWN, this, currentPage, projectId, currentType);
    }





    @Click(R.id.userful)
    void onUserfulClick() {
        selectedUserful();
        reset();
        currentType = SORT_USEFUL;
        // The sort code is set before this call, so the request already uses the new order.
        onRefreshBegin(mPtrFrameLayout);
    }

    @Click(R.id.newst)
    void onNewstClick() {
        selectedNewst();
        reset();
        currentType = SORT_NEWEST;
        onRefreshBegin(mPtrFrameLayout);
    }

    private void selectedUserful() {
        mTextViewUserful.setChecked(true);
        mTextViewNewst.setChecked(false);
        mViewNewstLine.setVisibility(View.GONE);
        mViewUserfulLine.setVisibility(View.VISIBLE);

    }

    private void selectedNewst() {
        mTextViewUserful.setChecked(false);
        mTextViewNewst.setChecked(true);
        mViewNewstLine.setVisibility(View.VISIBLE);
        mViewUserfulLine.setVisibility(View.GONE);

    }

    public void onEventMainThread(CommentsItemModel event) {
        // The position in the event indexes the adapter's current data, so it must still point at
        // the same review.
        if (TextUtils.equals(uuid, event.getUuid())) {
            int p = event.getPosition();
            List<ReviewsReplyModel> list = adapter.getData().get(p).getComments();
            // Keeps at most five replies: with five present, the oldest at index 0 is dropped
            // before the new one is appended.
            if (list.size() >= 5) {
                list.remove(0);
                list.add(event.getComment());
            } else {
                list.add(event.getComment());
            }

            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(EventObjectModel event) {
        if (TextUtils.equals(uuid, event.getFlag())) {
            int postion = event.getPostion();

            ReviewsModel reviewsModel = adapter.getData().get(postion);
            LinkedList<UserLableModel> list = reviewsModel.getFavorites_collection();
            int isLike = event.getType();
            UserLableModel model = (UserLableModel) event.getObject();
            // Type 1 removes the first entry whose id equals the current user's id; any other type
            // adds the event's user at the front. The type is then stored as the review's like
            // state.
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
    protected LinearLayout getRootLayout() {
        return mLayoutEditRoot;
    }

    public void onEventMainThread(String event) {
        if ("refresh_product_details".equals(event)) {
            // autoRefresh starts a pull-down, which leads back to onRefreshBegin and reloads page
            // 1.
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    protected String getUUID() {
        return uuid;
    }

    @Override
    protected View getListView() {
        return listView;
    }
}
