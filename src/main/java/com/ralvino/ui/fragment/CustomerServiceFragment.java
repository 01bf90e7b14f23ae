/*
 * Shows a paged, pull-to-refresh list of support tickets loaded through ServeLogic and opens a
 * ticket's detail screen when a row is tapped. The first page is requested by the auto-refresh in
 * initView; later pages come from load-more, and the replies arrive through pullDownRefresh, which
 * replaces the list, or pullUpRefresh, which appends to it. A "refresh_tickets_list" string posted
 * on EventBus reruns the pull-down refresh, so other screens can make this list reload. The page
 * counter is shared by both paths and is reset to 1 on every refresh.
 */
package com.ralvino.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.ralvino.R;
import com.ralvino.adapter.MyCustomerServiceAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ServeLogic;
import com.ralvino.domain.model.MyCustomerServiceModel;
import com.ralvino.domain.model.objectmodel.TicketsModel;
import com.ralvino.ui.activity.MyCustomerServiceActivity;
import com.ralvino.ui.activity.TicketsDetailsActivity_;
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
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

/**
 * 站务列表
 *
 */
@EFragment(R.layout.base_pull_up_down_observablelistview_layout)
public class CustomerServiceFragment extends BaseFragment implements
        PtrHandler, BaseLogic.DHPullRefreshHandle, LoadMoreHandler{
    /**
     * Page size that hasMore compares each reply against.
     */
    public static final int PAGE_SIZE = 10;

    @FragmentArg
    String type;

    /**
     * Passed on to the adapter and to the detail screen so both work in the same mode.
     */
    @FragmentArg
    boolean isSupport;

    @FragmentArg
    int arg_position;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    @ViewById(R.id.listview)
    ObservableListView listView;

    @Bean
    MyCustomerServiceAdapter adapter;

    @DimensionRes
    float toolbar_height;

    @DimensionRes
    float space3;

    /**
     * Last page requested: a refresh sets it to 1 and load-more pre-increments it, so the first
     * load-more requests page 2.
     */
    private int page = 1;

    @ViewById(R.id.layout_empty)
    View mLayoutEmpty;

    @AfterViews
    void init() {
        Activity parentActivity = getActivity();
        httpClient = getHttpClicet();
        // Registered here and unregistered in onDestroyView, so refresh requests are received only
        // while the view exists.
        EventBus.getDefault().register(this);
        initView();

        adapter.setSupport(isSupport);
        // The padding header goes in before setAdapter, which older ListView versions require.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.listview_padding, null));
        listView.setAdapter(adapter);

        // Initial scroll and scroll callbacks apply only when the host activity implements the
        // callbacks.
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
    }

    private void initView() {
        int actionbarHeight = (int) toolbar_height;
        PtrClassicDefaultHeader classicHeader = mPtrFrameLayout.getHeader();


        PtrClassicFrameLayout.LayoutParams params = (PtrFrameLayout.LayoutParams) classicHeader.getLayoutParams();
        // The header is pushed below the toolbar by space3 plus the toolbar height, and the
        // negative bottom margin of the same size keeps the content in place; for example, 56.0
        // and 8.5 truncate to 56 + 8 = 64.
        params.setMargins(
                0,
                (int) space3 + actionbarHeight,
                0
                , -((int) space3 + actionbarHeight)
        );


        mPtrFrameLayout.setPtrHandler(this);
        // Triggers onRefreshBegin right away, so the first page loads without a user gesture.
        mPtrFrameLayout.autoRefresh(true);

        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);
    }

    /**
     * A reply holding at least PAGE_SIZE items keeps load-more active: 10 items means more may
     * follow, 4 means the end was reached, and an empty reply is reported as empty.
     */
    private void hasMore(List list){
        boolean hasMore = list.size() >= PAGE_SIZE;
        boolean isEmpty = list.isEmpty();
        loadMoreContainer.loadMoreFinish(isEmpty, hasMore);
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        MyCustomerServiceModel model = (MyCustomerServiceModel) responseObj;
        List<TicketsModel> noticeModel = model.getTickets();
        adapter.appendList(noticeModel);
        hasMore(noticeModel);
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        MyCustomerServiceModel model = (MyCustomerServiceModel) responseObj;
        List<TicketsModel> noticeModel = model.getTickets();
        adapter.reloadList(noticeModel);
        hasMore(noticeModel);
        // The empty view is updated only after a full reload, since an append cannot empty the
        // list.
        toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        ServeLogic.Instance().
                getCustomerServiceList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_UP, this, ++page, type);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Pull-down starts only when the list is at its top and the toolbar is visible; the host
        // must be a MyCustomerServiceActivity.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header)
                && (( MyCustomerServiceActivity)getActivity()).toolbarIsShown();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        page = 1;
        ServeLogic.Instance().
                getCustomerServiceList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page, type);
    }

    @ItemClick(R.id.listview)
    void itemClick(TicketsModel ticketsModel) {
        // The padding header carries no data, so tapping it passes null and nothing opens.
        if(ticketsModel != null) {
            // The ticket id is sent as a string and its comment text becomes the detail screen
            // title.
            TicketsDetailsActivity_
                    .intent(getActivity())
                    .id(""+ticketsModel.getId())
                    .isSupport(isSupport)
                    .title(ticketsModel.getComment())
                    .start();
        }
    }

    public void onEventMainThread(String msg) {
        if ("refresh_tickets_list".equals(msg) ) {
            // Uses the same path as a manual pull-down, so the page counter is reset to 1 and the
            // list is reloaded.
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
