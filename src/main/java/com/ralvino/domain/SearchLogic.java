/*
 * Provides the search screen's server calls: a keyword search of a chosen type, the selector data
 * for the search page, and a paged project list with optional filters. Each sends through
 * DHHttpClient after setHeaderBasic, parses the reply into a model, and hands it either to
 * DHLogicHandle.success or to the pull-up or pull-down callback chosen by RefreshType, with
 * dhfinish calling loadFinish. A shared instance comes from Instance().
 */
package com.ralvino.domain;

import android.content.Context;
import android.text.TextUtils;

import com.ralvino.domain.model.SearchCategoriesListModel;
import com.ralvino.domain.model.SearchProductMode;
import com.ralvino.domain.model.SearchTabPostsModel;
import com.ralvino.domain.model.SearchTabProductModel;
import com.ralvino.domain.model.SearchTabUserModel;
import com.ralvino.network.DHHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 搜索业务逻辑类
 */
public class SearchLogic extends BaseLogic {
	
	/**
	 * Accepted values of t in searchList; each one decides which model class the reply is parsed
	 * into.
	 */
	public static final String SEARCH_TYPE_PROJECTS = "projects";
	public static final String SEARCH_TYPE_POSTS = "posts";
	public static final String SEARCH_TYPE_USERS = "users";

	private static SearchLogic _Instance = null;

	/**
	 * Creates the object on the first call and returns the same object afterwards.
	 */
	public static SearchLogic Instance() {
		if (_Instance == null) {
			_Instance = new SearchLogic();
		}
		return _Instance;
	}


	/**
	 * 通用搜索: 搜索内容 q，搜索类型 t: projects 搜索项目 | posts 搜索话题 | users 搜索用户
	 */
	public void searchList(final Context context, DHHttpClient DHClient,
			final RefreshType type,
			final DHPullRefreshHandle handler, final String q,final String t, int page) {

		RequestParams params = new RequestParams();
		// q, t and page are sent as query parameters, with page turned into its decimal string.
		params.add("q", q);
		params.add("t", t);
		params.add("page", "" + page);
		String loadUrl = "http://mobile.crowdfund.example/api/v4/search";

		DHClient.setHeaderBasic(loadUrl)
				.get(loadUrl, params, new DHHttpClient.DHResponseHandler() {
					@Override
					public void dhsuccess(int statusCode, String htmlData) {

						Object baseEntity = null;

						// t picks the model class: t "posts" parses the reply as
						// SearchTabPostsModel. Any other string returns here, so neither refresh
						// callback is made.
						switch (t) {
						case SEARCH_TYPE_PROJECTS:

							baseEntity = SearchTabProductModel.getData(htmlData,
									SearchTabProductModel.class);

							break;
						case SEARCH_TYPE_POSTS:

							baseEntity = SearchTabPostsModel.getData(htmlData,
									SearchTabPostsModel.class);

							break;
						case SEARCH_TYPE_USERS:

							baseEntity = SearchTabUserModel.getData(htmlData,
									SearchTabUserModel.class);

							break;
						default:
							
							return ;
						}

						// Unlike the other list calls, isSuccess is not checked and no toast is
						// shown; the model arrives as an Object, so the receiver must cast it
						// according to the t it asked for.
						if (type == RefreshType.PULL_UP) {
							handler.pullUpRefresh(baseEntity);
						} else {
							handler.pullDownRefresh(baseEntity);
						}
					}

					@Override
					public void dhfinish() {
						handler.loadFinish();
					}
				});

	}
	
	
	/**
	 * 搜索页面selector列表
	 */
	public void getSearchInfo(final Context context, DHHttpClient DHClient,
			final DHLogicHandle handler) {

		// The same endpoint as searchList but with no parameters; the reply is parsed as the
		// selector categories list.
		String loadUrl = "http://mobile.crowdfund.example/api/v4/search";

		DHClient.setHeaderBasic(loadUrl).get(loadUrl, null,
						new DHHttpClient.DHResponseHandler() {
							@Override
							public void dhsuccess(int statusCode, String htmlData) {

								SearchCategoriesListModel baseEntity = SearchCategoriesListModel
										.getData(htmlData, SearchCategoriesListModel.class);

								if (baseEntity.isSuccess()) {

									handler.success(statusCode, baseEntity);

								} else {

									showToast(baseEntity.getErrorMsg(), context);
								}
							}

							@Override
							public void dhfinish() {
								handler.loadFinish();
							}
						});

	}
	
	
	/**
	 * 搜索项目列表
	 *     参数 ：
	 *     limit                             每页项目数      :         20个
	 *     category                         项目分类                项目分类id（为空时不传）
	 *     attribute                          属性 对应id（为空时不传）
	 *     page                               当前页
	 */
	public void getSearchProjectList(final Context context, DHHttpClient DHClient,
			final RefreshType type,
			final DHPullRefreshHandle handler, int page,String category_id,String attribute) {
		
		
		// attribute and category are added only when non-empty, so null or "" means no filter on
		// that field, and the page size is fixed at 20. For example, page 1 with category "5" and
		// an empty attribute sends page=1, category=5 and limit=20.
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		if (!TextUtils.isEmpty(attribute)) {
			params.put("attribute", attribute);
		}
		if (!TextUtils.isEmpty(category_id)) {
			params.put("category", category_id);
		}
		params.put("limit", "20");

		String loadUrl = "http://mobile.crowdfund.example/api/v4/projects";

		DHClient.setHeaderBasic(loadUrl)
				.get(loadUrl, params, new DHHttpClient.DHResponseHandler() {
					@Override
					public void dhsuccess(int statusCode, String htmlData) {

						SearchProductMode baseEntity = SearchProductMode.getData(htmlData,
								SearchProductMode.class);

						if (baseEntity.isSuccess()) {

							if (type == RefreshType.PULL_UP) {
								handler.pullUpRefresh(baseEntity);
							} else {
								handler.pullDownRefresh(baseEntity);
							}

						} else {

							showToast(baseEntity.getErrorMsg(), context);
						}
					}

					@Override
					public void dhfinish() {
						handler.loadFinish();
					}
				});

	}
}
