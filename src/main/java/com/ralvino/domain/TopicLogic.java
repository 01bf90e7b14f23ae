/*
 * Drives the topic and post screens through HTTP calls. Four list calls load the moment feed, a
 * project's posts, highlighted posts and a post's details. Each sends a page or caller-built
 * parameters and routes the parsed model to pullUpRefresh or pullDownRefresh according to
 * RefreshType. Three action calls (like, comment, delete comment) tag the response with an
 * httpType and pass it to handle.success. Every call toasts the error of a model whose isSuccess()
 * is false and skips the handle, and each dhfinish forwards to loadFinish.
 */
package com.ralvino.domain;

import android.content.Context;

import com.ralvino.domain.model.LikeResponseModel;
import com.ralvino.domain.model.MainDMMomentModel;
import com.ralvino.domain.model.SendCommentsResponse;
import com.ralvino.domain.model.TopicDetailsListModel;
import com.ralvino.domain.model.TopicListModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.network.DHHttpClient;
import com.loopj.android.http.RequestParams;

/***
 * 话题逻辑处理类
 * 
 * */
public class TopicLogic extends BaseLogic {
	/**
	 * Shared instance created lazily by Instance(); the public constructor still allows other
	 * instances.
	 */
	private static TopicLogic _Instance = null;

	public static TopicLogic Instance() {
		if (_Instance == null) {
			_Instance = new TopicLogic();
		}
		return _Instance;
	}

	public TopicLogic() {
	}

	/**
	 * * 获取动态列表 *
	 * 
	 * @param context
	 * @param httpclient
	 * @param type
	 * @param handle
	 * @param pageIndex
	 */
	public void getDMMomentList(final Context context, DHHttpClient httpclient,
			final RefreshType type, final DHPullRefreshHandle handle,
			int pageIndex) {
		RequestParams params = new RequestParams();
		// Page number sent as text, so 2 becomes "2".
		params.put("page", "" + pageIndex);
		final String apiUrl = "http://app.service.example/api/v4/feeds/post";
		httpclient.setHeaderBasic(apiUrl).get(apiUrl, params,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						MainDMMomentModel responseModel = MainDMMomentModel
								.getData(content, MainDMMomentModel.class);
						if (!responseModel.isSuccess()) {
							showToast(responseModel.getErrorMsg(), context);
							return;
						}
						// PULL_UP goes to pullUpRefresh and any other type goes to
						// pullDownRefresh; the other list methods here route the same way.
						if (type == RefreshType.PULL_UP) {
							handle.pullUpRefresh(responseModel);
						} else {
							handle.pullDownRefresh(responseModel);
						}
					}

					@Override
					public void dhfinish() {
						handle.loadFinish();
					}
				});
	}

	/**
	 * 获取产品问题列表
	 * 
	 * @param context
	 * @param httpclient
	 * @param type
	 * @param handle
	 * @param pageIndex
	 * @param product_id
	 * @param attribute
	 */
	public void getTopicList(final Context context, DHHttpClient httpclient,
			final RefreshType type, final DHPullRefreshHandle handle,
			int pageIndex, String product_id, String attribute) {
		RequestParams params = new RequestParams();
		params.put("page", "" + pageIndex);
		// The caller's attribute value is passed unchanged as a query parameter.
		params.put("attribute", attribute);

		// The product id is inserted into the path, so "7" gives ".../projects/7/posts".
		final String apiUrl = String.format("http://app.service.example/api/v4/projects/%s/posts", product_id);
		httpclient.setHeaderBasic(apiUrl).get(apiUrl, params,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						TopicListModel responseModel = TopicListModel.getData(
								content, TopicListModel.class);
						if (!responseModel.isSuccess()) {
							showToast(responseModel.getErrorMsg(), context);
							return;
						}
						if (type == RefreshType.PULL_UP) {
							handle.pullUpRefresh(responseModel);
						} else {
							handle.pullDownRefresh(responseModel);
						}
					}

					@Override
					public void dhfinish() {
						handle.loadFinish();
					}
				});
	}

	/**
	 * 获取最新发布话题
	 * 
	 * @param context
	 * @param httpclient
	 * @param type
	 * @param handle
	 * @param pageIndex
	 */
	public void getLatestTopicList(final Context context,
			DHHttpClient httpclient, final RefreshType type,
			final DHPullRefreshHandle handle, int pageIndex) {
		RequestParams params = new RequestParams();
		params.put("page", "" + pageIndex);

		// The highlighted posts are parsed into TopicListModel, the same model getTopicList uses,
		// so both lists reach the handle in one shape.
		final String apiUrl = "http://app.service.example/api/v4/posts/highlighted";
		httpclient.setHeaderBasic(apiUrl).get(apiUrl, params,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						TopicListModel responseModel = TopicListModel.getData(
								content, TopicListModel.class);
						if (!responseModel.isSuccess()) {
							showToast(responseModel.getErrorMsg(), context);
							return;
						}
						if (type == RefreshType.PULL_UP) {
							handle.pullUpRefresh(responseModel);
						} else {
							handle.pullDownRefresh(responseModel);
						}
					}

					@Override
					public void dhfinish() {
						handle.loadFinish();
					}
				});
	}

	/**
	 * * 获取帖子详情列表 *
	 * 
	 * @param context
	 * @param httpclient
	 * @param type
	 * @param handle
	 * @param params
	 * @param post_id
	 */
	public void getTopicDetails(final Context context, DHHttpClient httpclient,
			final RefreshType type, final DHPullRefreshHandle handle,
			RequestParams params, String post_id) {

		// The post id is appended as a path segment, and the caller builds params, such as paging,
		// for this details request.
		final String apiUrl = "http://app.service.example/api/v4/posts" + "/" + post_id;
		httpclient.setHeaderBasic(apiUrl).get(apiUrl, params,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						TopicDetailsListModel responseModel = TopicDetailsListModel
								.getData(content, TopicDetailsListModel.class);
						if (!responseModel.isSuccess()) {
							showToast(responseModel.getErrorMsg(), context);
							return;
						}
						if (type == RefreshType.PULL_UP) {
							handle.pullUpRefresh(responseModel);
						} else {
							handle.pullDownRefresh(responseModel);
						}
					}

					@Override
					public void dhfinish() {
						handle.loadFinish();
					}
				});
	}

	/**
	 * 帖子点赞
	 * 
	 * @param context
	 * @param httpclient
	 * @param handle
	 * @param project_id
	 * @param postId
	 */
	public void isLikeTopic(final Context context, DHHttpClient httpclient,
			final DHLogicHandle handle, String project_id, String postId) {
		// The like is a PUT with the post id in the path and the project id as a parameter.
		RequestParams params = new RequestParams();
		params.put("project_id", project_id);

		final String apiUrl = String.format("http://app.service.example/api/v4/posts/%s/like", postId);
		httpclient.setHeaderBasic(apiUrl).put(apiUrl, params,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						LikeResponseModel responseModel = LikeResponseModel
								.getData(content, LikeResponseModel.class);
						// Tag "2" is set before the success check; deleteComments uses the same
						// value, so a handle that receives both cannot tell them apart by this tag
						// alone.
						responseModel.setHttpType("2");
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
	 * 评论帖子
	 * 
	 * @param context
	 * @param httpclient
	 * @param handle
	 * @param params
	 */
	public void sendTopicComments(final Context context,
			DHHttpClient httpclient, final DHLogicHandle handle,
			RequestParams params) {
		// Comment content comes entirely from the caller's params, posted to the shared comments
		// endpoint.
		final String apiUrl = "http://app.service.example/api/v4/comments";

		httpclient.setHeaderBasic(apiUrl).post(apiUrl, params,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						SendCommentsResponse responseModel = SendCommentsResponse
								.getData(content, SendCommentsResponse.class);
						// Tag "3" marks a comment-posted response.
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
	 * * 删除评论*
	 * 
	 * @param context
	 * @param httpclient
	 * @param handle
	 * @param postid
	 * @param commentId
	 */
	public void deleteComments(final Context context, DHHttpClient httpclient,
			final DHLogicHandle handle, String postid, String commentId) {
		// The owning post id and a fixed post_type of "project" go with the delete request, and
		// the comment id goes in the path.
		RequestParams params = new RequestParams();
		params.put("post_id", postid);
		params.put("post_type", "project");

		final String apiUrl = "http://app.service.example/api/v4/comments" + "/" + commentId;
		// delete takes the context as its first argument, unlike the get, post and put calls in
		// these classes.
		httpclient.setHeaderBasic(apiUrl).delete(context, apiUrl, params,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						BaseModel responseModel = BaseModel.getData(content,
								BaseModel.class);
						// Tag "2" marks the delete response before the success check, as
						// isLikeTopic also does.
						responseModel.setHttpType("2");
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
