/*
 * Shows the user's points: a HeaderPoints header with the total and an invite-code field, then the
 * point records in the inner PointsAdapter, with pull-down refresh and load-more paging. A
 * pull-down asks MyLogic for page 1, and its reply fills both the header and the list. Load-more
 * only appends records. An exchange shows a loading dialog, calls MyLogic.redeemPoints with this
 * fragment as the handler, and on acceptance runs a fresh pull-down. loadFinish closes both the
 * refresh and the dialog, so it serves both kinds of request.
 */
package com.ralvino.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.PointsListModel;
import com.ralvino.domain.model.RedeemPointsModel;
import com.ralvino.domain.model.objectmodel.PointsModel;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderPoints;
import com.ralvino.ui.view.HeaderPoints_;
import com.ralvino.ui.view.ItemMyPoints;
import com.ralvino.ui.view.ItemMyPoints_;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 我的积分
 * The point total and the point records, 10 a page; while the user has not yet redeemed an
 * invite code, the header takes one and exchanges it for points.
 */
@EFragment(R.layout.fragment_my_points)
public class MyPointsFragment extends BaseFragment implements PtrHandler, LoadMoreHandler,
        BaseLogic.DHPullRefreshHandle, BaseLogic.DHLogicHandle, HeaderPoints.OnRedeemClickListener {

    /**
     * Page size sent with getMyPointsList.
     */
    private static final int PAGE_SIZE = 10;

    @ViewById(R.id.listview)
    ListView listView;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    /**
     * Built in init; pullDownRefresh and success write to it, so they rely on init having run
     * first.
     */
    private HeaderPoints header;

    /**
     * A plain instance created in init, unlike the injected adapters of the other lists.
     */
    private PointsAdapter adapter;

    /**
     * Next page to request; reset to 1 on pull-down and raised before each load-more.
     */
    private int page = 1;

    @AfterViews
    void init() {
        httpClient = getHttpClicet();

        header = HeaderPoints_.build(getActivity());
        header.setOnRedeemClickListener(this);
        // Added as not selectable and before setAdapter, so the header never acts as a record row.
        listView.addHeaderView(header, null, false);
        adapter = new PointsAdapter();
        listView.setAdapter(adapter);

        mPtrFrameLayout.setPtrHandler(this);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

        getDisplay().configPtr(mPtrFrameLayout);
    }

    private void hasMore(List list) {
        // More pages are assumed only when this page was full. With PAGE_SIZE 10, a page of 10
        // asks again, while a page of 7, an empty page or null stops paging. The first argument is
        // whether the adapter holds no rows at all.
        loadMoreContainer.loadMoreFinish(adapter.isEmpty(), list != null && list.size() >= PAGE_SIZE);
    }

    @Override
    public void onRedeemClick(String id) {
        // Shown before the request; loadFinish dismisses it when the exchange ends.
        showLoadingDialog();
        // The reply comes back to success below, because this fragment is passed as the handler.
        MyLogic.Instance().redeemPoints(getActivity(), httpClient, this, id);
    }

    /**
     * The exchange reply; it comes whether or not the server accepted the code.
     */
    @Override
    public void success(int statusCode, Object responseObj) {
        // The model's isSuccess decides between updating the header and showing the server's
        // message.
        RedeemPointsModel model = (RedeemPointsModel) responseObj;
        if (model.isSuccess()) {
            header.redeemSuccess();
            showToast("兑换成功");
            // Reloads the total and the records, which now include the exchanged points.
            onRefreshBegin(mPtrFrameLayout);
        } else {
            // The server's reason appears next to the code field, and the list stays as it was.
            header.setCodeErrorMsg(model.getErrorMsg());
        }
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        PointsListModel model = (PointsListModel) responseObj;
        // Only a pull-down updates the header's total; load-more pages leave it alone.
        header.setData(model);
        // A null points list empties the adapter (see reloadList).
        adapter.reloadList(model.getPoints());
        hasMore(model.getPoints());
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        PointsListModel model = (PointsListModel) responseObj;
        // A null points list leaves the rows as they are.
        adapter.appendList(model.getPoints());
        hasMore(model.getPoints());
    }

    /**
     * Ends both the list requests and the exchange.
     */
    @Override
    public void loadFinish() {
        // Runs after either request kind, so it ends the refresh and closes the exchange dialog
        // together.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Page goes back to 1 so the next load-more continues from page 2.
        page = 1;
        MyLogic.Instance().getMyPointsList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Pre-increment: page goes up before the request, so after a refresh the first load-more
        // asks for page 2.
        MyLogic.Instance().getMyPointsList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_UP, this, ++page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the list and exchange requests still pending, so no reply touches the destroyed
        // views.
        httpClient.cancelAllRequests(true);
    }

    /**
     * Point records, one ItemMyPoints row each.
     */
    private class PointsAdapter extends BaseAdapter {

        /**
         * The rows in display order: reloadList replaces them and appendList extends them.
         */
        private final List<PointsModel> lists = new ArrayList<PointsModel>();

        /**
         * Clears first, so a null list leaves the adapter empty rather than keeping the old rows.
         */
        public void reloadList(List<PointsModel> list) {
            lists.clear();
            if (list != null) {
                lists.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * A null list adds nothing, but the view is still notified.
         */
        public void appendList(List<PointsModel> list) {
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
            // Positions serve as ids, so ids are not stable across a reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemMyPoints item;
            // A null convertView means a fresh row is built; otherwise the recycled one is
            // refilled. The cast relies on every row this adapter creates being an ItemMyPoints,
            // because the header is not one of the adapter's rows.
            if (convertView == null) {
                item = ItemMyPoints_.build(getActivity());
            } else {
                item = (ItemMyPoints) convertView;
            }
            item.setData(lists.get(position));
            return item;
        }
    }
}
