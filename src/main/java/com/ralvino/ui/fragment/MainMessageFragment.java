/*
 * Shows the user's message contacts in a pull-to-refresh list that loads more pages on its own,
 * with a notification header above the list. On opening, cached JSON is passed through
 * pullDownRefresh exactly as a server reply would be. The short-lived copy under PAGE_ID is tried
 * first, and the long-lived copy under CACHE is the fallback. A pull-down asks MessageLogic for
 * page 1, and reaching the end of the list asks for the next page. Tapping a contact first asks
 * the server whether a message may be sent, and success then opens either the conversation or
 * phone verification. EventBus events, received only between onStart and onStop, remove a contact
 * or update the header's notification.
 */
package com.ralvino.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.adapter.MsgContactsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MessageLogic;
import com.ralvino.domain.model.MessageContactsModel;
import com.ralvino.domain.model.SystemMessageModel;
import com.ralvino.domain.model.ValidModel;
import com.ralvino.domain.model.objectmodel.ContactsModel;
import com.ralvino.domain.model.objectmodel.NotifyModel;
import com.ralvino.network.ACache;
import com.ralvino.ui.activity.ConversationsActivity_;
import com.ralvino.ui.activity.VerifyPhoneActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderMessage;
import com.ralvino.ui.view.HeaderMessage_;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 消息Fragment
 */

@EFragment(R.layout.base_pull_up_down_listview_layout)
public class MainMessageFragment extends BaseFragment implements PtrHandler, LoadMoreHandler, BaseLogic.DHLogicHandle, BaseLogic.DHPullRefreshHandle {

/**
 * PAGE_ID is also the key of the short-lived cache entry, and CACHE is built from it as
 * "long_cache_1000003" for the entry stored with no lifetime.
 */
private final String PAGE_ID ="1000003";
private final String CACHE = "long_cache_" + PAGE_ID;
/**
 * Starts at 1, is reset to 1 on every pull-down, and is pre-incremented by each load-more, so the
 * first load-more after a refresh asks for page 2.
 */
private int currentPage = 1;

@ViewById(R.id.rotate_header_grid_view_frame)
PtrClassicFrameLayout mPtrFrameLayout;

@ViewById(R.id.listview)
ListView listView;

@ViewById(R.id.load_more_list_view_container)
LoadMoreListViewContainer loadMoreContainer;

@Bean
MsgContactsAdapter adapter;

/**
 * When this is 1, configPtr is skipped in initView and runs in loadCache only if the short-lived
 * cache was empty; any other value configures it in initView.
 */
@FragmentArg
int isCahce;

private boolean isSupport;
private String uid;

private HeaderMessage header;

/**
 * Saved by itemClick because success only receives the server's reply and needs to know whose
 * conversation to open.
 */
private String recipient_id, user_name;//接收人的ID 名称

@AfterViews
void init() {
	initTitle();
	initView();
	loadCache();
}

@AfterInject
void initData() {
	AccountManager manager = new AccountManager(getActivity());
	uid = manager.getUserId();
	isSupport = manager.isSupport();
}
private void initTitle() {

}

private void initView() {
	// The client comes from BaseFragment; every request on this screen goes through it, and
	// onDestroy cancels them all.
	httpClient = getHttpClicet();
	
	header = HeaderMessage_.build(getActivity());
	// The header is added before setAdapter, which ListView requires on older Android versions;
	// false keeps it from being selectable.
	listView.addHeaderView(header, null, false);//头部
	header.isSupports(isSupport);
	listView.setAdapter(adapter);
	
	mPtrFrameLayout.disableWhenHorizontalMove(true);
	mPtrFrameLayout.setPtrHandler(this);
	
	if (isCahce != 1) {
		getDisplay().configPtr(mPtrFrameLayout);
	}
	
	// When the last page is reached, the list just ends and no "no more" text is shown.
	loadMoreContainer.hideNoMoreText(true);
	loadMoreContainer.setAutoLoadMore(true);
	loadMoreContainer.useDefaultHeader();
	loadMoreContainer.setLoadMoreHandler(this);
}
/**
 * A page counts as full at 10 items: for example, 12 items reports more to come, 7 reports the
 * end, and 0 reports an empty result.
 */
private void hasMore(List list){
	loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 10);
}
@ItemClick(R.id.listview)
void itemClick(ContactsModel item) {
	recipient_id = item.getInvitee_id();
	user_name = item.getInvitee_name();
	// The contact's notify mark is removed before the permission check, so it is cleared whatever
	// the server answers.
	adapter.removeNotifyItem(item);
	showLoadingDialog();
	// The answer arrives in success, and loadFinish dismisses the loading dialog shown above.
	MessageLogic.Instance().canSendMsg(getActivity(), httpClient, this,recipient_id);//查询是否经过认证
}
@Override
public void pullUpRefresh(Object responseObj) {
	// Later pages are appended and never cached; only page 1 is saved.
	MessageContactsModel model = (MessageContactsModel) responseObj;
	List<ContactsModel> list = model.getContacts();
	adapter.appendList(list);
	hasMore(list);
}

@Override
public void pullDownRefresh(Object responseObj) {
	// Skips a reply that arrives after the fragment has left its activity, because saveCache needs
	// the activity.
	if(getActivity()!= null){
	MessageContactsModel model = (MessageContactsModel) responseObj;
	List<ContactsModel> list = model.getContacts();
	adapter.reloadList(list);
	header.setData();
	hasMore(list);
	// Every page-1 result, including one read back from the cache, rewrites both cache entries.
	saveCache(model.getJsonCache());
	}
}
@Override
public void success(int statusCode, Object responseObj) {
	ValidModel model = (ValidModel)responseObj;
	// A value of "1" opens the conversation with the saved recipient, and "0" shows the server's
	// message and opens phone verification; any other value does nothing.
	String canSend = model.getComment_mask().getValue();
	String message = model.getComment_mask().getMessage();
	
	if(TextUtils.equals(canSend, "1")){//可以发送
		ConversationsActivity_.intent(getActivity()).recipient_id(recipient_id).title(user_name).start();
	}else if(TextUtils.equals(canSend, "0")){//不可以发送
		showToast(message);
		VerifyPhoneActivity_.intent(getActivity()).start();
	}
}

/**
 * 缓存数据
 */
private void saveCache(String str) {
	// An empty or null string leaves both cache entries as they were.
	if (TextUtils.isEmpty(str) == false) {
		// This entry is stored with a save time of 1800 and is read first by loadCache; CACHE
		// keeps the same JSON with no lifetime as the fallback.
		ACache.get(getActivity()).put(PAGE_ID, str, 1800);
		ACache.get(getActivity()).put(CACHE, str);
	}
}

/**
 * 加载缓存数据
 */
private void loadCache() {
	// For example, if the PAGE_ID entry is gone but the long copy exists, the long copy fills the
	// list, and configPtr then runs if isCahce is 1.
	String jsonCache = ACache.get(getActivity()).getAsString(PAGE_ID);
	if (TextUtils.isEmpty(jsonCache) == false) {
		MessageContactsModel model = MessageContactsModel.getData(jsonCache, MessageContactsModel.class);
		pullDownRefresh(model);
	} else {
		String longCache = ACache.get(getActivity()).getAsString(CACHE);
		if (TextUtils.isEmpty(longCache) == false) {
			MessageContactsModel model2 = MessageContactsModel.getData(longCache, MessageContactsModel.class);
			pullDownRefresh(model2);
		}
		// With isCahce equal to 1, this runs whenever the short-lived entry was empty, whether or
		// not a long copy was found.
		if (isCahce == 1) {
			getDisplay().configPtr(mPtrFrameLayout);
		}
	}
}

@Override
public void loadFinish() {
	// Ends both the pull-down animation and the dialog shown by itemClick.
	mPtrFrameLayout.refreshComplete();
	dismissLoadingDialog();
}

@Override
public void onLoadMore(LoadMoreContainer loadMoreContainer) {//上啦加载更多
	MessageLogic.Instance().getContactsList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_UP, this, ++currentPage);
}

@Override
public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
	// The check is made on listView, so a pull-down starts only when the list is scrolled to its
	// top.
	return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, view2);
}

@Override
public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {//刷新
	currentPage = 1;
	MessageLogic.Instance().getContactsList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this, currentPage);
}

@Override
public void onDestroy() {
	super.onDestroy();
	// Stops pending requests so their replies do not reach callbacks after the fragment is
	// destroyed.
	httpClient.cancelAllRequests(true);
}

//================================EventBus=============================
public void onEventMainThread(ContactsModel model) {
	// Swiped-open rows are closed before the posted contact is removed.
	adapter.closeAllItems();
	adapter.removeItem(model);
		
}

public void onEventMainThread(SystemMessageModel model) {
	NotifyModel model2 = model.getNotify();
	header.changeNotify(model2);
}

@Override
public void onStart() {
	super.onStart();
	// Registering here and unregistering in onStop means events are only received while the
	// fragment is started.
	EventBus.getDefault().register(this);
	
}

@Override
public void onStop() {
	EventBus.getDefault().unregister(this);
	super.onStop();
}

}
