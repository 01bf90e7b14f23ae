/*
 * Shows a post and its comments: a HeaderTopicDetaisl header, then TopicDetailsAdapter rows, paged
 * through TopicLogic.getTopicDetails with the page sent in RequestParams. A pull-down stores the
 * post, fills the header, loads the share dialog's content and like button, and replaces the
 * comments. Load-more appends comments. Comments posted elsewhere arrive as SendCommentsResponse
 * events on EventBus and are added to the adapter. The like button calls TopicLogic.isLikeTopic,
 * whose reply comes to success and updates the shown count.
 */
package com.ralvino.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ralvino.R;
import com.ralvino.adapter.TopicDetailsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.TopicLogic;
import com.ralvino.domain.model.LikeResponseModel;
import com.ralvino.domain.model.SendCommentsResponse;
import com.ralvino.domain.model.TopicDetailsListModel;
import com.ralvino.domain.model.objectmodel.CommentsModel;
import com.ralvino.domain.model.objectmodel.TopicHeaderModel;
import com.ralvino.ui.activity.TopicDetailsActivity;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderTopicDetaisl;
import com.ralvino.ui.view.HeaderTopicDetaisl_;
import com.ralvino.umenglib.wxapi.model.ShareContentModel;
import com.ralvino.widget.DHShareDialog;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * 公告详情
 * A post (HeaderTopicDetaisl) and its comments, paged. A comment the host's bar sends is added at
 * the end. The host's "更多" opens the share dialog, which also likes the post.
 */
@EFragment(R.layout.fragment_topic_details)
public class TopicDetailsFragment extends BaseFragment implements PtrHandler, LoadMoreHandler,
        BaseLogic.DHPullRefreshHandle, BaseLogic.DHLogicHandle {

    /**
     * Used for the details request, by the adapter and in the like request.
     */
    @FragmentArg
    String post_id;

    /**
     * Sent only with the like request.
     */
    @FragmentArg
    String product_id;

    /**
     * Passed by TopicDetailsActivity (always 1); the request does not depend on it.
     */
    @FragmentArg
    int type;

    @ViewById(R.id.listview)
    ListView listView;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    @Bean
    TopicDetailsAdapter adapter;

    private HeaderTopicDetaisl header;

    /**
     * Created in init; setShareData refills its content and like button after each pull-down.
     */
    private DHShareDialog shareDialog;

    /**
     * The post as last loaded; null until the first page arrives.
     */
    private TopicHeaderModel post;

    /**
     * Next page to request; reset to 1 on pull-down and raised before each load-more.
     */
    private int page = 1;

    @AfterViews
    void init() {
        httpClient = getHttpClicet();
        // Registration lasts as long as the view: onDestroyView unregisters, so a new view's init
        // can register again.
        EventBus.getDefault().register(this);
        shareDialog = new DHShareDialog(getActivity(), getActivity());

        header = HeaderTopicDetaisl_.build(getActivity());
        listView.addHeaderView(header, null, false);
        // The adapter gets the post id before it is attached to the list.
        adapter.setPost_id(post_id);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the comments puts away the host's emoji panel and keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((TopicDetailsActivity) getActivity()).hideEmoji();
                }
                // Returning false leaves the touch to the list, so scrolling and clicks still
                // work.
                return false;
            }
        });

        mPtrFrameLayout.setPtrHandler(this);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

        getDisplay().configPtr(mPtrFrameLayout);
    }

    /**
     * Called by the host's "更多"; does nothing before the post has loaded.
     */
    public void showShareDialog() {
        // post is set by the first pull-down; until then the dialog has no share content, so it is
        // not shown.
        if (post != null) {
            shareDialog.show();
        }
    }

    private void setShareData(TopicDetailsListModel model) {
        ShareContentModel shareModel = new ShareContentModel();
        // The link and title come from the post; the summary and image come from the project only
        // when the reply has one.
        shareModel.setContentUrl(post.getPost_url());
        shareModel.setName(post.getTitle());
        if (model.getProject() != null) {
            shareModel.setSammary(model.getProject().getName());
            shareModel.setImageUrl(model.getProject().getPoster());
        }
        shareDialog.addShareData(shareModel);
        // The label carries the current count, for example "赞 12"; success updates the text after
        // each toggle.
        shareDialog.setButton2OnClickListener("赞 " + post.getLikes_count(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeTopic();
            }
        });
    }

    private void likeTopic() {
        // A logged-in user sends the like request; anyone else gets the dialog closed and is sent
        // on with toHome(256).
        if (isIslogin()) {
            TopicLogic.Instance().isLikeTopic(getActivity(), httpClient, this, product_id, post_id);
        } else {
            shareDialog.dismiss();
            toHome(256);
        }
    }

    /**
     * The like toggle's reply: the post's new like count.
     */
    @Override
    public void success(int statusCode, Object responseObj) {
        LikeResponseModel model = (LikeResponseModel) responseObj;
        // Keeps the stored post's count in step with the server until the next pull-down replaces
        // the post.
        post.setLikes_count(model.getLikes_count());
        shareDialog.setButton2Text("赞 " + model.getLikes_count());
    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Reads page when the params are built, so callers must set page first, as onRefreshBegin
        // and onLoadMore do.
        params.put("page", "" + page);
        return params;
    }

    /**
     * The request sends no page size, so load-more goes on until a page comes back empty.
     */
    private void hasMore(List list) {
        // Always reports the list as not empty, whatever the comment count; paging stops when a
        // page brings no comments.
        loadMoreContainer.loadMoreFinish(false, list != null && !list.isEmpty());
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        TopicDetailsListModel model = (TopicDetailsListModel) responseObj;
        // Stored before setShareData, which reads the post's url, title and like count.
        post = model.getPost();
        header.setData(model);
        setShareData(model);
        adapter.clear();
        adapter.reloadList(model.getComments());
        // A first page with comments asks for more; an empty one stops paging.
        hasMore(model.getComments());
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        TopicDetailsListModel model = (TopicDetailsListModel) responseObj;
        // Adds the page's comments after those already shown.
        adapter.appendList(model.getComments());
        hasMore(model.getComments());
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        page = 1;
        // page is 1 here, so the params ask for the first page.
        TopicLogic.Instance().getTopicDetails(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this,
                getRequestParams(), post_id);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Raised before getRequestParams reads it, so after a refresh the request asks for page 2.
        ++page;
        TopicLogic.Instance().getTopicDetails(getActivity(), httpClient, BaseLogic.RefreshType.PULL_UP, this,
                getRequestParams(), post_id);
    }

    /**
     * A comment sent from the host's bar or from the image reply screen.
     */
    public void onEventMainThread(SendCommentsResponse event) {
        CommentsModel comment = event.getComment();
        // A reply without a comment adds nothing.
        if (comment != null) {
            adapter.addItem(comment);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters while the view still exists, so no event can reach the adapter after the
        // view is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending detail and like requests so no reply lands after the fragment is gone.
        httpClient.cancelAllRequests(true);
    }
}
