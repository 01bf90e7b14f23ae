/*
 * Lists products for uid in pages of 20, with the type argument choosing the source: 1 for liked
 * projects, 2 for own projects and 3 for seller projects. Any other type sends no request. A pull
 * gesture never starts a refresh. Instead, autoRefresh at startup or on a matching string event
 * runs onRefreshBegin, which resets page to 1, and load-more requests the incremented page.
 * ProductLogic answers through pullDownRefresh, pullUpRefresh and loadFinish. Tapping a product
 * opens its details screen by id.
 */
package com.ralvino.ui.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.ProductAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.ProductListModel;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_homepage)
public class UserPageTab2Fragment extends BaseFragment implements
		AbsListView.OnScrollListener, PtrHandler, LoadMoreHandler,
		BaseLogic.DHPullRefreshHandle {
	@ViewById(R.id.rotate_header_grid_view_frame)
	PtrClassicFrameLayout mPtrFrameLayout;

	@ViewById(R.id.load_more_list_view_container)
	LoadMoreListViewContainer mLoadMoreContainer;

	@ViewById(R.id.id_stickynavlayout_innerscrollview)
	ListView mGridView;

	@Bean
	ProductAdapter adapter;

	@ViewById(R.id.layout_empty)
	View mLayoutEmpty;

	@FragmentArg
	String uid;

	/**
	 * Selects the list source in onLoadMore and onRefreshBegin, and decides which refresh strings
	 * this instance obeys.
	 */
	@FragmentArg
	int type;

	@AfterViews
	void init() {
		initView();
	}

	/**
	 * Last page requested: 1 after refresh and incremented before each load-more, which uses the
	 * same type branch as the refresh did.
	 */
	private int page = 1;
	private String currentUid;

	private void initView() {
		httpClient = getHttpClicet();
		currentUid = getBaseActivity().getCurrentUserId();

		mGridView.setDividerHeight(0);
		mGridView.setDivider(null);
		mPtrFrameLayout.setPtrHandler(this);
		mPtrFrameLayout.autoRefresh(true);

		mLoadMoreContainer.hideNoMoreText(true);
		mLoadMoreContainer.useDefaultHeader();
		mGridView.setAdapter(adapter);
		mLoadMoreContainer.setLoadMoreHandler(this);
		mLoadMoreContainer.setOnScrollListener(this);

		showLoadingDialog();
		((UserHomePageActivity) getActivity()).getHeaderModel();

		// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
		// is flinging.
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true);
		mLoadMoreContainer.setOnScrollListener(listener);
	}

	private void hasMore(List list) {
		if (list != null) {
			// A full page of 20 means more may follow: 20 products gives (false, true) and 8 gives
			// (false, false). A null list leaves the footer as it was.
			mLoadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 20);// 每一页面的的版本是20；
		}

	}

	public void scrollTop() {
		mGridView.setSelection(0);
	}

	/**
	 * Bound to this fragment's list id, so clicks on mGridView reach this method.
	 */
	@ItemClick(value = R.id.id_stickynavlayout_innerscrollview)
	void productItemClick(ProductModel model) {
		// A null item, for example from a position with no product, is ignored instead of opening
		// a screen.
		if (model != null) {
			// The product id goes to the details screen as a string.
			ProductDetailsActivity_.intent(this).projectId("" + model.getId())
					.start();
		}
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		// Each branch passes ++page, so only the branch that runs advances the counter.
		if (type==1) {
			ProductLogic.Instance().getLikeProjectList(getActivity(),
					httpClient, BaseLogic.RefreshType.PULL_UP, this, ++page, uid);
		}else if(type==2){
			ProductLogic.Instance().getOwnProjectList(getActivity(),
					httpClient, BaseLogic.RefreshType.PULL_UP, this, ++page, uid);
		}
		else if(type==3){
			ProductLogic.Instance().getSellerProjectList(getActivity(),
					httpClient, BaseLogic.RefreshType.PULL_UP, this, ++page, uid);
		}

	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {

		// Blocks manual pulls; refreshes come only from the autoRefresh calls.
		return false;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		page = 1;
		if (type==1) {
			ProductLogic.Instance().getLikeProjectList(getActivity(),
					httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page, uid);
		}else if(type==2){
			ProductLogic.Instance().getOwnProjectList(getActivity(),
					httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page, uid);
		}
		else if (type==3) {
			ProductLogic.Instance().getSellerProjectList(getActivity(),
					httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page, uid);
		}
	}

	@Override
	public void pullUpRefresh(Object obj) {
		ProductListModel list = (ProductListModel) obj;
		adapter.appendList(list.getProjects());

		// The same project list that was appended is passed on to decide the footer state.
		List<ProductModel> models = list.getProjects();
		hasMore(models);
	}

	@Override
	public void pullDownRefresh(Object obj) {
		ProductListModel list = (ProductListModel) obj;
		adapter.reloadList(list.getProjects());

		List<ProductModel> models = list.getProjects();
		hasMore(models);
		// The empty view reflects the adapter after a reload only, because appends never run this
		// check.
		toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
	}

	@Override
	public void loadFinish() {
		mPtrFrameLayout.refreshComplete();
		dismissLoadingDialog();
	}

	public void onEventMainThread(String event) {
		// The string mapping is crossed: "to_refresh_user_page_tab2" reloads a type 3 instance,
		// and "to_refresh_user_page_tab3" reloads a type 2 instance.
		if (event.equals("to_refresh_user_page_tab2")) {
			if (type==3) {
				mPtrFrameLayout.autoRefresh();
			}
		}else if (event.equals("to_refresh_user_page_tab3")) {
			if (type==2) {
				mPtrFrameLayout.autoRefresh();
			}
		}

	}

	private float scroll_y;
	private float scroll_x;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Events reach the handler only between onStart and onStop, on the main thread.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
