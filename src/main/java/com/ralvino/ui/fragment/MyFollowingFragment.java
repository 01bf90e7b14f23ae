/*
 * Lists the users that a given user follows, filtered by the type, uid and keywords arguments,
 * with pull-down refresh and automatic load-more. Each gesture calls MyLogic.getMyFollowingList
 * with the fragment as callback. pullDownRefresh replaces the rows and updates the empty view,
 * while pullUpRefresh appends, and both report to the load-more footer through hasMore.
 * currentPage is the paging state the two share; a refresh resets it and each load-more advances
 * it. Tapping a row opens that user's home page, and pending requests are cancelled when the
 * fragment is destroyed.
 */
package com.ralvino.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.FollowerLisetAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.FollowerListModel;
import com.ralvino.domain.model.objectmodel.UserModel;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderTransparent;
import com.ralvino.ui.view.HeaderTransparent_;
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
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 我的关注
 */
@EFragment(R.layout.base_pull_up_down_listview_layout)
public class MyFollowingFragment extends BaseFragment
	implements BaseLogic.DHLogicHandle, PtrHandler, LoadMoreHandler, BaseLogic.DHPullRefreshHandle{
	
	@Bean FollowerLisetAdapter adapter;
	@ViewById(R.id.rotate_header_grid_view_frame) PtrClassicFrameLayout mPtrFrameLayout;
	@ViewById(R.id.layout_empty) View mLayoutEmpty;
	@ViewById(R.id.load_more_list_view_container) LoadMoreListViewContainer loadMoreContainer;
	@ViewById(R.id.listview) ListView listView;
	@FragmentArg String type;
	@FragmentArg String uid;
	@FragmentArg String keywords;
	@FragmentArg int isCahce;
	
	/**
	 * Starts at 0, so a load-more before any refresh asks for page 1. Once a refresh sets it to 1,
	 * the next load-more asks for page 2.
	 */
	private int currentPage;
	private HeaderTransparent header;
	
	@AfterViews void init(){
        initView();
	}
    
    private void initTitle() {
    }
    
    private void initView() {
    	httpClient = getHttpClicet();
    	
    	// Type "3" makes the adapter show each user's remark. The same type value is also sent
    	// with every list request.
    	if(type.equals("3")){
    		adapter.setShowRemark(true);
    	}
    	
    	
    	header = HeaderTransparent_.build(getActivity());
    	// The header is added as non-selectable, so it sits above the first row without taking
    	// part in item clicks.
    	listView.addHeaderView(header, null, false);
    	listView.setAdapter(adapter);
    	mPtrFrameLayout.setPtrHandler(this);
    	getDisplay().configPtr(mPtrFrameLayout);
    	loadMoreContainer.setAutoLoadMore(true);
    	loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
    	loadMoreContainer.setLoadMoreHandler(this);
    }
    
    
	/**
	 * A page of at least 10 users keeps load-more active. For example, 10 users allow another
	 * request, while 4 mark the last page.
	 */
	private void hasMore(List list){
    	loadMoreContainer.loadMoreFinish(list.isEmpty(),
                list.size() >= 10);
    }
	
	@ItemClick(R.id.listview) void itemClick(UserModel user){
    	// The header is not selectable, so every clicked row has a user.
    	UserHomePageActivity_.intent(this).uid(user.getId()+"").start();
    }

	@Override
	public void success(int method, Object responseObj) {
	}
	
	@Override
	public void pullUpRefresh(Object responseObj) {
		FollowerListModel model = (FollowerListModel)responseObj;
    	adapter.appendList(model.getUsers());
    	hasMore(model.getUsers());
	}

	@Override
	public void pullDownRefresh(Object responseObj) {
		// The response can arrive after the fragment has left its activity, so the rows and the
		// empty view are touched only while it is still attached.
		if (getActivity() != null){
	    	FollowerListModel model = (FollowerListModel)responseObj;
	    	adapter.reloadList(model.getUsers());
	    	hasMore(model.getUsers());
	    	// This runs after reloadList so that the empty view reflects the new contents. For
	    	// example, it is shown when the refresh returned no users.
	    	toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
		}
	}

	@Override
	public void loadFinish() {
		mPtrFrameLayout.refreshComplete();
		dismissLoadingDialog();
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		MyLogic.Instance().getMyFollowingList(
				getActivity(),httpClient,BaseLogic.RefreshType.PULL_UP, 
				MyFollowingFragment.this,++currentPage, uid,type,keywords);
		
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		currentPage = 1;
		MyLogic.Instance().getMyFollowingList(
				getActivity(),
				httpClient,
				BaseLogic.RefreshType.PULL_DOWN, 
				MyFollowingFragment.this,currentPage, uid,type,keywords);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any requests still in flight on this fragment's client, interrupting running ones,
		// once the fragment is being destroyed.
		httpClient.cancelAllRequests(true);
	}

}
