/*
 * Shows the current user's balance in a list header, with the balance-change entries below it, and
 * supports pull-down refresh and automatic load-more. The balance comes from the money argument
 * when one is given; otherwise it comes from a getUserInfo request whose MyUserModel arrives in
 * success. Entries come from MyLogic.getMyMoneyInfoList. pullDownRefresh replaces the rows and
 * pullUpRefresh appends them, and both update the load-more footer. currentPage and a refresh
 * counter are the state the gesture callbacks share.
 */
package com.ralvino.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.MoneyInfoAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.MoneyInfoListModel;
import com.ralvino.domain.model.MyUserModel;
import com.ralvino.domain.model.objectmodel.UserModel;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.MoneyInfoHeader;
import com.ralvino.ui.view.MoneyInfoHeader_;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

/**
 * 我的余额明细
 */
@EFragment(R.layout.base_pull_up_down_listview_layout)
public class MyMoneyInfoFragment extends BaseFragment implements
		BaseLogic.DHLogicHandle, PtrHandler, LoadMoreHandler, BaseLogic.DHPullRefreshHandle {

	@Bean
	MoneyInfoAdapter adapter;
	@ViewById(R.id.rotate_header_grid_view_frame)
	PtrClassicFrameLayout mPtrFrameLayout;
	@ViewById(R.id.load_more_list_view_container)
	LoadMoreListViewContainer loadMoreContainer;
	@ViewById(R.id.listview)
	ListView listView;
	@FragmentArg
	String money;

	@DimensionRes
	float space1;

	private int currentPage;
	private MoneyInfoHeader header;
	/**
	 * Counts the calls to onRefreshBegin, so that the first refresh can skip refetching the
	 * balance.
	 */
	private int count;
	/**
	 * Taken from the hosting activity's current user rather than from a fragment argument. It is
	 * used only for the balance lookup.
	 */
	private String uid;

	@AfterViews
	void init() {
		initView();
	}


	private void initView() {
		uid = getBaseActivity().getCurrentUserId();
		httpClient = getHttpClicet();
		header = MoneyInfoHeader_.build(getActivity());
		listView.addHeaderView(header,null,false);
		listView.setAdapter(adapter);
		mPtrFrameLayout.setPtrHandler(this);
		getDisplay().configPtr(mPtrFrameLayout);
		loadMoreContainer.hideNoMoreText(true);
		loadMoreContainer.setAutoLoadMore(true);
		loadMoreContainer.useDefaultHeader();
		loadMoreContainer.setLoadMoreHandler(this);

		// An empty or null money argument means the balance must be fetched. Otherwise the given
		// text is shown unchanged, whereas a fetched balance gets a "￥" prefix in success.
		if (TextUtils.isEmpty(money))
			MyLogic.Instance().getUserInfo(getActivity(), httpClient,
					MyMoneyInfoFragment.this, uid);
		else
			header.setData(money);
	}

	private void hasMore(List list) {
		// Fifteen or more entries keep load-more active. For example, 15 entries allow another
		// request, while 6 mark the last page.
		loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 15);
	}


	@Override
	public void success(int method, Object responseObj) {
		// success receives every DHLogicHandle result for this fragment, so only a MyUserModel
		// updates the header.
		if (responseObj instanceof MyUserModel) {
			MyUserModel model = (MyUserModel) responseObj;
			UserModel user = model.getUser();
			header.setData("￥" + user.getBalance_amount());
		}
	}

	@Override
	public void pullUpRefresh(Object responseObj) {
		MoneyInfoListModel model = (MoneyInfoListModel) responseObj;
		adapter.appendList(model.getCredits());
		hasMore(model.getCredits());
	}

	@Override
	public void pullDownRefresh(Object responseObj) {
        // Skips the update when the response arrives after the fragment has detached from its
        // activity.
        if (getActivity() != null) {
            MoneyInfoListModel model = (MoneyInfoListModel) responseObj;
            adapter.reloadList(model.getCredits());
            hasMore(model.getCredits());
        }
	}

	@Override
	public void loadFinish() {
		mPtrFrameLayout.refreshComplete();
		dismissLoadingDialog();
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		MyLogic.Instance().getMyMoneyInfoList(getActivity(), httpClient,
				BaseLogic.RefreshType.PULL_UP, MyMoneyInfoFragment.this, ++currentPage);

	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView,
				header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		count++;
		LogUtils.d("count:" + count);
		// Refetches the balance only from the second refresh on, and only while the header still
		// shows no amount; on the first refresh, initView has already shown or requested it.
		// Trace: the first call leaves count at 1, so nothing is refetched, and a later call with
		// count 2 and an empty header requests user info again.
		if (header.moneyIsNull() && count > 1)
			MyLogic.Instance().getUserInfo(getActivity(), httpClient,
					MyMoneyInfoFragment.this, uid);
		currentPage = 1;
		MyLogic.Instance()
				.getMyMoneyInfoList(getActivity(), httpClient,
						BaseLogic.RefreshType.PULL_DOWN, MyMoneyInfoFragment.this,
						currentPage);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		httpClient.cancelAllRequests(true);
	}

}
