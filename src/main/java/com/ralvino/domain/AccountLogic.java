/*
 * Sends the account settings requests through a shared DHHttpClient: loading the settings,
 * checking the current password, changing it, binding an email and unlinking a social account.
 * Each call sets basic headers for its url and sends the request. The reply text is parsed into a
 * model and passed to the caller's DHLogicHandle. Passwords go through rsaDigest before they are
 * put in the parameters. Only the settings load filters failed replies: it shows their message as
 * a toast instead of calling success.
 */
package com.ralvino.domain;

import android.content.Context;

import com.ralvino.domain.model.AccountSettingModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.network.DHHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 账号设置逻辑类
 * The password, email and social-account steps hand every reply to the handler, successful or
 * not, because their screens show the error on the input field. The password check is tagged
 * with typee "1" and the other steps with "2", so one handler can tell the replies apart.
 */
public class AccountLogic extends BaseLogic {

    /**
     * Created on the first Instance() call and then kept, so every caller shares one object.
     */
    private static AccountLogic _Instance = null;

    public static AccountLogic Instance() {
        if (_Instance == null) {
            _Instance = new AccountLogic();
        }
        return _Instance;
    }

    /**
     * 获取账号设置信息(邮箱、手机、已关联的三方账号)
     */
    public void getAccountSettingInfo(final Context context, DHHttpClient DHClient,
                                      final DHLogicHandle handler) {

        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/account";

        // setHeaderBasic returns the client, so the headers for this url are set before the
        // request is chained on.
        DHClient.setHeaderBasic(loadUrl)
                .get(loadUrl, null, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        AccountSettingModel baseEntity = AccountSettingModel.getData(htmlData, AccountSettingModel.class);

                        // On a failed reply success is not called, so the handler hears only
                        // through loadFinish.
                        if (baseEntity.isSuccess()) {

                            handler.success(statusCode, baseEntity);

                        } else {

                            showToast(baseEntity.getErrorMsg(), context);
                        }
                    }

                    @Override
                    public void dhfinish() {
                        // The caller ends its loading state here rather than in success, because a
                        // failed load never reaches success.
                        handler.loadFinish();
                    }
                });
    }

    /**
     * 验证当前密码
     */
    public void verifyPassword(final Context context, DHHttpClient DHClient,
                               final DHLogicHandle handler, String password) {

        RequestParams params = new RequestParams();

        // Only the encrypted form of the password leaves the device.
        params.put("password", rsaDigest(password));

        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/verify_password";

        DHClient.setHeaderBasic(loadUrl)
                .post(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        BaseModel baseEntity = BaseModel.getData(htmlData, BaseModel.class);
                        baseEntity.setTypee("1");
                        handler.success(statusCode, baseEntity);
                    }

                    @Override
                    public void dhfinish() {
                        handler.loadFinish();
                    }
                });
    }

    /**
     * 修改密码
     */
    public void changePassword(final Context context, DHHttpClient DHClient,
                               final DHLogicHandle handler, String old_password, String new_password) {

        RequestParams params = new RequestParams();

        params.put("old_password", rsaDigest(old_password));
        // Both passwords are encrypted separately, each with its own rsaDigest call.
        params.put("new_password", rsaDigest(new_password));

        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/password";

        // Sent as a PUT, like the email bind, with the encrypted pair as form parameters.
        DHClient.setHeaderBasic(loadUrl)
                .put(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        BaseModel baseEntity = BaseModel.getData(htmlData, BaseModel.class);
                        baseEntity.setTypee("2");
                        handler.success(statusCode, baseEntity);
                    }

                    @Override
                    public void dhfinish() {
                        handler.loadFinish();
                    }
                });
    }

    /**
     * 绑定(更换)邮箱
     */
    public void bindEmail(final Context context, DHHttpClient DHClient,
                          final DHLogicHandle handler, String email) {

        RequestParams params = new RequestParams();

        // The address is sent as typed, with no encryption and no local format check.
        params.put("email", email);

        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/email";

        DHClient.setHeaderBasic(loadUrl)
                .put(loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        BaseModel baseEntity = BaseModel.getData(htmlData, BaseModel.class);
                        baseEntity.setTypee("2");
                        handler.success(statusCode, baseEntity);
                    }

                    @Override
                    public void dhfinish() {
                        handler.loadFinish();
                    }
                });
    }

    /**
     * 解除三方账号关联 provider: sina、wxsession、qzone
     */
    public void disconnectOAuth(final Context context, DHHttpClient DHClient,
                                final DHLogicHandle handler, String provider) {

        RequestParams params = new RequestParams();

        params.put("provider", provider);

        String loadUrl = "http://mobile.crowdfund.example/api/v4/settings/connect";

        DHClient.setHeaderBasic(loadUrl)
                .delete(context, loadUrl, params, new DHHttpClient.DHResponseHandler() {
                    @Override
                    public void dhsuccess(int statusCode, String htmlData) {

                        BaseModel baseEntity = BaseModel.getData(htmlData, BaseModel.class);
                        baseEntity.setTypee("2");
                        handler.success(statusCode, baseEntity);
                    }

                    @Override
                    public void dhfinish() {
                        handler.loadFinish();
                    }
                });
    }
}
