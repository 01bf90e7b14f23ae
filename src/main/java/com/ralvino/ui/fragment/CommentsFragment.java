/*
 * Shows a paged, pull-to-refresh list of comments loaded through MessageLogic and lets a listed
 * comment be deleted in response to an EventBus event. Pull-down and load-more both call
 * getCommentsList with this fragment as handler. The replies come back through pullDownRefresh,
 * which replaces the adapter contents, or pullUpRefresh, which appends to them, and loadFinish
 * then closes both the loading dialog and the refresh header. Deletion takes two steps:
 * onEventMainThread stores the target in deleteModel and sends the request, and success later
 * removes that same model from the adapter.
 */
package com.ralvino.ui.fragment;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.ralvino.R;
import com.ralvino.adapter.MyCommentsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MessageLogic;
import com.ralvino.domain.model.MyCommentsModel;
import com.ralvino.domain.model.objectmodel.CommentsModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.EventObjectReviewsModel;
import com.ralvino.domain.model.objectmodel.PostsModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.activity.MyCommentsActivity;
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

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

/**
 * 评论列表
 *
 */
@EFragment(R.layout.base_pull_up_down_observablelistview_layout)
public class CommentsFragment extends BaseFragment implements
        PtrHandler, BaseLogic.DHLogicHandle, LoadMoreHandler, BaseLogic.DHPullRefreshHandle {

    /**
     * List kind passed to every request and matched against the event flag, so only the fragment
     * whose type equals the flag handles a delete; it must be non-null because init calls equals
     * on it.
     */
    @FragmentArg
    String type;

    /**
     * Row to scroll to once the list is laid out; row 0 is the padding header added in init, so
     * data rows start at 1.
     */
    @FragmentArg
    int arg_position;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    @ViewById(R.id.listview)
    ObservableListView listView;

    @Bean
    MyCommentsAdapter adapter;

    @DimensionRes
    float toolbar_height;

    @DimensionRes
    float space3;

    /**
     * Last page requested: reset to 1 by a pull-down and pre-incremented by load-more, so the
     * first load-more asks for page 2.
     */
    private int page = 1;

    /**
     * Comment whose delete request is in flight; success removes exactly this object from the
     * adapter.
     */
    private CommentsModel deleteModel;

    @ViewById(R.id.layout_empty)
    View mLayoutEmpty;

    @AfterViews
    void init() {
        Activity parentActivity = getActivity();
        httpClient = getHttpClicet();
        initView();

        // The padding header is added before setAdapter because older ListView versions reject
        // headers added after an adapter is set.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.listview_padding, null));

        // Any type other than "1" switches the adapter's send flag on.
        adapter.setSend(!type.equals("1"));
        listView.setAdapter(adapter);


        // The scroll callbacks and the initial scroll are only wired when the host activity can
        // receive scroll events.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            // Scroll to the initial position once the list has been laid out.
            ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(arg_position);
                }
            });

            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }
        showLoadingDialog();


        // Any finger-down on the list posts a reset event; returning false leaves the touch to the
        // list, so scrolling and clicks still work.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        EventBus.getDefault().post(new EventObjectReviewsModel(EventManager.EVENT_SEND_MSG_RESET));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void initView() {
        int actionbarHeight = (int) toolbar_height;
        PtrClassicDefaultHeader classicHeader = mPtrFrameLayout.getHeader();


        // Moves the refresh header below the toolbar: the top margin is space3 plus the toolbar
        // height, and the bottom margin is the same value negated so the content does not shift.
        // For example, toolbar 56.0 and space3 8.5 give 56 + 8 = 64 top and -64 bottom, because
        // each float is truncated to int.
        PtrClassicFrameLayout.LayoutParams params = (PtrFrameLayout.LayoutParams) classicHeader.getLayoutParams();
        params.setMargins(
                0,
                (int) space3 + actionbarHeight,
                0
                , -((int) space3 + actionbarHeight)
        );


        mPtrFrameLayout.setPtrHandler(this);
        // Starts the first load at once; this calls onRefreshBegin, which requests page 1.
        mPtrFrameLayout.autoRefresh(true);

        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);
    }

    /**
     * A reply of 10 or more items is treated as a full page that may have more behind it: 10 items
     * means load-more stays on, 7 turns it off, and an empty list is reported as empty with no
     * more to load.
     */
    private void hasMore(List list){
        boolean hasMore = list.size() >= 10;
        boolean isEmpty = list.isEmpty();
        loadMoreContainer.loadMoreFinish(isEmpty, hasMore);
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        MyCommentsModel model = (MyCommentsModel) responseObj;
        List<CommentsModel> noticeModel = model.getComments();
        adapter.appendList(noticeModel);
        hasMore(noticeModel);
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        MyCommentsModel model = (MyCommentsModel) responseObj;
        List<CommentsModel> noticeModel = model.getComments();
        adapter.reloadList(noticeModel);
        hasMore(noticeModel);
        // The empty view is toggled only after a reload, since an append cannot empty the list.
        toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        // Whatever reply reaches this callback is treated as the result of the pending delete.
        adapter.removeItem(deleteModel);
    }

    @Override
    public void loadFinish() {
        // Ends both kinds of progress UI, whichever one started the request.
        dismissLoadingDialog();
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        MessageLogic.Instance().
                getCommentsList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_UP, this, ++page, type);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Pull-down is allowed only when the list is scrolled to its top and the toolbar is
        // showing; the host must be a MyCommentsActivity for the cast to hold.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header)
                && (( MyCommentsActivity)getActivity()).toolbarIsShown();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        page = 1;
        MessageLogic.Instance().
                getCommentsList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page, type);
    }

    public void onEventMainThread(EventObjectModel eventObjectModel) {
        if (eventObjectModel.getType() == EventManager.EVENT_DELETE_COMMENTS_ITEM
                && type.equals(eventObjectModel.getFlag())) {
            deleteModel = (CommentsModel) eventObjectModel.getObject();

            if (deleteModel.getPost().getTargetIntType() == 1) {
                deleteModel.getPost().getPost_id();
            } else {
                deleteModel.getPost().getReview_id();
            }

            // Target type 1 sends the post id, 2 the review id and 3 the feed id.
            String id = null;
            PostsModel postsModel = deleteModel.getPost();
            switch (postsModel.getTargetIntType()) {
                case 1:
                    id = postsModel.getPost_id();
                    break;
                case 2:
                    id = postsModel.getReview_id();
                    break;

                case 3:
                    id = postsModel.getFeed_id();
                    break;
            }

            // The comment's own id is turned into a string before it is sent with the target id
            // and target type.
            MessageLogic.Instance().
                    deleteCommentsItem(getActivity(), httpClient, this, id, deleteModel.getPost().getTarget_type(), ""+ deleteModel .getId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Delete events are received only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
