/*
 * Shows a paged list of posts for the user in uid beneath a profile header. Pulling down refreshes
 * the list, and scrolling to the end loads more. A refresh (onRefreshBegin) resets page to 1 and
 * asks ProductLogic for that page, while a load-more increments page first and asks for the next
 * one. ProductLogic answers through pullDownRefresh or pullUpRefresh, which replace or append
 * adapter rows and update the load-more footer, and then through loadFinish. While started, the
 * fragment also reacts on EventBus to profile edits and to a refresh string.
 */
package com.ralvino.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.LatestEventAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.MyUserModel;
import com.ralvino.domain.model.TopicListModel;
import com.ralvino.domain.model.objectmodel.TopicModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderUserHomePage;
import com.ralvino.ui.view.HeaderUserHomePage_;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;

import de.greenrobot.event.EventBus;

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

@EFragment(R.layout.base_pull_up_down_listview_layout)
public class UserPageSellerTab3Fragment extends BaseFragment implements
		PtrHandler, LoadMoreHandler, BaseLogic.DHPullRefreshHandle {

	@ViewById(R.id.rotate_header_grid_view_frame)
	PtrClassicFrameLayout mPtrFrameLayout;

	@ViewById(R.id.load_more_list_view_container)
	LoadMoreListViewContainer mLoadMoreContainer;

	@ViewById(R.id.listview)
	ListView mGridView;

	@Bean
	LatestEventAdapter adapter;

	@FragmentArg
	String uid;

	/**
	 * Built in code rather than inflated from the layout, added as the list's header view, and
	 * later updated in place by the address and signature events.
	 */
	private HeaderUserHomePage header;
	private String currentUid;

	@AfterViews
	void init() {
		initView();
	}

	/**
	 * Last page number requested: 1 after each refresh and incremented before each load-more, so a
	 * refresh followed by two load-mores requests pages 1, 2 and 3.
	 */
	private int page = 1;

	private void initView() {
		httpClient = getHttpClicet();
		currentUid = getBaseActivity().getCurrentUserId();
		header = HeaderUserHomePage_.build(getActivity());
		header.setUid(uid);
		header.setChecked(3);

		mGridView.setDividerHeight(0);
		mGridView.setDivider(null);
		// The header is added as not selectable, so tapping it is not treated as an item click.
		mGridView.addHeaderView(header, null, false);
		mPtrFrameLayout.setPtrHandler(this);
		// Starts onRefreshBegin at once, so the first page loads without a user pull; together
		// with the loading dialog shown below, it is ended by loadFinish.
		mPtrFrameLayout.autoRefresh(true);

		mLoadMoreContainer.useDefaultHeader();

		mGridView.setAdapter(adapter);
		mLoadMoreContainer.setLoadMoreHandler(this);

		showLoadingDialog();
		// Casts the host activity, so this fragment must be hosted by UserHomePageActivity; the
		// header is filled from that activity's model rather than from a request here.
		MyUserModel model = ((UserHomePageActivity) getActivity())
				.getHeaderModel();
		header.setData(model.getUser());
	}

	/**
	 * Tells the footer whether the result was empty and whether more may follow; a full page of 20
	 * counts as possibly more. For example, 20 topics gives (false, true), 12 gives (false, false)
	 * and 0 gives (true, false). A null list leaves the footer untouched.
	 */
	private void hasMore(List list) {
		if (list != null) {
			mLoadMoreContainer.loadMoreFinish(list.isEmpty(),
					list.size() >= 20);// 每一页面的的版本是20；
		}

	}

	@ItemClick(value = R.id.listview)
	void itemClick(TopicModel model) {
		// Opens the topic details screen for the tapped item, passing its project id and its
		// numeric id turned into a string.
		TopicDetailsActivity_.intent(this)
				.productId(model.getPost_project_id())
				.postId(model.getId() + "").start();
	}

	@Override
	public void pullUpRefresh(Object obj) {
		// Casts obj, so ProductLogic must deliver a TopicListModel here; appended rows follow the
		// rows already shown.
		TopicListModel list = (TopicListModel) obj;
		List<TopicModel> topics = list.getPosts();
		adapter.appendList(topics);
		hasMore(topics);
	}

	@Override
	public void pullDownRefresh(Object obj) {
		TopicListModel list = (TopicListModel) obj;
		List<TopicModel> topics = list.getPosts();
		adapter.reloadList(topics);
		hasMore(topics);
	}

	@Override
	public void loadFinish() {
		// Called after either kind of load, so it ends both the pull-down animation and the
		// initial loading dialog.
		mPtrFrameLayout.refreshComplete();
		dismissLoadingDialog();
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		// Page is incremented before the request, so the request asks for the page after the last
		// one loaded.
		ProductLogic.Instance().getSellerPostList(getActivity(), httpClient,
				BaseLogic.RefreshType.PULL_UP, this, ++page, uid);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View headerView) {
		// Allows a pull only when mGridView, including its header, is scrolled to the top; the
		// content view passed in is not used.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView,
				header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		page = 1;
		ProductLogic.Instance().getSellerPostList(getActivity(), httpClient,
				BaseLogic.RefreshType.PULL_DOWN, this, page, uid);
	}

	// 来自修改用户信息
	public void onEventMainThread(StringChangedEvent event) {
		// 修改昵称
		if (event.type == EventManager.EVENT_EDIT_USER_NAME) {
			// Only the signed-in user's own page reloads when their name changes.
			if (uid.equals(currentUid)) {
				// Rerunning onRefreshBegin reloads from page 1, so the new name shows in the
				// reloaded data.
				mPtrFrameLayout.autoRefresh();
			}

		}
		// 修改住址
		else if (event.type == EventManager.EVENT_EDIT_USER_ADDRESS) {

			// Address and signature changes update the header directly with event.str and cause no
			// reload.
			header.updateAddress(event.str);
		}

		// 修改签名
		else if (event.type == EventManager.EVENT_EDIT_USER_SIGNATUR) {
			header.updateSignatur(event.str);
		}
	}

	/**
	 * Plain strings posted on the bus act as commands; only this exact string triggers a reload.
	 */
	public void onEventMainThread(String event) {
		if (event.equals("refresh_user_home_page")) {
			mPtrFrameLayout.autoRefresh();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while started, so EventBus calls the onEventMainThread handlers on the
		// main thread only between onStart and onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

}
