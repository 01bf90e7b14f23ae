/*
 * Wraps the server calls behind the user's own account area: profile, check-in, avatar upload,
 * orders, coupons, points, follow lists, transactions, invites, notification settings and
 * real-name certification. Each public method fills a RequestParams, picks an endpoint, calls
 * setHeaderBasic on the caller's DHHttpClient and sends the request, then parses the reply text
 * with the model class's getData. Results go back through DHLogicHandle.success for single
 * results, or through DHPullRefreshHandle's pullUpRefresh or pullDownRefresh for paged lists,
 * chosen by the RefreshType given. Most handlers show the model's error message as a toast when
 * isSuccess is false, and dhfinish calls loadFinish so the caller can end its loading state.
 */
package com.ralvino.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralvino.AccountManager;
import com.ralvino.config.Constants;
import com.ralvino.domain.model.CouponsListModel;
import com.ralvino.domain.model.FollowResponseModel;
import com.ralvino.domain.model.FollowerListModel;
import com.ralvino.domain.model.IdentificationResultModel;
import com.ralvino.domain.model.IdentificationUserModel;
import com.ralvino.domain.model.InviteFriendsModel;
import com.ralvino.domain.model.MoneyInfoListModel;
import com.ralvino.domain.model.MyUserModel;
import com.ralvino.domain.model.OrderListModel;
import com.ralvino.domain.model.PointsListModel;
import com.ralvino.domain.model.RedeemPointsModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.FileUtils;
import com.ralvino.utils.PhotoUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * 我的模块逻辑类
 */
public class MyLogic extends BaseLogic {

    /**
     * Shared instance, null until the first Instance() call creates it.
     */
    private static MyLogic _Instance = null;

    /**
     * Creates the object on the first call and returns that same object afterwards, so any field
     * later added to this class is shared by every screen that uses it.
     */
    public static MyLogic Instance() {
        if (_Instance == null) {
            _Instance = new MyLogic();
        }
        return _Instance;
    }

    /**
     * 根据id获取用户信息
     */
    public void getUserInfo(final Context context, DHHttpClient DHClient,
                            DHLogicHandle handler, String uid) {

        // The user id becomes the last path segment, so uid "42" reads that user's record; no
        // query parameters are sent, hence the null params below.
        String loadUrl = String.format("http://mobile.crowdfund.example/api/v4/users/%s", uid);

        // setHeaderBasic is given the same URL that is then requested, and its return value is
        // what sends the GET, so the header setup always comes right before the send.
        DHClient.setHeaderBasic(loadUrl)
                .get(loadUrl, null, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        // Success is judged by the parsed model's isSuccess, not by the HTTP
                        // statusCode passed in.
                        MyUserModel baseEntity = MyUserModel.getData(htmlData, MyUserModel.class);

                        if (baseEntity.isSuccess()) {
                            // Only this call stores the raw reply on the model through
                            // setJsonCache, so the receiver gets both the parsed fields and the
                            // original JSON text.
                            baseEntity.setJsonCache(htmlData);
                            handler.success(statusCode, baseEntity);

                        } else {

                            // On a server-reported failure success is never called; the user sees
                            // only the toast, and the caller still gets loadFinish from dhfinish.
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
     * 签到获取状态
     */
    public void getCheckInInfo(final Context context, DHHttpClient DHClient,
                               DHLogicHandle handler, String uid) {

        // Check-in is sent as a POST with no parameters, and the reply is parsed only as a generic
        // BaseModel.
        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/checkin";

        DHClient.setHeaderBasic(loadUrl)
                .post(loadUrl, null, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        BaseModel baseEntity = BaseModel.getData(htmlData, BaseModel.class);

                        if (baseEntity.isSuccess()) {

                            // The caller receives a plain BaseModel, so any data beyond success
                            // and error message is not parsed here.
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
     * 分享信息
     */
    public void shareSomeInfo(final Context context, DHHttpClient DHClient) {

        // Posted with no parameters, and no handler is passed in, so the caller receives no
        // callback from this request.
        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/share_project";

        DHClient.setHeaderBasic(loadUrl)
                .post(loadUrl, null, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                    }

                    @Override
                    public void dhfinish() {
                    }
                });
    }


    /**
     * 编辑昵称
     */
    public void editUserName(final Context context, DHHttpClient DHClient,
                             DHLogicHandle handler, String username) {

        // editUserName, editUserGender, editUserAddress and editUserSignatur all PUT to the same
        // profile endpoint, each sending only the fields it changes.
        RequestParams params = new RequestParams();

        // The nickname goes under the field name "name", passed through with no length or empty
        // check here.
        params.put("name", username);

        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/profile";

        DHClient.setHeaderBasic(loadUrl)
                .put(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        // The parsed model goes to success whatever isSuccess says and no toast is
                        // shown, so the caller must check isSuccess and report errors itself; the
                        // same holds for the other three profile edits.
                        BaseModel baseEntity = BaseModel.getData(htmlData, BaseModel.class);

                        handler.success(statusCode, baseEntity);
                    }

                    @Override
                    public void dhfinish() {
                        handler.loadFinish();
                    }
                });
    }

    /**
     * 编辑性别
     */
    public void editUserGender(final Context context, DHHttpClient DHClient,
                               DHLogicHandle handler, String genderValue) {

        RequestParams params = new RequestParams();

        // The gender value is sent as given; no mapping or validation happens in this method.
        params.put("gender", genderValue);

        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/profile";

        DHClient.setHeaderBasic(loadUrl)
                .put(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        BaseModel baseEntity = BaseModel.getData(htmlData, BaseModel.class);

                        handler.success(statusCode, baseEntity);
                    }

                    @Override
                    public void dhfinish() {
                        handler.loadFinish();
                    }
                });
    }

    /**
     * 编辑地址
     */
    public void editUserAddress(final Context context, DHHttpClient DHClient,
                                DHLogicHandle handler, String province, String city) {

        RequestParams params = new RequestParams();

        // Province and city travel together in one PUT request.
        params.put("province", province);
        params.put("city", city);

        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/profile";

        DHClient.setHeaderBasic(loadUrl)
                .put(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        BaseModel baseEntity = BaseModel.getData(htmlData, BaseModel.class);

                        handler.success(statusCode, baseEntity);
                    }

                    @Override
                    public void dhfinish() {
                        handler.loadFinish();
                    }
                });
    }

    /**
     * 编辑签名
     */
    public void editUserSignatur(final Context context, DHHttpClient DHClient,
                                 DHLogicHandle handler, String signatur) {
        RequestParams params = new RequestParams();

        // The signature text is sent under the field name "intro".
        params.put("intro", signatur);

        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/profile";

        DHClient.setHeaderBasic(loadUrl)
                .put(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        BaseModel baseEntity = BaseModel.getData(htmlData, BaseModel.class);

                        handler.success(statusCode, baseEntity);
                    }

                    @Override
                    public void dhfinish() {
                        handler.loadFinish();
                    }
                });
    }

    /**
     * 上传头像 filePath: 文件路径
     */
    public void editUserAvatar(final Context context, DHHttpClient DHClient,
                               DHLogicHandle handler, String typee, String filePath) {

        //这里使用时间来命名
        String filename = System.currentTimeMillis() + ".jpeg";

        // Filled with type, user id, target id and, when image preparation succeeds, the
        // compressed picture as a file part.
        RequestParams params = new RequestParams();

        Bitmap mBitmap;

        // The uid of the account held by AccountManager is used as both user_id and target_id, so
        // the upload is tied to the current user.
        String uid = AccountManager.newInstance(context).getAccount().getUid();

        // typee is passed through unchanged as the attachment's type field.
        params.put("type", typee);
        params.put("user_id", uid);
        params.put("target_id", uid);

        // The picked image is compressed, saved under the timestamp name, then that saved copy is
        // attached: for a name of 123456789.jpeg the File is UPLOAD_CACHE_PATH followed by
        // "123456789.jpeg". If any step throws, the stack trace is printed and the POST below
        // still goes out without a Filedata part.
        try {
            // 压缩图片
            mBitmap = PhotoUtils
                    .compressImage(filePath);

            // 以时间命名保存图片
            FileUtils.saveBitmap(mBitmap, filename);

            //上传缓存目录中的图片文件
            params.put("Filedata", new File(Constants.UPLOAD_CACHE_PATH
                    + filename), "image/jpeg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Because params may hold a File, the POST below carries the image as a multipart upload.
        String loadUrl = "http://mobile.crowdfund.example/api/v4/attachments";

        DHClient.setHeaderBasic(loadUrl)
                .post(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        BaseModel baseEntity = BaseModel.getData(htmlData, BaseModel.class);

                        // Unlike the profile edits, the avatar result reaches success only when
                        // isSuccess is true; otherwise the error text is toasted.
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
     * 订单列表 page:页数 status:订单状态
     */
    public void getMyOrderList(final Context context,
                               DHHttpClient DHClient, final RefreshType type,
                               final DHPullRefreshHandle handler, int page, String status) {

        // page is sent as its decimal string, so page 2 becomes "2"; status is passed as given to
        // filter the orders.
        RequestParams params = new RequestParams();

        params.put("page", page + "");
        params.put("status", status);

        String loadUrl = "http://mobile.crowdfund.example/api/v4/orders";

        DHClient.setHeaderBasic(loadUrl)
                .get(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        OrderListModel baseEntity = OrderListModel.getData(
                                htmlData, OrderListModel.class);

                        if (baseEntity.isSuccess()) {

                            // PULL_UP sends the parsed page to pullUpRefresh; any other
                            // RefreshType value, null included, goes to pullDownRefresh. The same
                            // routing is used by every paged call below.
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

    /**
     * 我的优惠券 page:页数 status:优惠券状态
     */
    public void getMyCouponsList(final Context context,
                                 DHHttpClient DHClient, final RefreshType type,
                                 final DHPullRefreshHandle handler, int page, String status) {

        RequestParams params = new RequestParams();

        params.put("page", page + "");
        // The coupon status filter is sent as given, next to the page number.
        params.put("status", status);

        String loadUrl = "http://mobile.crowdfund.example/api/v4/coupons";

        DHClient.setHeaderBasic(loadUrl)
                .get(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        CouponsListModel baseEntity = CouponsListModel
                                .getData(htmlData, CouponsListModel.class);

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

    /**
     * 我的积分 page:页数 limit:每页多少记录
     */
    public void getMyPointsList(final Context context, DHHttpClient DHClient,
                                final RefreshType type, final DHPullRefreshHandle handler, int page) {

        RequestParams params = new RequestParams();

        params.put("page", page + "");
        // Page size is fixed at 10 records; the caller chooses only the page.
        params.put("limit", "10");

        String loadUrl = "http://mobile.crowdfund.example/api/v4/points";

        DHClient.setHeaderBasic(loadUrl)
                .get(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        PointsListModel baseEntity = PointsListModel.getData(
                                htmlData, PointsListModel.class);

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

    /**
     * 积分兑换  invite_code:邀请码
     */
    public void redeemPoints(final Context context, DHHttpClient DHClient,
                             DHLogicHandle handler, String invite_code) {
        RequestParams params = new RequestParams();

        // The request body carries only the invite_code field.
        params.put("invite_code", invite_code);

        String loadUrl = "http://mobile.crowdfund.example/api/v4/points/exchange";

        DHClient.setHeaderBasic(loadUrl)
                .post(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        RedeemPointsModel baseEntity = RedeemPointsModel
                                .getData(htmlData, RedeemPointsModel.class);

                        // The RedeemPointsModel goes to success without an isSuccess check or
                        // toast, so the caller decides how to handle a refused code.
                        handler.success(statusCode, baseEntity);
                    }

                    @Override
                    public void dhfinish() {
                        handler.loadFinish();
                    }
                });
    }

    /**
     * 我的关注 followtype: 1关注 2粉丝 3vip
     */
    public void getMyFollowingList(final Context context,
                                   DHHttpClient DHClient, final RefreshType type,
                                   final DHPullRefreshHandle handler, int page, String uid, String followtype, String keyword) {

        RequestParams params = new RequestParams();

        params.put("page", page + "");
        // Both the VIP and the follow lists are fetched 10 records per page.
        params.put("limit", "10");

        String loadUrl;

        // followtype "3" selects the VIP user list, which does not use uid and may carry a keyword
        // filter; any other value builds a per-user URL from uid.
        if (TextUtils.equals(followtype, "3")) {

            // keywords is added only when non-empty, so a null or "" keyword sends no keywords
            // field at all.
            if (!TextUtils.isEmpty(keyword)) {
                params.put("keywords", keyword);
            }
            loadUrl = "http://mobile.crowdfund.example/api/v4/users/vip";
        } else {
            // Here "1" picks the followed list and every other value, such as "2", picks the
            // followers list, with uid filling the %s.
            loadUrl = String.format(followtype.equals("1") ? "http://mobile.crowdfund.example/api/v4/users/%s/followed"
                    : "http://mobile.crowdfund.example/api/v4/users/%s/followers", uid);
        }

        DHClient.setHeaderBasic(loadUrl)
                .get(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        FollowerListModel baseEntity = FollowerListModel
                                .getData(htmlData, FollowerListModel.class);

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


    /**
     * 我的关注 followtype: 1关注 2粉丝
     */
    public void getMyFollowingList(final Context context,
                                   DHHttpClient DHClient, final RefreshType type,
                                   final DHPullRefreshHandle handler, int page, String uid, String followtype) {
        // Delegates with a null keyword, which the full overload treats as no keyword filter.
        getMyFollowingList(context,
                DHClient, type,
                handler, page, uid, followtype, null);
    }


    /**
     * 列表获取  page:页数
     */
    public void getMyMoneyInfoList(final Context context,
                                   DHHttpClient DHClient, final RefreshType type,
                                   final DHPullRefreshHandle handler, int page) {

        RequestParams params = new RequestParams();

        // Only the page number is sent; no limit field is added for transactions.
        params.put("page", page + "");

        String loadUrl = "http://mobile.crowdfund.example/api/v4/transactions";

        DHClient.setHeaderBasic(loadUrl)
                .get(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        MoneyInfoListModel baseEntity = MoneyInfoListModel
                                .getData(htmlData, MoneyInfoListModel.class);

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

    /**
     * 关注
     */
    public void follow(final Context context, DHHttpClient DHClient,
                       final DHLogicHandle handler, String uid) {
        // The target user's id fills the path, and the follow is sent as a GET with no parameters.
        String loadUrl = String.format("http://mobile.crowdfund.example/api/v4/users/%s/follow", uid);

        // The context must be a BaseActivity, since it is cast without a check. When isIslogin()
        // is false no request is sent: the activity dismisses its loading dialog and toHome is
        // called with 256, and the handler gets no callback at all.
        if (((BaseActivity) context).isIslogin()) {

            DHClient.setHeaderBasic(loadUrl)
                    .get(loadUrl, null,
                            new DHHttpClient.DHResponseHandler() {
                                @Override
                                public void dhsuccess(int statusCode, String htmlData) {

                                    FollowResponseModel baseEntity = FollowResponseModel
                                            .getData(htmlData, FollowResponseModel.class);

                                    // A failed follow shows no toast and skips success; the caller
                                    // sees only loadFinish.
                                    if (baseEntity.isSuccess()) {
                                        handler.success(statusCode, baseEntity);
                                    }
                                }

                                @Override
                                public void dhfinish() {
                                    handler.loadFinish();
                                }
                            });

        } else {

            ((BaseActivity) context).dismissLoadingDialog();
            ((BaseActivity) context).toHome(256);
        }
    }

    /**
     * 邀请码请求接口
     */
    public void getInviteFriendsInfo(final Context context,
                                     DHHttpClient DHClient, final DHLogicHandle handler) {

        // A parameterless GET whose reply is parsed as InviteFriendsModel.
        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/invite";

        DHClient.setHeaderBasic(loadUrl)
                .get(loadUrl, null, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        InviteFriendsModel baseEntity = InviteFriendsModel
                                .getData(htmlData, InviteFriendsModel.class);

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
     * 设置用户通知接口
     */
    public void setNoticeSetting(final Context context,
                                 DHHttpClient DHClient, final DHLogicHandle handler,String noticeType,int checkInt) {

        RequestParams params = new RequestParams();

        // noticeType is the field name and checkInt its value, so each call changes exactly one
        // setting; for example ("x", 1) sends x=1.
        params.put(noticeType, checkInt+"");

        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/notification";

        DHClient.setHeaderBasic(loadUrl)
                .put(loadUrl,params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        BaseModel  baseEntity = BaseModel.getData(htmlData, BaseModel.class);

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
     * 创建实名认证
     */
    public void postIdentificationData(final Context context,
                                 DHHttpClient DHClient, final DHLogicHandle handler,RequestParams params) {


        // The caller builds every certification field in params; this method only sends them. POST
        // here creates the record, while getIdentificationData reads the same endpoint with GET.
        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/certifications";

        DHClient.setHeaderBasic(loadUrl)
                .post(loadUrl,params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        IdentificationResultModel  baseEntity = IdentificationResultModel.getData(htmlData, IdentificationResultModel.class);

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
     * 获取实名认证资料
     */
    public void getIdentificationData(final Context context,
                                       DHHttpClient DHClient, final DHLogicHandle handler) {
        // Same endpoint as postIdentificationData, read with a parameterless GET and parsed as
        // IdentificationUserModel.
        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/certifications";

        DHClient.setHeaderBasic(loadUrl)
                .get(loadUrl, null, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        IdentificationUserModel  baseEntity = IdentificationUserModel.getData(htmlData, IdentificationUserModel.class);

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

}
