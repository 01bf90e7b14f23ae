/*
 * Wraps the app's message, notification, comment and review HTTP endpoints. Each public method
 * builds RequestParams, picks a URL and calls setHeaderBasic with that same URL. It then issues a
 * GET, POST, PUT or DELETE on the client that setHeaderBasic returns. Responses arrive in an
 * anonymous DHResponseHandler: dhsuccess parses the body into a model class, and every dhfinish
 * forwards to the caller's loadFinish. List methods route a successful model to pullUpRefresh or
 * pullDownRefresh by RefreshType, and action methods pass it to DHLogicHandle.success, most after
 * stamping an httpType tag; failed models become a toast, except in deleteMessageItem.
 */
package com.ralvino.domain;

import android.content.Context;
import android.text.TextUtils;

import com.ralvino.AccountManager;
import com.ralvino.domain.model.ConversationsItemModel;
import com.ralvino.domain.model.ConversationsModel;
import com.ralvino.domain.model.MessageContactsModel;
import com.ralvino.domain.model.MyCommentsModel;
import com.ralvino.domain.model.MyNoticeModel;
import com.ralvino.domain.model.MyReviewsListModel;
import com.ralvino.domain.model.ValidModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.utils.LogUtils;
import com.ralvino.utils.OAuthUtils;
import com.loopj.android.http.RequestParams;

public class MessageLogic extends BaseLogic {
	
	/**
	 * Lazily created shared instance; it holds no request state, because every method keeps its
	 * data in locals and in the callback closures.
	 */
	private static MessageLogic _Instance = null;	
	
	/**
	 * Returns the single shared instance, creating it on the first call; later calls return that
	 * same object.
	 */
	public static MessageLogic Instance(){
		if(_Instance==null){
			_Instance=new MessageLogic();
		}
		return _Instance;
	}
	
	/**
	 * 消息联系人列表
	 * @param context
	 * @param httpClient
	 * @param type
	 * @param handler
	 * @param page
	 */
	public void getContactsList(final Context context, DHHttpClient httpClient, final RefreshType type, final DHPullRefreshHandle handler, int page){
		RequestParams params = new RequestParams();
		// The page number is sent as a string, so page 2 becomes the parameter page="2".
		params.put("page", "" + page);
		String url = "https://mobile.app.example/api/v4/messages";
			// setHeaderBasic is given the same URL string as the request, and its return value is
			// the client that issues the GET; every method here follows this order.
			httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
				
				@Override
				public void dhsuccess(int statusCode, String responseObj) {
					MessageContactsModel model = MessageContactsModel.getData(responseObj, MessageContactsModel.class);
					if (model.isSuccess()) {
						// PULL_UP gets a further page. Any other type, including a pull-down, goes
						// to pullDownRefresh, which is the only branch in this class that stores
						// the raw JSON on the model.
						if (type == RefreshType.PULL_UP) {
							handler.pullUpRefresh(model);
						} else {
							//  只缓存下拉刷新的数据
							model.setJsonCache(responseObj);
							handler.pullDownRefresh(model);
						}
					} else {
						// On failure neither pull callback runs; the user sees the server's error
						// text, and the handler hears of the request ending only through
						// loadFinish.
						showToast(model.getErrorMsg(), context);
					}
				}
				
				@Override
				public void dhfinish() {
					handler.loadFinish();
				}
			});
	}
	
	/**
	 * 删除对话列表中的对话项
	 * @param context
	 * @param httpClient
	 * @param handler
	 * @param recipient_id
	 */
	public void deleteMessageItem(final Context context, DHHttpClient httpClient, final DHLogicHandle handler, String recipient_id){
		RequestParams params = new RequestParams();
		// Sends the same DELETE with recipient_id to messages/all that clearMessage sends; the two
		// differ only in how the response is handled.
		params.put("recipient_id", recipient_id);
		String url = "https://mobile.app.example/api/v4/messages/all";
			httpClient.setHeaderBasic(url).delete(context, url, params, new DHHttpClient.DHResponseHandler() {
				
				@Override
				public void dhsuccess(int statusCode, String responseObj) {
					BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
					// The parsed model goes to success whether or not isSuccess holds, and without
					// an httpType tag, so the handler must check the model itself.
					handler.success(statusCode, model);
				}
				
				@Override
				public void dhfinish() {
					handler.loadFinish();
				}
			});
	}
	
    /**
     * 小時通知列表
     * @param context
     * @param httpClient
     * @param refreshtype
     * @param handler
     * @param page
     * @param type
     */
	public void getNoticeList(final Context context, DHHttpClient httpClient, final RefreshType refreshtype, final DHPullRefreshHandle handler,int page, final String type){
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		// type must be non-null because equals is called on it; type "2" sends tab=visited, while
		// any other value puts null as the tab.
		params.put("tab", type.equals("2")?"visited":null);
		String url = "https://mobile.app.example/api/v4/notifications";
			httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler(){

				@Override
				public void dhfinish() {
					handler.loadFinish();
				}

				@Override
				public void dhsuccess(int statusCode, String responseObj) {
					MyNoticeModel model = MyNoticeModel.getData(responseObj, MyNoticeModel.class);
					// Unlike the contacts list, neither branch caches the response JSON on the
					// model.
					if (model.isSuccess()) {
						if (refreshtype == RefreshType.PULL_UP) {
							handler.pullUpRefresh(model);
						} else {
							handler.pullDownRefresh(model);
						}
					} else {
						showToast(model.getErrorMsg(), context);
					}
				}

			});
	}
	
	/**
	 * 一鍵已閱
	 */
	public void ignoreNotice(final Context context, DHHttpClient httpClient, final DHLogicHandle handler){
		String url = "https://mobile.app.example/api/v4/notifications/visit";
			// PUT with null params, so the request carries nothing but the URL.
			httpClient.setHeaderBasic(url).put(url, null, new DHHttpClient.DHResponseHandler() {
				
				@Override
				public void dhsuccess(int statusCode, String responseObj) {
					BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
					// Tag "1" sets this result apart from clearNotice, which tags "2", when one
					// handler receives both.
					model.setHttpType("1");
					if(model.isSuccess()){
						handler.success(statusCode, model);
					}else{
						showToast(model.getErrorMsg(), context);
					}
				}
				
				@Override
				public void dhfinish() {
					handler.loadFinish();
				}
			});
	}
	
	
	/**
	 * 清空所有
	 * @param context
	 * @param httpClient
	 * @param handler
	 */
	public void clearNotice(final Context context, DHHttpClient httpClient, final DHLogicHandle handler){
		String url = "https://mobile.app.example/api/v4/notifications/destroy_all";
			// DELETE with null params to destroy_all; no notice id is sent, so the request names
			// no single notice.
			httpClient.setHeaderBasic(url).delete(context, url, null, new DHHttpClient.DHResponseHandler() {
				
				@Override
				public void dhsuccess(int statusCode, String responseObj) {
					BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
					model.setHttpType("2");
					if(model.isSuccess()){
						handler.success(statusCode, model);
					}else{
						showToast(model.getErrorMsg(), context);
					}
				}
				
				@Override
				public void dhfinish() {
					handler.loadFinish();
				}
			});
	}
	
	/**
	 * 小時評論列表
	 * @param context
	 * @param httpClient
	 * @param refreshtype
	 * @param handler
	 * @param page
	 * @param type
	 */
	public void getCommentsList(final Context context, DHHttpClient httpClient, final RefreshType refreshtype, final DHPullRefreshHandle handler,int page, final String type){
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		// Same tab rule as getNoticeList with a different value: type "2" sends tab=sent, others
		// put null, and type must be non-null.
		params.put("tab", type.equals("2")?"sent":null);
		String url = "https://mobile.app.example/api/v4/comments";
			httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler(){

				@Override
				public void dhfinish() {
					handler.loadFinish();
				}

				@Override
				public void dhsuccess(int statusCode, String responseObj) {
					MyCommentsModel model = MyCommentsModel.getData(responseObj, MyCommentsModel.class);
					if (model.isSuccess()) {
						if (refreshtype == RefreshType.PULL_UP) {
							handler.pullUpRefresh(model);
						} else {
							handler.pullDownRefresh(model);
						}
					} else {
						showToast(model.getErrorMsg(), context);
					}
				}

			});
	}
	
	
	/**
	 * 小時评论列表
	 * @param context
	 * @param httpClient
	 * @param refreshtype
	 * @param handler
	 * @param page
	 * @param type
	 */
	public void getReviewsList(final Context context, DHHttpClient httpClient, final RefreshType refreshtype, final DHPullRefreshHandle handler,int page, final String type){
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		String url;
		// TextUtils.equals accepts null, so a null type falls through to the liked endpoint; for
		// example type "1" reads reviews, "2" reads reviews/sent and "3" reads reviews/liked.
		if(TextUtils.equals(type, "1")){
			url = "https://mobile.app.example/api/v4/reviews";
		}else if(TextUtils.equals(type, "2")){
			url = "https://mobile.app.example/api/v4/reviews/sent";
		}else{
			url = "https://mobile.app.example/api/v4/reviews/liked";
		}
			httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler(){

				@Override
				public void dhfinish() {
					handler.loadFinish();
				}

				@Override
				public void dhsuccess(int statusCode, String responseObj) {
					MyReviewsListModel model = MyReviewsListModel.getData(responseObj, MyReviewsListModel.class);
					if (model.isSuccess()) {
						if (refreshtype == RefreshType.PULL_UP) {
							handler.pullUpRefresh(model);
						} else {
							handler.pullDownRefresh(model);
						}
					} else {
						showToast(model.getErrorMsg(), context);
					}
				}

			});
	}
	
	
	/**
	 * 刪除評論
	 * @param context
	 * @param httpClient
	 * @param handler
	 * @param postid
	 * @param type
	 * @param id
	 */	
	public void deleteCommentsItem(final Context context, DHHttpClient httpClient, final DHLogicHandle handler, String postid, String type,String id){
		RequestParams params = new RequestParams();
		// The key carrying postid depends on type: project uses post_id, review uses review_id and
		// feed uses feed_id, each with a matching post_type. Any other type sends no parameters,
		// and only the id in the URL selects the comment.
		if (TextUtils.equals(type, "project")) {
			params.put("post_id", postid);
			params.put("post_type","project");
		}else if(TextUtils.equals(type, "review")){
			params.put("review_id", postid);
			params.put("post_type","review");
		}else if(TextUtils.equals(type, "feed")){
			params.put("feed_id", postid);
			params.put("post_type", "feed");
		}
		LogUtils.d(postid+":--"+type);
		// The comment id is appended to the path, so id "42" gives the URL ending in comments/42.
		String url = "https://mobile.app.example/api/v4/comments/"+id;
		OAuthUtils.createAuthBasic(AccountManager.newInstance(context).getAccount(), url);
			httpClient.setHeaderBasic(url).delete(context, url, params, new DHHttpClient.DHResponseHandler() {

				@Override
				public void dhsuccess(int statusCode, String responseObj) {
					BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
					// Tagged "2", the same tag used by clearNotice, clearMessage, viewNotice and
					// canSendMsg.
					model.setHttpType("2");
					if(model.isSuccess()){
						handler.success(statusCode, model);
					}else{
						showToast(model.getErrorMsg(), context);
					}
				}

				@Override
				public void dhfinish() {
					handler.loadFinish();
				}
			});
	}
	
	
    /**
     * 消息列表
     * @param context
     * @param httpClient
     * @param refreshtype
     * @param handler
     * @param page
     * @param recipient_id
     */
	public void getMessageList(final Context context, DHHttpClient httpClient, final RefreshType refreshtype, final DHPullRefreshHandle handler,int page, String recipient_id){
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		// recipient_id selects the conversation whose history is paged; it is sent as given.
		params.put("recipient_id", recipient_id);
		String url = "https://mobile.app.example/api/v4/messages/history";
			httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler(){

				@Override
				public void dhfinish() {
					handler.loadFinish();
				}

				@Override
				public void dhsuccess(int statusCode, String responseObj) {
					// Parsed as ConversationsModel; as with notices, no JSON is cached on a
					// pull-down.
					ConversationsModel model = ConversationsModel.getData(responseObj, ConversationsModel.class);
					if (model.isSuccess()) {
						if (refreshtype == RefreshType.PULL_UP) {
							handler.pullUpRefresh(model);
						} else {
							handler.pullDownRefresh(model);
						}
					} else {
						showToast(model.getErrorMsg(), context);
					}
				}

			});
	}
	
	/**
	 * 清空消息列表
	 * @param context
	 * @param httpClient
	 * @param handler
	 * @param recipient_id
	 */
	public void clearMessage(final Context context, DHHttpClient httpClient, final DHLogicHandle handler, String recipient_id){
		RequestParams params = new RequestParams();
		params.put("recipient_id", recipient_id);
		String url = "https://mobile.app.example/api/v4/messages/all";
			httpClient.setHeaderBasic(url).delete(context, url, params, new DHHttpClient.DHResponseHandler() {
				
				@Override
				public void dhsuccess(int statusCode, String responseObj) {
					BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
					// Unlike deleteMessageItem, which calls the same endpoint, this path checks
					// isSuccess and tags "2" before calling success.
					model.setHttpType("2");
					if(model.isSuccess()){
						handler.success(statusCode, model);
					}else{
						showToast(model.getErrorMsg(), context);
					}
				}
				
				@Override
				public void dhfinish() {
					handler.loadFinish();
				}
			});
	}
	
    /**
     * 发送消息
     * @param context
     * @param httpClient
     * @param handler
     * @param recipient_id
     * @param message
     * @param photoId
     */
	public void sendMessage(final Context context, DHHttpClient httpClient, final DHLogicHandle handler, String recipient_id, String message, String photoId){
		RequestParams params = new RequestParams();
		params.put("recipient_id", recipient_id);
		params.put("message", message);
		// photoId is sent under the key photos beside the text message, in a POST to the same
		// messages URL that getContactsList reads with GET.
		params.put("photos", photoId);
		String url = "https://mobile.app.example/api/v4/messages";
		httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
			@Override
			public void dhsuccess(int statusCode, String responseObj) {
				ConversationsItemModel model = ConversationsItemModel.getData(responseObj, ConversationsItemModel.class);
				// Tag "3" is used only here, and the reply is parsed as a single
				// ConversationsItemModel rather than a list.
				model.setHttpType("3");
				if(model.isSuccess()){
					handler.success(statusCode, model);
				}else{
					showToast(model.getErrorMsg(), context);
				}
			}
			
			@Override
			public void dhfinish() {
				handler.loadFinish();
			}
		});
	}
	
	/**
	 * 小時通知 閱
	 * @param context
	 * @param httpClient
	 * @param handler
	 * @param notice_id
	 */
	public void viewNotice(final Context context, DHHttpClient httpClient, final DHLogicHandle handler, String notice_id){
		// The notice id is the last path segment, so notice_id "7" gives notifications/7; the PUT
		// has no body parameters.
		String url = "https://mobile.app.example/api/v4/notifications/"+notice_id;
		httpClient.setHeaderBasic(url).put(url, null, new DHHttpClient.DHResponseHandler() {
			
			@Override
			public void dhsuccess(int statusCode, String responseObj) {
				BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
				model.setHttpType("2");
				if(model.isSuccess()){
					handler.success(statusCode, model);
				}else{
					showToast(model.getErrorMsg(), context);
				}
			}
			
			@Override
			public void dhfinish() {
				handler.loadFinish();
			}
		});
	}
	
	/**
	 * 检查是否可以给该用户发送消息
	 * @param context
	 * @param httpClient
	 * @param handler
	 * @param recipient_id
	 */
	public void canSendMsg(final Context context, DHHttpClient httpClient, final DHLogicHandle handler, String recipient_id){
		RequestParams params = new RequestParams();
		params.put("recipient_id", recipient_id);
		String url = "https://mobile.app.example/api/v4/messages/new";
			httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler () {
				
				@Override
				public void dhsuccess(int statusCode, String responseObj) {
					// The answer arrives as a ValidModel, and the handler sees it only when
					// isSuccess holds; otherwise the error text is toasted.
					ValidModel model = ValidModel.getData(responseObj, ValidModel.class);
					model.setHttpType("2");
					if(model.isSuccess()){
						handler.success(statusCode, model);
					}else{
						showToast(model.getErrorMsg(), context);
					}
				}
				
				@Override
				public void dhfinish() {
					handler.loadFinish();
				}
			});
	}
}
