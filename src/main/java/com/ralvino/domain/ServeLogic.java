/*
 * Wraps the service-desk HTTP calls: creating tickets and posts, listing tickets or supports by
 * status, loading one record, and cancelling, completing or refunding. Each method builds a URL
 * (and sometimes parameters), calls setHeaderBasic with that URL and issues the request on the
 * object it returns, passing an anonymous DHResponseHandler. In dhsuccess the body is parsed into
 * a model. If isSuccess() is false, the error message is shown as a toast and the handle's success
 * path is skipped. Every handler's dhfinish forwards to handle.loadFinish, so the caller gets that
 * call whether or not dhsuccess reached the handle.
 */
package com.ralvino.domain;

import android.content.Context;
import android.text.TextUtils;

import com.ralvino.domain.model.MyCustomerServiceModel;
import com.ralvino.domain.model.MyTicketsDetailsModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.network.DHHttpClient;
import com.loopj.android.http.RequestParams;

/***
 * 服务逻辑处理类
 * 
 * */
public class ServeLogic extends BaseLogic {
	/**
	 * Shared instance handed out by Instance(); it stays null until the first call creates it.
	 */
	private static ServeLogic _Instance = null;

	/**
	 * Creates the instance lazily on first use and then returns the same object; the constructor
	 * is public, so separate instances can still be made directly.
	 */
	public static ServeLogic Instance() {
		if (_Instance == null) {
			_Instance = new ServeLogic();
		}
		return _Instance;
	}

	public ServeLogic() {
	}

	/**
	 * * 创建工单 *
	 * 
	 * @param context
	 * @param httpclient
	 * @param handle
	 * @param api_url
	 * @param params
	 */

	public void createTicket(final Context context, DHHttpClient httpclient,
			final DHLogicHandle handle, String api_url, RequestParams params) {
		// Every "/new" is removed from the given URL, so ".../tickets/new" becomes ".../tickets";
		// that trimmed URL is used both for headers and for the POST.
		final String url = api_url.replace("/new", "");
		httpclient.setHeaderBasic(url).post(url, params,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						BaseModel responseModel = BaseModel.getData(content,
								BaseModel.class);
						// On a failed response the error is toasted and handle.success is not
						// called; loadFinish still reaches the handle through dhfinish.
						if (!responseModel.isSuccess()) {
							showToast(responseModel.getErrorMsg(), context);
							return;
						}
						handle.success(statusCode, responseModel);
					}

					@Override
					public void dhfinish() {
						handle.loadFinish();
					}
				});

	}

	/**
	 * 创建帖子
	 * 
	 * @param context
	 * @param httpclient
	 * @param handle
	 * @param params
	 */
	public void createTopic(final Context context, DHHttpClient httpclient,
			final DHLogicHandle handle, RequestParams params) {
		// Fixed posts endpoint; the caller's params carry the content of the post.
		final String apiUrl = "http://app.service.example/api/v4/posts";

		httpclient.setHeaderBasic(apiUrl).post(apiUrl, params,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						BaseModel responseModel = BaseModel.getData(content,
								BaseModel.class);
						if (!responseModel.isSuccess()) {
							showToast(responseModel.getErrorMsg(), context);
							return;
						}
						handle.success(statusCode, responseModel);
					}

					@Override
					public void dhfinish() {
						handle.loadFinish();
					}
				});
	}

	/**
	 * * 请求 人工服务列表 *
	 * 
	 * @param context
	 * @param httpclient
	 * @param refreshtpye
	 * @param handle
	 * @param pageindex
	 * @param type
	 *            列表类型
	 */
	public void getCustomerServiceList(final Context context,
			DHHttpClient httpclient, final RefreshType refreshtpye,
			final DHPullRefreshHandle handle, int pageindex, String type) {
		// 当前请求的列表
		// 1 待处理_工单
		// 2 已解决_工单
		// 3 支持列表
		// 4 待建议_支持
		// 5 已处理_支持
		String limitstatus = null;
		// Maps the list type to an endpoint and a status filter: "2" gives tickets with
		// "completed", "3" gives supports with no status, "4" gives supports with "accepted", "5"
		// gives supports with "completed". "1", or any value not listed, leaves istype false and
		// limitstatus null, which means the tickets endpoint with no status value set.
		boolean istype = false;
		if (TextUtils.equals(type, "2")) { // 已解决工单
			limitstatus = "completed";
		} else if (TextUtils.equals(type, "3")) { // 支持列表
			istype = true;
		} else if (TextUtils.equals(type, "4")) { // 待建议支持
			istype = true;
			limitstatus = "accepted";
		} else if (TextUtils.equals(type, "5")) { // 已处理支持
			istype = true;
			limitstatus = "completed";
		}

		RequestParams params = new RequestParams();
		// The page index is sent as text, so 3 becomes "3".
		params.put("page", pageindex + "");
		params.put("status", limitstatus);

		String apiUrl = null;
		// istype alone decides between the supports and tickets collections.
		if (istype) {
			apiUrl = "http://app.service.example/api/v4/supports";
		} else {
			apiUrl = "http://app.service.example/api/v4/tickets";
		}
		httpclient.setHeaderBasic(apiUrl).get(apiUrl, params,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						MyCustomerServiceModel customerservicemodel = MyCustomerServiceModel
								.getData(content, MyCustomerServiceModel.class);

						if (customerservicemodel.isSuccess()) {
							// PULL_UP responses go to pullUpRefresh and any other refresh type
							// goes to pullDownRefresh, so the caller chooses the callback through
							// the refreshtpye it passes.
							if (refreshtpye == RefreshType.PULL_UP) {
								handle.pullUpRefresh(customerservicemodel);
							} else {

								handle.pullDownRefresh(customerservicemodel);
							}
						} else {
							// On failure neither refresh callback runs; only the toast is shown,
							// followed by loadFinish from dhfinish.
							showToast(customerservicemodel.getErrorMsg(),
									context);
						}
					}

					@Override
					public void dhfinish() {
						handle.loadFinish();
					}
				});
	}

	/**
	 * 显示工单详情列表请求
	 * 
	 * @param context
	 * @param httpclient
	 * @param handle
	 * @param istype
	 * @param ticketsid
	 */

	public void getTicketsDetailsList(final Context context,
			DHHttpClient httpclient, final DHLogicHandle handle,
			boolean istype, String ticketsid) {
		// The same istype choice as in getCustomerServiceList, so a record opened from a support
		// list should be fetched with true.
		String apiUrl = istype == true ? "http://app.service.example/api/v4/supports"
				: "http://app.service.example/api/v4/tickets";

		// The id becomes a path segment, so "42" gives ".../tickets/42" or ".../supports/42".
		apiUrl += "/" + ticketsid;

		httpclient.setHeaderBasic(apiUrl).get(apiUrl, null,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						MyTicketsDetailsModel ticketsdetails = MyTicketsDetailsModel
								.getData(content, MyTicketsDetailsModel.class);
						// The tag is set before the success check. Across this class the values
						// "1" to "4" mark detail, cancel, refund and complete responses, which all
						// reach the handle through the same success(statusCode, model) call.
						ticketsdetails.setHttpType("1");
						if (ticketsdetails.isSuccess()) {
							handle.success(statusCode, ticketsdetails);
						} else {
							showToast(ticketsdetails.getErrorMsg(), context);
						}
					}

					@Override
					public void dhfinish() {

						handle.loadFinish();
					}
				});
	}

	/**
	 * * 显示工单详取消* *
	 * 
	 * @param context
	 * @param httpclient
	 * @param handle
	 * @param ticketsid
	 */
	public void cancelTickets(final Context context, DHHttpClient httpclient,
			final DHLogicHandle handle, String ticketsid) {
		// apiUrl is used for the headers, and the put call rebuilds the same string for the
		// request.
		final String apiUrl = "http://app.service.example/api/v4/tickets/" + ticketsid + "/cancel";

		httpclient.setHeaderBasic(apiUrl)
				.put("http://app.service.example/api/v4/tickets/" + ticketsid + "/cancel", null,
						new DHHttpClient.DHResponseHandler() {

							@Override
							public void dhsuccess(int statusCode, String content) {
								BaseModel responseModel = BaseModel.getData(
										content, BaseModel.class);
								// Tag "2" marks a cancel response for the receiving handle.
								responseModel.setHttpType("2");
								if (!responseModel.isSuccess()) {
									showToast(responseModel.getErrorMsg(),
											context);
									return;
								}
								handle.success(statusCode, responseModel);
							}

							@Override
							public void dhfinish() {
								handle.loadFinish();
							}
						});
	}

	/**
	 * 发起求退款
	 * 
	 * @param context
	 * @param httpclient
	 * @param handle
	 * @param orderid
	 */
	public void refundOrder(final Context context, DHHttpClient httpclient,
			final DHLogicHandle handle, String orderid) {

		// Refunds address the orders collection by order id, not the tickets collection.
		final String apiUrl = "http://app.service.example/api/v4/orders/" + orderid
				+ "/refund";
		httpclient.setHeaderBasic(apiUrl).put(apiUrl, null,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						BaseModel responseModel = BaseModel.getData(content,
								BaseModel.class);
						// Tag "3" marks a refund response.
						responseModel.setHttpType("3");
						if (!responseModel.isSuccess()) {
							showToast(responseModel.getErrorMsg(), context);
							return;
						}
						handle.success(statusCode, responseModel);
					}

					@Override
					public void dhfinish() {
						handle.loadFinish();
					}
				});
	}

	/**
	 * * 已解决 * *
	 * 
	 * @param context
	 * @param httpclient
	 * @param handle
	 * @param ticketsid
	 */
	public void solvedTickets(final Context context, DHHttpClient httpclient,
			final DHLogicHandle handle, String ticketsid) {

		// Marks the ticket as resolved through a PUT to its "complete" sub-path.
		final String apiUrl = "http://app.service.example/api/v4/tickets/" + ticketsid + "/complete";
		httpclient.setHeaderBasic(apiUrl).put(apiUrl, null,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						BaseModel responseModel = BaseModel.getData(content,
								BaseModel.class);
						// Tag "4" marks a completion response.
						responseModel.setHttpType("4");
						if (!responseModel.isSuccess()) {
							showToast(responseModel.getErrorMsg(), context);
							return;
						}
						handle.success(statusCode, responseModel);
					}

					@Override
					public void dhfinish() {
						handle.loadFinish();
					}
				});
	}
}
