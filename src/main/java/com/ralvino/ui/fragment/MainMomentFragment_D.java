/*
 * Shows a paged feed with a banner header in a pull-to-refresh list, and loads page 1 on its own
 * once the views are ready. A pull-down asks TopicLogic for page 1, and its reply sets the banner
 * and replaces the list. Reaching the end of the list asks for the next page, and that reply is
 * appended. Both kinds of reply go through hasMore, which tells the load-more container whether to
 * keep loading.
 */
package com.ralvino.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.DMMomentAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.TopicLogic;
import com.ralvino.domain.model.MainDMMomentModel;
import com.ralvino.domain.model.objectmodel.FeedsModel;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.ViewBanner;
import com.ralvino.ui.view.ViewBanner_;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * （达人里面的）时刻Fragment
 */
@EFragment(R.layout.base_pull_up_down_listview_layout)
public class MainMomentFragment_D extends BaseFragment implements BaseLogic.DHPullRefreshHandle, LoadMoreHandler, PtrHandler {

/**
 * Pre-incremented by onLoadMore, so after a refresh the first load-more asks for page 2.
 */
private int currentPage = 1;

@ViewById(R.id.listview)
ListView listView;

@ViewById(R.id.load_more_list_view_container)
LoadMoreListViewContainer loadMoreContainer;

@ViewById(R.id.rotate_header_grid_view_frame)
PtrClassicFrameLayout mPtrFrameLayout;

@Bean
DMMomentAdapter adapter;

private ViewBanner mViewSliderBanner;

@AfterViews
void init() {
	initView();
}

private void initView() {
	mViewSliderBanner = ViewBanner_.build(getActivity());
	// The banner is added before setAdapter, which ListView requires on older Android versions;
	// false keeps it from being selectable.
	listView.addHeaderView(mViewSliderBanner, null, false);
	
	// The client comes from BaseFragment; both kinds of request use it, and onDestroy cancels
	// them.
	httpClient = getHttpClicet();
	listView.setAdapter(adapter);
	mPtrFrameLayout.disableWhenHorizontalMove(true);//横向滑动时禁用刷新
	mPtrFrameLayout.setPtrHandler(this);
	// autoRefresh starts a refresh that calls onRefreshBegin, so page 1 loads without the user
	// pulling.
	mPtrFrameLayout.autoRefresh(true);
	loadMoreContainer.setAutoLoadMore(true);
	loadMoreContainer.useDefaultHeader();
	loadMoreContainer.setLoadMoreHandler(this);
}
private void hasMore(List list){
	// A page counts as full at 10 items: for example, 10 reports more to come, 4 reports the end,
	// and 0 reports an empty result.
	loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 10);
}

@Override
public void pullUpRefresh(Object responseObj) {//上啦加载更多
	// Appended pages leave the banner as it is.
	MainDMMomentModel model = (MainDMMomentModel) responseObj;
	List<FeedsModel> list = model.getFeeds();
	adapter.appendList(list);
	hasMore(list);
}

@Override
public void pullDownRefresh(Object responseObj) {//下拉刷新
	MainDMMomentModel  model = (MainDMMomentModel) responseObj;
	List<FeedsModel> list = model.getFeeds();
	// Only page-1 replies refresh the banner.
	mViewSliderBanner.addTopData(model.getTop());					// 轮播图片
	adapter.reloadList(model.getFeeds());
	hasMore(list);
}

@Override
public void loadFinish() {
	// Ends the pull-down animation after a reply of either kind.
	mPtrFrameLayout.refreshComplete();
	dismissLoadingDialog();
}

@Override
public void onLoadMore(LoadMoreContainer loadMoreContainer) {//上啦加载更多
	TopicLogic.Instance().getDMMomentList(getActivity(),httpClient, BaseLogic.RefreshType.PULL_UP, this, ++currentPage);// 加载
}

@Override
public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
	// The check is made on listView, so a pull-down starts only when the list, banner included, is
	// scrolled to its top.
	return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, view2);
}

@Override
public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {//刷新
	// currentPage is reset here, so a pull-down always asks for page 1
	// while reloadList replaces the whole list.
	currentPage = 1;
	TopicLogic.Instance().getDMMomentList(getActivity(),httpClient, BaseLogic.RefreshType.PULL_DOWN, this, currentPage);//获取达人时刻页面
}

@Override
public void onDestroy() {
	super.onDestroy();
	// Stops pending requests so no reply reaches the adapter or the banner after the fragment is
	// destroyed.
	httpClient.cancelAllRequests(true);
}

}
