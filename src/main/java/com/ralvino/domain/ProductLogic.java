/*
 * Wraps the shop API calls the app makes (product lists, orders, addresses, reviews, feeds,
 * payments, topics, coupons, categories), each in a method that builds its parameters, sends the
 * request through the passed DHHttpClient after setHeaderBasic(url), and parses the response body
 * into a model class. Paged lists hand their model to a DHPullRefreshHandle, calling pullUpRefresh
 * for PULL_UP and pullDownRefresh otherwise, and several of them also store the raw JSON on
 * pull-down results through setJsonCache. Single-result calls pass a successful model to
 * DHLogicHandle.success, and on failure show the model's error message as a toast. Every request's
 * dhfinish callback calls loadFinish, so that signal does not depend on which branch dhsuccess
 * took.
 */
package com.ralvino.domain;

import android.content.Context;
import android.text.TextUtils;

import com.ralvino.domain.model.AddressListModel;
import com.ralvino.domain.model.CommentsItemModel;
import com.ralvino.domain.model.ConfirmOrderModel;
import com.ralvino.domain.model.CouponsDialogModel;
import com.ralvino.domain.model.FavoritesListUserModel;
import com.ralvino.domain.model.MainProductDetailsModel;
import com.ralvino.domain.model.MyOrderDetailsModel;
import com.ralvino.domain.model.NewReviewsModel;
import com.ralvino.domain.model.PayOrderInfoModel;
import com.ralvino.domain.model.ProductListModel;
import com.ralvino.domain.model.ProductReviewsModel;
import com.ralvino.domain.model.ProductWebDetailsModel;
import com.ralvino.domain.model.RecommendedListModel;
import com.ralvino.domain.model.ReviewCommentsListModel;
import com.ralvino.domain.model.SearchCategoriesListModel;
import com.ralvino.domain.model.SubjectGroupModel;
import com.ralvino.domain.model.SubjectPaginateModel;
import com.ralvino.domain.model.TopicListModel;
import com.ralvino.domain.model.VerifyModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.MomentFeedsListModel;
import com.ralvino.domain.model.objectmodel.PayResponseModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.utils.LogUtils;
import com.loopj.android.http.RequestParams;

/**
 * Keeps no per-request state: the only field is the shared instance, and each method receives the
 * client, handler and ids it needs as arguments, so one instance can serve every screen.
 */
public class ProductLogic extends BaseLogic {

    /**
     * The shared instance, left null until the first Instance() call creates it.
     */
    private static ProductLogic _Instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ProductLogic Instance() {
        if (_Instance == null) {
            _Instance = new ProductLogic();
        }
        return _Instance;
    }

    /**
     * 获取产品列表
     */
    public void getProjectList(final Context context, DHHttpClient httpClient, final RefreshType type,
            final DHPullRefreshHandle handler, int page, String tabnaem, String attribute) {
        // Query parameters go into a fresh RequestParams for each call; page is turned into text
        // by concatenation, so page 2 is sent as "2".
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        params.put("tab", tabnaem);
        params.put("attribute", attribute);
        String url = "http://mobile.shop.example/api/v4/projects";
        // setHeaderBasic gets the same url the request uses, and the client it returns is the one
        // that sends the GET.
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // Parsed without an isSuccess check, so whatever the body holds still reaches the
                // refresh handler.
                final ProductListModel model = ProductListModel.getData(responseObj, ProductListModel.class);
                // Any RefreshType other than PULL_UP takes the pull-down branch.
                if (type == RefreshType.PULL_UP) {
                    handler.pullUpRefresh(model);
                } else {
                    // Only the pull-down result carries the raw response text; pull-up pages reach
                    // the handler without it.
                    model.setJsonCache(responseObj);
                    handler.pullDownRefresh(model);
                }
            }

            @Override
            public void dhfinish() {
                // The handler's end-of-load signal comes only from this callback, never from
                // dhsuccess, so it is sent even when dhsuccess takes its failure branch or returns
                // early.
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取用户关注的产品列表
     */
    public void getLikeProjectList(Context context, DHHttpClient httpClient, final RefreshType type,
            final DHPullRefreshHandle handler, int page, String uid) {
        // Page size is fixed at 20; only the page number comes from the caller.
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        params.put("limit", "20");
        // uid goes straight into the path by concatenation, so a null uid produces the path
        // segment "null".
        String url = "http://mobile.shop.example/api/v4/users/" + uid + "/liked_projects";
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // Same flow as getProjectList: no success check, and the raw JSON is stored only
                // on pull-down.
                final ProductListModel model = ProductListModel.getData(responseObj, ProductListModel.class);
                if (type == RefreshType.PULL_UP) {
                    handler.pullUpRefresh(model);
                } else {
                    model.setJsonCache(responseObj);
                    handler.pullDownRefresh(model);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取用户购买的产品列表
     */
    public void getOwnProjectList(Context context, DHHttpClient httpClient, final RefreshType type,
            final DHPullRefreshHandle handler, int page, String uid) {
        // Same request shape as getLikeProjectList, with 20 items per page, but aimed at the
        // user's backed_projects list.
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        params.put("limit", "20");
        String url = "http://mobile.shop.example/api/v4/users/" + uid + "/backed_projects";
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // Parsed into the same ProductListModel as the other product lists, so one handler
                // type can show liked, backed or created lists.
                final ProductListModel model = ProductListModel.getData(responseObj, ProductListModel.class);
                if (type == RefreshType.PULL_UP) {
                    handler.pullUpRefresh(model);
                } else {
                    model.setJsonCache(responseObj);
                    handler.pullDownRefresh(model);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取商户销售的产品列表
     */
    public void getSellerProjectList(Context context, DHHttpClient httpClient, final RefreshType type,
            final DHPullRefreshHandle handler, int page, String uid) {
        // Same shape as the other per-user lists, with 20 items per page, reading the user's
        // created_projects.
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        params.put("limit", "20");
        String url = "http://mobile.shop.example/api/v4/users/" + uid + "/created_projects";
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // Uses no isSuccess check, and stores the cache on pull-down, in the same way as
                // the other product lists.
                final ProductListModel model = ProductListModel.getData(responseObj, ProductListModel.class);
                if (type == RefreshType.PULL_UP) {
                    handler.pullUpRefresh(model);
                } else {
                    model.setJsonCache(responseObj);
                    handler.pullDownRefresh(model);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取商户帖子列表
     */
    public void getSellerPostList(final Context context, DHHttpClient httpClient, final RefreshType type,
            final DHPullRefreshHandle handler, int page, String uid) {
        // Reads the user's posts 20 at a time and parses them into a TopicListModel rather than a
        // product list.
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        params.put("limit", "20");
        String url = "http://mobile.shop.example/api/v4/users/" + uid + "/posts";
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                TopicListModel model = TopicListModel.getData(responseObj, TopicListModel.class);
                // Unlike the product lists, a failed response reaches neither refresh method; the
                // handler only gets loadFinish from dhfinish.
                if (model.isSuccess()) {
                    if (type == RefreshType.PULL_UP) {
                        handler.pullUpRefresh(model);
                    } else {
                        // No JSON cache is set here, even on pull-down.
                        handler.pullDownRefresh(model);
                    }
                } else {
                    // ProductLogic.this is needed because this code runs inside the anonymous
                    // response handler, and showToast is an inherited member of the outer class.
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取产品关注者列表
     */
    public void getProjectLikeUserList(final Context context, DHHttpClient httpClient, final RefreshType type,
            final DHPullRefreshHandle handler, int page, String pid) {
        // Lists the followers of the product identified by pid, 20 per page.
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        params.put("limit", "20");
        String url = "http://mobile.shop.example/api/v4/projects/" + pid + "/followers";
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                FavoritesListUserModel model = FavoritesListUserModel.getData(responseObj, FavoritesListUserModel.class);
                // The success check comes before the refresh dispatch, and only the successful
                // pull-down result gets the raw JSON cached.
                if (model.isSuccess()) {
                    if (type == RefreshType.PULL_UP) {
                        handler.pullUpRefresh(model);
                    } else {
                        model.setJsonCache(responseObj);
                        handler.pullDownRefresh(model);
                    }
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取订单详情页数据
     */
    public void getOrderDetails(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String id) {
        // A single GET with no query parameters, so null is passed in place of RequestParams.
        String url = "http://mobile.shop.example/api/v4/orders/" + id;
        httpClient.setHeaderBasic(url).get(url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                MyOrderDetailsModel model = MyOrderDetailsModel.getData(responseObj, MyOrderDetailsModel.class);
                // The tag is set before the success check, so a failed model is tagged too;
                // getProductDetails sets the same "1", so the tag alone does not tell these two
                // requests apart.
                model.setHttpType("1");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 订单已收货
     */
    public void orderReceived(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String id) {
        // A PUT with no body to the order's receive endpoint; the order id is concatenated into
        // the path.
        String url = "http://mobile.shop.example/api/v4/orders/" + id + "/receive";
        httpClient.setHeaderBasic(url).put(url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                // The tag "2" is shared by many methods in this class, so a handler that serves
                // several of them cannot tell them apart by this tag.
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 订单取消
     */
    public void orderCancel(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String id) {
        // Same shape as orderReceived but on the cancel endpoint; the tag "4" is also set by
        // orderPay and deleteFeed.
        String url = "http://mobile.shop.example/api/v4/orders/" + id + "/cancel";
        httpClient.setHeaderBasic(url).put(url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                model.setHttpType("4");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 保存地址
     */
    public void saveAddress(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String id, RequestParams params) {
        // Sends the caller's params as a PUT to the order itself, the same URL getOrderDetails
        // reads, rather than to the addresses endpoint.
        String url = "http://mobile.shop.example/api/v4/orders/" + id;
        httpClient.setHeaderBasic(url).put(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // Only success or failure is read from the body, through BaseModel.
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取地址列表
     */
    public void getAddressList(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler) {
        // Reads the full address list in one GET, with no paging parameters.
        String url = "http://mobile.shop.example/api/v4/addresses";
        httpClient.setHeaderBasic(url).get(url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // A successful list goes to handler.success; a failed one only produces a toast
                // and later loadFinish.
                AddressListModel model = AddressListModel.getData(responseObj, AddressListModel.class);
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 修改、添加 保存地址
     */
    public void orderAddress(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String id, RequestParams params) {
        // TextUtils.isEmpty is true for both null and "", so id "" leads to a POST to /addresses,
        // while id "17" leads to a PUT to /addresses/17.
        if (TextUtils.isEmpty(id)) {
            // The empty id is passed along, but createOrderAddress does not use it in its URL.
            createOrderAddress(context, httpClient, handler, id, params);
        } else {
            updateOrderAddress(context, httpClient, handler, id, params);
        }
    }

    /**
     * request UpdateOrderAddress
     */
    public void updateOrderAddress(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String id, RequestParams params) {
        // The address id is appended to the path, and the caller's params form the PUT body.
        String url = "http://mobile.shop.example/api/v4/addresses/" + id;
        httpClient.setHeaderBasic(url).put(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // Tagged "2", just like createOrderAddress, so a handler gets the same tag whether
                // orderAddress created or updated.
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * request createOrderAddress
     */
    public void createOrderAddress(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String id, RequestParams params) {
        // A POST to the collection URL; the id argument plays no part in this request.
        String url = "http://mobile.shop.example/api/v4/addresses";
        httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * request deleteAddress
     */
    public void deleteAddress(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String addressid) {
        // Unlike get, put and post, delete takes the context as its first argument; no parameters
        // are sent.
        String url = "http://mobile.shop.example/api/v4/addresses/" + addressid;
        httpClient.setHeaderBasic(url).delete(context, url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                // The tag "3" is also used by several other single-result calls here.
                model.setHttpType("3");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取产品详情页数据
     */
    public void getProductDetails(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String id) {
        // Reads a product by id; getPledgesList sends the same GET and parses the same model.
        String url = "http://mobile.shop.example/api/v4/projects/" + id;
        httpClient.setHeaderBasic(url).get(url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                MainProductDetailsModel model = MainProductDetailsModel.getData(responseObj,
                        MainProductDetailsModel.class);
                // Tagged "1" before the success check, the same tag getOrderDetails uses.
                model.setHttpType("1");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 加关注/取消关注
     */
    public void isLikeProduct(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String id) {
        // String.format fills %s with the id, and a null id would be formatted as "null".
        String url = String.format("http://mobile.shop.example/api/v4/projects/%s/like", id);
        // The like endpoint is hit with a GET and no parameters; only the success flag of the
        // reply is used.
        httpClient.setHeaderBasic(url).get(url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 判断优惠码是否有效
     */
    public void getDiscount(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String discount_id) {
        // The discount id is sent as a query parameter to coupons/new, and the result is parsed as
        // a VerifyModel.
        RequestParams params = new RequestParams();
        params.put("discount_id", discount_id);
        String url = "http://mobile.shop.example/api/v4/coupons/new";
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                VerifyModel model = VerifyModel.getData(responseObj, VerifyModel.class);
                model.setHttpType("3");
                if (model.isSuccess()) {
                    // Only a successful verification reaches the handler; a failed one reaches the
                    // user as the server's error message in a toast.
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取评论列表 sort:0、1 按排序分页,3 只取有照片的
     */
    public void getReviewsList(final Context context, DHHttpClient httpClient,
            final RefreshType type, final DHPullRefreshHandle handler, int page, String pid, int sort) {
        // Which parameters are sent depends on sort: sort 0 with page 2 sends page=2 and sort=0;
        // sort 3 sends only attribute=photos, so page is ignored and every page request is
        // identical; any other sort value, such as 2, sends no parameters at all.
        RequestParams params = new RequestParams();
        if (sort == 1 || sort == 0) {
            params.put("page", "" + page);
            params.put("sort", "" + sort);
        } else if (sort == 3) {
            params.put("attribute", "photos");
        }
        // pid is placed into the path by String.format.
        String url = String.format("http://mobile.shop.example/api/v4/projects/%s/reviews", pid);
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // No isSuccess check and no JSON cache, for either refresh direction.
                ProductReviewsModel model = ProductReviewsModel.getData(responseObj, ProductReviewsModel.class);
                if (type == RefreshType.PULL_UP) {
                    handler.pullUpRefresh(model);
                } else {
                    handler.pullDownRefresh(model);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 点评
     */
    public void createReviews(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, RequestParams params) {
        // The caller builds the whole review body; this method only posts it and reports success
        // or failure.
        String url = "http://mobile.shop.example/api/v4/reviews";
        httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 发布动态
     */
    public void createMoment(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, RequestParams params) {
        // Posts to the same feeds URL that getFocusReviewsList reads with GET; the caller supplies
        // every field.
        String url = "http://mobile.shop.example/api/v4/feeds";
        httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 回复点评
     */
    public void createReplyReviews(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, RequestParams params) {
        // Posts a reply to the comments endpoint using the caller's params.
        String url = "http://mobile.shop.example/api/v4/comments";
        httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // Parsed as a CommentsItemModel so the handler gets the created reply back; unlike
                // most single-result calls here, no httpType tag is set.
                CommentsItemModel model = CommentsItemModel.getData(responseObj, CommentsItemModel.class);
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 点评点赞
     */
    public void isLikeReviews(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String productid, String commentid) {
        // The product id travels as a parameter of the PUT, and the review id goes into the path.
        RequestParams params = new RequestParams();
        params.put("project_id", productid);
        String url = String.format("http://mobile.shop.example/api/v4/reviews/%s/like", commentid);
        httpClient.setHeaderBasic(url).put(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 动态点赞
     */
    public void isMomentLikeReviews(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String feedsid) {
        // Feed likes use a GET with no parameters, unlike review likes, which use a PUT with
        // project_id.
        String url = String.format("http://mobile.shop.example/api/v4/feeds/%s/like", feedsid);
        httpClient.setHeaderBasic(url).get(url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                // Only the success flag is used; the handler gets the BaseModel tagged "2".
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取回复点评列表
     */
    public void getReviewsCommentsList(final Context context, DHHttpClient httpClient,
            final RefreshType type, final DHPullRefreshHandle handler, int page, String reviewsid, int limit,
            boolean isFeeds) {
        // The page and limit come from the caller, unlike the fixed 20 used by the user and
        // product lists.
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        // isFeeds picks the parameter name for the same id: true sends feed_id=reviewsid, false
        // sends review_id=reviewsid, so one method serves replies for both feeds and reviews.
        if (isFeeds) {
            params.put("feed_id", reviewsid);
        } else {
            params.put("review_id", reviewsid);
        }
        params.put("limit", "" + limit);
        String url = "http://mobile.shop.example/api/v4/comments/list";
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // No success check; the parsed list goes straight to the refresh method that
                // matches type.
                ReviewCommentsListModel model = ReviewCommentsListModel.getData(responseObj,
                        ReviewCommentsListModel.class);
                if (type == RefreshType.PULL_UP) {
                    handler.pullUpRefresh(model);
                } else {
                    handler.pullDownRefresh(model);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取产品介绍详情页数据
     */
    public void getProductWebDetails(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String productid) {
        // The product id fills the path of the info endpoint, and the result is parsed as a
        // ProductWebDetailsModel.
        String url = String.format("http://mobile.shop.example/api/v4/projects/%s/info", productid);
        httpClient.setHeaderBasic(url).get(url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                ProductWebDetailsModel model = ProductWebDetailsModel.getData(responseObj,
                        ProductWebDetailsModel.class);
                // Tagged "2" before the success check, like most calls in this class.
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取动态列表
     */
    public void getFocusReviewsList(final Context context, DHHttpClient httpClient,
            final RefreshType type, final DHPullRefreshHandle handler, int page, int t) {
        // Only the page number is sent; the t argument does not enter the request.
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        String url = "http://mobile.shop.example/api/v4/feeds";
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // The model is parsed first, then checked with isSuccess, and only successful
                // pull-down results store the raw JSON.
                MomentFeedsListModel model = MomentFeedsListModel.getData(responseObj,
                        MomentFeedsListModel.class);
                if (model.isSuccess()) {
                    if (type == RefreshType.PULL_UP) {
                        handler.pullUpRefresh(model);
                    } else {
                        model.setJsonCache(responseObj);
                        handler.pullDownRefresh(model);
                    }
                } else {
                    // A failed page shows the server's message and triggers neither refresh
                    // method.
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取个人动态列表
     */
    public void getUserReviewsList(Context context, DHHttpClient httpClient,
            final RefreshType type, final DHPullRefreshHandle handler, int page, String uid) {
        // The user id goes into the path through String.format, and the page number is the only
        // parameter.
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        String url = String.format("http://mobile.shop.example/api/v4/users/%s/feeds", uid);
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // Unlike getFocusReviewsList, this one has no success check and no JSON cache.
                MomentFeedsListModel model = MomentFeedsListModel.getData(responseObj,
                        MomentFeedsListModel.class);
                if (type == RefreshType.PULL_UP) {
                    handler.pullUpRefresh(model);
                } else {
                    handler.pullDownRefresh(model);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * request Recommended User
     */
    public void getRecommendedUser(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler) {
        // A parameterless GET whose successful RecommendedListModel, tagged "2", goes to
        // handler.success.
        String url = "http://mobile.shop.example/api/v4/users/recommended";
        httpClient.setHeaderBasic(url).get(url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                RecommendedListModel model = RecommendedListModel.getData(responseObj, RecommendedListModel.class);
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 关注列表一键关注
     */
    public void getFollowAll(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String ids) {
        // ids is posted as one string exactly as given, so the caller must already have joined the
        // user ids into whatever format the endpoint expects.
        RequestParams params = new RequestParams();
        params.put("ids", ids);
        String url = "http://mobile.shop.example/api/v4/users/batch_follow";
        httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // Only the success flag is read; the handler gets the model tagged "3".
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                model.setHttpType("3");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 更多项目列表
     */
    public void getPledgesList(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String productid) {
        // Same GET and model as getProductDetails, but no httpType tag is set, so a handler can
        // tell the two apart only by how it was called.
        String url = "http://mobile.shop.example/api/v4/projects/" + productid;
        httpClient.setHeaderBasic(url).get(url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                MainProductDetailsModel model = MainProductDetailsModel.getData(responseObj,
                        MainProductDetailsModel.class);
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 更多项目详情查看
     */
    public void getPledgesDetails(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, final String pledgesid) {
        // add is used here where the other methods use put; with the single value given, the POST
        // carries one pledge_id.
        RequestParams params = new RequestParams();
        params.add("pledge_id", pledgesid);
        // Posting a pledge id to the orders collection returns a ConfirmOrderModel describing the
        // order to confirm.
        String url = "http://mobile.shop.example/api/v4/orders";
        httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                ConfirmOrderModel model = ConfirmOrderModel.getData(responseObj, ConfirmOrderModel.class);
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 更多项目详情查看
     */
    public void getPledgesDetailsByOrderId(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String orderid) {
        // Reads the same ConfirmOrderModel as getPledgesDetails, but for an existing order through
        // its confirm endpoint, using GET.
        String url = "http://mobile.shop.example/api/v4/orders/" + orderid + "/confirm";
        httpClient.setHeaderBasic(url).get(url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                ConfirmOrderModel model = ConfirmOrderModel.getData(responseObj, ConfirmOrderModel.class);
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 支付订单信息
     */
    public void getPayInfo(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, RequestParams params, String orderid) {
        // orderid fills the path of the checkout endpoint, and the caller's params are posted as
        // the body.
        String url = String.format("http://mobile.shop.example/api/v4/orders/%s/checkout", orderid);
        httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // Returns a PayOrderInfoModel tagged "2" when the server reports success.
                PayOrderInfoModel model = PayOrderInfoModel.getData(responseObj, PayOrderInfoModel.class);
                model.setHttpType("2");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 订单支付0元
     */
    public void freePay(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String orderid) {
        // Posts only the order id to the free-transaction endpoint; no gateway or balance is sent.
        RequestParams params = new RequestParams();
        params.put("order_id", orderid);
        String url = "http://mobile.shop.example/api/v4/transactions/free";
        httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                // Success is reported with the tag "3"; failure shows the server's message.
                model.setHttpType("3");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 订单支付
     */
    public void orderPay(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String orderid, String gateway, String balance) {
        // The three arguments are logged joined by colons before they are added, so orderid "42",
        // gateway "g" and balance "0" are logged as "42:g:0".
        RequestParams params = new RequestParams();
        LogUtils.d(orderid + ":" + gateway + ":" + balance);
        params.put("gateway", gateway);
        params.put("balance", balance);
        params.put("order_id", orderid);
        String url = "http://mobile.shop.example/api/v4/transactions/order";
        httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // Parsed as a PayResponseModel and tagged "4" before the success check.
                PayResponseModel model = PayResponseModel.getData(responseObj, PayResponseModel.class);
                model.setHttpType("4");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取专题列表
     */
    public void getTopicsList(Context context, DHHttpClient httpClient,
            RefreshType type, DHPullRefreshHandle handler, int page, String id) {
        // Forwards to the full overload with isSubject false, keeping the caller's page, so page
        // -1 still selects the grouped form.
        getTopicsList(context, httpClient, type, handler, page, id, false);
    }

    /**
     * 获取专题列表，page 为 -1 时不分页，返回分组数据
     */
    public void getTopicsList(final Context context, DHHttpClient httpClient,
            final RefreshType type, final DHPullRefreshHandle handler, final int page, String id, boolean isSubject) {
        RequestParams params = new RequestParams();
        // -1 is a sentinel for the unpaged request: no page parameter is sent, and the reply is
        // parsed as grouped data below.
        if (page != -1) {
            params.put("page", "" + page);
        }
        String url;
        if (isSubject) {
            url = "http://mobile.shop.example/api/v4/topics/" + id;
        } else {
            url = "http://mobile.shop.example/api/v4/topics/" + id;
        }
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                // Declared as Object because the model type depends on page, and the handler
                // receives whichever type was parsed.
                Object model;
                // page is final so this callback can read it: page -1 yields a SubjectGroupModel,
                // while page 1 or any other value yields a SubjectPaginateModel.
                if (page == -1) {
                    model = SubjectGroupModel.getData(responseObj, SubjectGroupModel.class);
                } else {
                    model = SubjectPaginateModel.getData(responseObj, SubjectPaginateModel.class);
                }
                // No success check is made for either model type before dispatch.
                if (type == RefreshType.PULL_UP) {
                    handler.pullUpRefresh(model);
                } else {
                    handler.pullDownRefresh(model);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 是否可以支付
     */
    public void canPay(final Context context, DHHttpClient httpClient, final DHLogicHandle handler,
            String pledge_id) {
        // Sends the pledge id as a query parameter to orders/new; the result is read only as
        // success or failure.
        RequestParams params = new RequestParams();
        params.put("pledge_id", pledge_id);
        String url = "http://mobile.shop.example/api/v4/orders/new";
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                model.setHttpType("3");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 删除订单
     */
    public void deleteOrder(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String orderid) {
        // The same URL getOrderDetails reads, sent as a DELETE, which needs the context as its
        // first argument.
        String url = "http://mobile.shop.example/api/v4/orders/" + orderid;
        httpClient.setHeaderBasic(url).delete(context, url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                // Tagged "3", the same as deleteAddress, getFollowAll, freePay and canPay.
                model.setHttpType("3");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取我要点评的数据
     */
    public void getNewReviewsInfo(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, String project_id) {
        // The project id is a query parameter here, and the reply is a NewReviewsModel, tagged
        // "3".
        RequestParams params = new RequestParams();
        params.put("project_id", project_id);
        String url = "http://mobile.shop.example/api/v4/reviews/new";
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                NewReviewsModel model = NewReviewsModel.getData(responseObj, NewReviewsModel.class);
                model.setHttpType("3");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 领取优惠码
     */
    public void getCoupon(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler) {
        // A POST with no parameters; the CouponsDialogModel in the reply goes to the handler when
        // the server reports success.
        String url = "http://mobile.shop.example/api/v4/coupons";
        httpClient.setHeaderBasic(url).post(url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                CouponsDialogModel model = CouponsDialogModel.getData(responseObj, CouponsDialogModel.class);
                model.setHttpType("3");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 删除动态
     */
    public void deleteFeed(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler, final String feedid) {
        // The feed id is appended to the feeds path, and the DELETE carries no parameters.
        String url = "http://mobile.shop.example/api/v4/feeds/" + feedid;
        httpClient.setHeaderBasic(url).delete(context, url, null, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
                // Tagged "4", the same tag orderCancel and orderPay use.
                model.setHttpType("4");
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }

    /**
     * 获取筛选分类的列表
     */
    public void getProductCategory(final Context context, DHHttpClient httpClient,
            final DHLogicHandle handler) {
        RequestParams params = new RequestParams();
        // The type parameter is fixed to "projects", so this call only ever asks for project
        // categories.
        params.put("type", "projects");
        String url = "http://mobile.shop.example/api/v4/categories";
        httpClient.setHeaderBasic(url).get(url, params, new DHHttpClient.DHResponseHandler() {
            @Override
            public void dhsuccess(int statusCode, String responseObj) {
                SearchCategoriesListModel model = SearchCategoriesListModel.getData(responseObj,
                        SearchCategoriesListModel.class);
                // No httpType tag is set before a successful model goes to handler.success.
                if (model.isSuccess()) {
                    handler.success(statusCode, model);
                } else {
                    ProductLogic.this.showToast(model.getErrorMsg(), context);
                }
            }

            @Override
            public void dhfinish() {
                handler.loadFinish();
            }
        });
    }
}
