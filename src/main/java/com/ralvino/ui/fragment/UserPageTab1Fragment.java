/*
 * Lists a user's feed entries, converted to ReviewsModel, in pages of 10, with load-more at the
 * end of the list. A pull gesture never starts a refresh, because checkCanDoRefresh returns false.
 * Refreshes come from autoRefresh at startup or on the "to_refresh_user_page_tab1" event, and each
 * one runs onRefreshBegin with currentPage reset to 1. ProductLogic answers through
 * pullDownRefresh, pullUpRefresh and loadFinish. A random uuid handed to the adapter tags this
 * instance, so comment and like events on EventBus edit rows in the adapter's data only when their
 * uuid or flag matches it.
 */
package com.ralvino.ui.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.ReviewsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.CommentsItemModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.MomentFeedsListModel;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;
import com.ralvino.domain.model.objectmodel.UserLableModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.activity.UserHomePageActivity;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_homepage)
public class UserPageTab1Fragment extends BaseFragment implements
		AbsListView.OnScrollListener, PtrHandler, LoadMoreHandler,
		BaseLogic.DHPullRefreshHandle {
	@ViewById(R.id.rotate_header_grid_view_frame)
	PtrClassicFrameLayout mPtrFrameLayout;

	@ViewById(R.id.load_more_list_view_container)
	LoadMoreListViewContainer mLoadMoreContainer;

	@ViewById(R.id.id_stickynavlayout_innerscrollview)
	ListView mListView;

	@ViewById(R.id.layout_empty)
	View mLayoutEmpty;

	@Bean
	ReviewsAdapter adapter;

	@FragmentArg
	String uid;

	/**
	 * Last page requested: reset to 1 on refresh and incremented before each load-more request.
	 */
	private int currentPage = 1;
	private int currentTab = 1;
	/**
	 * Random per-instance tag. Events carrying it were built from this fragment's own adapter, so
	 * their positions index this adapter's data.
	 */
	private String uuid;
	private String currentUid;

	@AfterViews
	void init() {
		initTitle();
		initView();
	}

	private void initTitle() {

	}

	private void initView() {
		// A new value on each initView keeps events from another instance, which has a different
		// tag, from touching these rows.
		uuid = UUID.randomUUID().toString();
		httpClient = getHttpClicet();
		adapter.setUuid(uuid);
		adapter.setNoLike(true);
		adapter.setIsFeeds(true);
		currentUid = getBaseActivity().getCurrentUserId();

		mListView.setAdapter(adapter);
		mPtrFrameLayout.setPtrHandler(this);
		mPtrFrameLayout.autoRefresh(true);

		mLoadMoreContainer.hideNoMoreText(true);
		mLoadMoreContainer.useDefaultHeader();
		mLoadMoreContainer.setLoadMoreHandler(this);
		mLoadMoreContainer.setOnScrollListener(this);

		// The dialog stays up until loadFinish follows the first request started by autoRefresh.
		showLoadingDialog();
		((UserHomePageActivity) getActivity()).getHeaderModel();
	}

	private void hasMore(List list) {
		// Unlike the other tabs, this has no null check, so the converted list must be non-null. A
		// full page of 10 counts as possibly more: 10 items gives (false, true), 4 gives (false,
		// false) and 0 gives (true, false).
		mLoadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 10);// 每一页面的的版本是10；
	}

	/**
	 * Exposes the tag so code outside can build events that this fragment will accept.
	 */
	public String getUUID() {
		return uuid;
	}

	public ListView getListView() {
		return mListView;
	}

	public void scrollTop() {
		mListView.setSelection(0);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Returning false blocks every manual pull, so only the autoRefresh calls reach
		// onRefreshBegin.
		return false;
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		ProductLogic.Instance().getUserReviewsList(getActivity(), httpClient,
				BaseLogic.RefreshType.PULL_UP, this, ++currentPage, uid);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		currentPage = 1;
		ProductLogic.Instance().getUserReviewsList(getActivity(), httpClient,
				BaseLogic.RefreshType.PULL_DOWN, this, currentPage, uid);
	}

	@Override
	public void pullUpRefresh(Object obj) {
		MomentFeedsListModel list = (MomentFeedsListModel) obj;
		List<ReviewsModel> feedsList = MomentFeedsListModel
				.convertToReviewsModel(list.getFeeds());
		adapter.appendList(feedsList);
		hasMore(feedsList);
	}

	@Override
	public void pullDownRefresh(Object obj) {
		MomentFeedsListModel list = (MomentFeedsListModel) obj;
		List<ReviewsModel> feedsList = MomentFeedsListModel
				.convertToReviewsModel(list.getFeeds());
		adapter.reloadList(feedsList);
		hasMore(feedsList);
		// The empty view is checked only after a reload, from what the adapter holds once the
		// first page has replaced the old rows.
		toggleEmptyView(mLayoutEmpty, adapter.isEmpty());
	}

	@Override
	public void loadFinish() {
		mPtrFrameLayout.refreshComplete();
		dismissLoadingDialog();
	}

	public void onEventMainThread(StringChangedEvent event) {
		// 删除条目
		if (event.type == EventManager.EVENT_DELETE_FEED) {
			// event.str must be a decimal id; Integer.parseInt throws NumberFormatException
			// otherwise.
			adapter.deleteItemById(Integer.parseInt(event.str));

		}

	}

	public void onEventMainThread(String event) {
		if (event.equals("to_refresh_user_page_tab1")) {
			mPtrFrameLayout.autoRefresh();
		}

	}

	public void onEventMainThread(CommentsItemModel model) {
		// The position is an index into adapter.getData() and is used without a bounds check, so
		// it must still match the current rows.
		if (model.getUuid().equals(uuid)) {
			int p = model.getPosition();
			List<ReviewsReplyModel> list = adapter.getData()
					.get(p).getComments();
			// Keeps at most 5 comments per row by dropping the oldest, index 0, before appending.
			// A row with 5 comments still has 5 afterwards, and one with 3 grows to 4.
			if (list.size() >= 5) {
				list.remove(0);
				list.add(model.getComment());
			} else {
				list.add(model.getComment());
			}
			adapter.notifyDataSetChanged();

		}
	}

	public void onEventMainThread(EventObjectModel model) {
		if (uuid.equals(model.getFlag())) {
			// Indexes the data list directly; this list adds no header views, so adapter positions
			// and data indices match.
			int postion = model.getPostion();
			ReviewsModel rModel = adapter.getData().get(postion);
			LinkedList<UserLableModel> likeList = rModel
					.getFavorites_collection();
			int isLike = model.getType();
			UserLableModel like = (UserLableModel) model.getObject();
			// Type 1 removes the entry whose id equals the signed-in user's id from the like list;
			// any other type inserts the liked user at the front.
			if (isLike == 1) {
				for (int i = 0; i < likeList.size(); i++) {
					UserLableModel u = likeList.get(i);
					if (u.getId().equals(currentUid)) {
						likeList.remove(i);
						break;
					}
				}
			} else {
				likeList.addFirst(like);
			}
			rModel.setIs_like(isLike);
			// Rows are edited in place in the adapter's own data, so only a redraw is needed, not
			// a reload.
			adapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// Events are delivered only while started, and EventBus runs onEventMainThread methods on
		// the main thread.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

}
