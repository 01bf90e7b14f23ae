/*
 * Shows a project's posts in a list with pull-to-refresh and automatic load-more, with the
 * project's header block above the rows. A pull-down, or the EventBus string
 * "event_refresh_topic_list", sets page back to 1 and asks TopicLogic for the first page. The
 * reply comes back through pullDownRefresh, which replaces the rows and the header data. Reaching
 * the end of the list asks for the next page, and pullUpRefresh appends it. After either reply,
 * hasMore tells the load-more container whether to keep going, and loadFinish ends the pull
 * indicator. The header, adapter and client made in init are used by every callback.
 */
package com.ralvino.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.TopicLogic;
import com.ralvino.domain.model.TopicListModel;
import com.ralvino.domain.model.objectmodel.TopicModel;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderCommProduct;
import com.ralvino.ui.view.HeaderCommProduct_;
import com.ralvino.ui.view.ItemTopic;
import com.ralvino.ui.view.ItemTopic_;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 所有公告
 * The posts of project productId (filtered by attribute when given) under the project's header;
 * a row opens its post. Reloads when a new post has been published.
 */
@EFragment(R.layout.fragment_topic)
public class TopicFragment extends BaseFragment implements PtrHandler, LoadMoreHandler,
        BaseLogic.DHPullRefreshHandle {

    /**
     * Project whose posts are requested; it is also passed to the details screen when a row is
     * clicked.
     */
    @FragmentArg
    String productId;

    /**
     * Passed unchanged to every getTopicList call, both pull-down and load-more.
     */
    @FragmentArg
    String attribute;

    /**
     * List position selected after the first layout; ListView positions count the header view as
     * position 0.
     */
    @FragmentArg
    int arg_position;

    @ViewById(R.id.listview)
    ListView listView;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    /**
     * Added as a header that cannot be selected; only pull-down replies that carry a project fill
     * it.
     */
    private HeaderCommProduct header;

    private TopicAdapter adapter;

    /**
     * Next page to request; reset to 1 on pull-down and raised before each load-more.
     */
    private int page = 1;

    @AfterViews
    void init() {
        // Kept in the inherited field so that onDestroy cancels requests made through this same
        // client.
        httpClient = getHttpClicet();

        header = HeaderCommProduct_.build(getActivity());
        // The header is added before setAdapter, because older Android versions throw when a
        // header is added after the adapter. The null data makes the header's item null, which
        // itemClick checks for.
        listView.addHeaderView(header, null, false);
        adapter = new TopicAdapter();
        listView.setAdapter(adapter);
        // The first row to show, applied once the list has been laid out.
        ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
            @Override
            public void run() {
                listView.setSelection(arg_position);
            }
        });

        mPtrFrameLayout.setPtrHandler(this);
        // Auto load-more asks for the next page when the list is scrolled to its end, and
        // hideNoMoreText keeps the end-of-list text hidden.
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
        // The first argument is whether the list holds no rows at all; the second is whether this
        // page had rows. For example, a page of 10 posts after earlier rows gives (false, true),
        // and an empty first page gives (true, false).
        loadMoreContainer.loadMoreFinish(adapter.isEmpty(), list != null && !list.isEmpty());
    }

    @ItemClick(R.id.listview)
    void itemClick(TopicModel model) {
        // A click on the header row delivers a null model, so it opens nothing.
        if (model != null) {
            // The id is turned into a String by concatenation, because the postId extra is a
            // String.
            TopicDetailsActivity_.intent(this).productId(productId).postId(model.getId() + "").start();
        }
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        TopicListModel model = (TopicListModel) responseObj;
        // A reply without a project leaves the header showing its earlier data.
        if (model.getProject() != null) {
            header.setData(model.getProject());
        }
        // Null posts empty the list, since reloadList clears it first.
        adapter.reloadList(model.getPosts());
        hasMore(model.getPosts());
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        TopicListModel model = (TopicListModel) responseObj;
        // New rows go after the existing ones; null posts keep the rows and only notify.
        adapter.appendList(model.getPosts());
        hasMore(model.getPosts());
    }

    @Override
    public void loadFinish() {
        // Runs after either kind of load and ends the pull-down animation.
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Passes listView instead of content, so a pull starts only when the list is scrolled to
        // its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // With page reset to 1, the first load-more after a refresh asks for page 2.
        page = 1;
        TopicLogic.Instance().getTopicList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page, productId, attribute);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The pre-increment raises page first, so after a refresh that showed page 1 this requests
        // page 2, then 3, and so on.
        TopicLogic.Instance().getTopicList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_UP, this, ++page, productId, attribute);
    }

    /**
     * SendTopicFragment posts this after a new post is published.
     */
    public void onEventMainThread(String event) {
        if ("event_refresh_topic_list".equals(event)) {
            // autoRefresh shows the pull indicator and calls onRefreshBegin, which reloads from
            // page 1.
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so it receives no refresh
        // events while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        httpClient.cancelAllRequests(true);
    }

    /**
     * The posts, one ItemTopic row each, without the project block.
     */
    private class TopicAdapter extends BaseAdapter {

        /**
         * Rows in the order the server sent them; the ListView shifts their positions by one for
         * the header, but adapter positions start at 0.
         */
        private final List<TopicModel> lists = new ArrayList<TopicModel>();

        public void reloadList(List<TopicModel> list) {
            lists.clear();
            if (list != null) {
                lists.addAll(list);
            }
            notifyDataSetChanged();
        }

        public void appendList(List<TopicModel> list) {
            if (list != null) {
                lists.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids do not stay with a post across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemTopic item;
            if (convertView == null) {
                item = ItemTopic_.build(getActivity());
                // Set only on new rows; recycled rows already carry the same false value.
                item.setIsLatestEvent(false);
            } else {
                item = (ItemTopic) convertView;
            }
            // Every row gets 0 as the second argument.
            item.setData(lists.get(position), 0);
            return item;
        }
    }
}
