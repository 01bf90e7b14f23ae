/*
 * Runs the Umeng third-party login. init fetches the login service and calls the BaseSocial
 * helpers for Sina, WeChat and QQ. doOAuthVerify asks the chosen platform for authorization, and
 * on success getUserInfo fetches the profile and maps it into a UMSnsAuthModel. Results reach the
 * caller only through the OAuthCallBack passed to init. init must run before doOAuthVerify, which
 * otherwise throws on the null controller, and that exception is swallowed by its catch block.
 */
package com.ralvino.umenglib.wxapi.domain;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralvino.umenglib.wxapi.config.UMConfig;
import com.ralvino.umenglib.wxapi.model.QQModel;
import com.ralvino.umenglib.wxapi.model.UMSnsAuthModel;
import com.ralvino.umenglib.wxapi.model.WBModel;
import com.ralvino.umenglib.wxapi.model.WXModel;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;
import java.util.Set;

/**
 * Extends BaseSocial for the registration helpers called in init; one instance keeps a single
 * callback and the platform of the latest request.
 */
public class DoOAuth extends BaseSocial{
    private static final String TAG = "DoOAuth";
    /**
     * Null until init runs; every request goes through it.
     */
    private UMSocialService mController = null;
    private SHARE_MEDIA mPlatform;
    private SocializeConfig mConfig;
    private OAuthCallBack callBack;

    /**
     * Stores the callback first so the listeners created later can reach it; calling init again
     * replaces both the callback and the controller.
     */
    public void init(Activity context, OAuthCallBack callBack){
        this.callBack = callBack;
        // RequestType.SOCIAL with the UM_LOGIN descriptor selects the login service, while DoShare
        // asks for UM_SHARE instead.
        mController = UMServiceFactory.getUMSocialService(UMConfig.UM_LOGIN, RequestType.SOCIAL);
        mConfig = mController.getConfig();

        // Sina is set up through the shared config, while WeChat and QQ take the activity.
        addSina(mConfig);
        addWeiXin(context);
        addQQ(context);
    }

    /**
     * 请求授权
     */
    public void doOAuthVerify(final SHARE_MEDIA media, final Context activity){
        try {
            // Saved before the request so that getUserInfo's callback knows which model class to
            // map the profile with.
            mPlatform = media;
            mController.doOauthVerify(activity, media, new SocializeListeners.UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA shareMedia) {
                    Log.d(TAG, "授权开始");
                    callBack.oauthStart();
                }

                @Override
                public void onComplete(Bundle bundle, SHARE_MEDIA shareMedia) {
                    // A missing or empty uid in the returned bundle counts as failure; only a
                    // non-empty uid leads on to the profile request.
                    if (!TextUtils.isEmpty(bundle.getString("uid"))) {
                        getUserInfo(media, activity);
                        Log.d(TAG, "授权完成");
                    } else {
                        Log.d(TAG, "授权失败");
                        callBack.oauthError();
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA shareMedia) {
                    Log.d(TAG, "授权取消");
                    // Cancelling reports oauthFinish rather than oauthError, so callers can tell a
                    // user cancel from a failure.
                    callBack.oauthFinish();
                }

                @Override
                public void onError(SocializeException e, SHARE_MEDIA shareMedia) {
                    Log.d(TAG, "授权失败");
                    callBack.oauthError();
                }
            });
        } catch (Exception e){
            Log.d(TAG, "授权失败:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取授权信息
     */
    private void getUserInfo(SHARE_MEDIA media, Context activity){
        // When info is null, oauthError is reported so the caller hears that the flow ended.
        mController.getPlatformInfo(activity, media, new SocializeListeners.UMDataListener() {
            // Nothing is reported at this stage, because oauthStart was already sent when
            // authorization began.
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                String temp = "";
                if(info != null){
                    Set<String> keys = info.keySet();
                    for (String key : keys) {
                        // temp is built but never read; a null value is written as "null".
                        temp += key + "=" + String.valueOf(info.get(key)) + "\r\n";
                    }
                    UMSnsAuthModel umSnsAuthModel = new UMSnsAuthModel();
                    // Switches on the field, not on the media argument, so it follows whichever
                    // platform the last doOAuthVerify call set.
                    switch (mPlatform){
                        case SINA:
                            WBModel wb = WBModel.setDatas(WBModel.class, info);
                            umSnsAuthModel.setProvider("sina");
                            umSnsAuthModel.setUid(wb.getUid());
                            umSnsAuthModel.setScreen_name(wb.getScreen_name());
                            umSnsAuthModel.setImage_url(wb.getProfile_image_url());
                            umSnsAuthModel.setAccess_token(wb.getAccess_token());
                            umSnsAuthModel.setDescription(wb.getDescription());
                            // The Sina location is split on spaces: "Guangdong Shenzhen" gives a
                            // province and a city, "Beijing" gives only the province, and three or
                            // more parts set neither.
                            String location = wb.getLocation();
                            if (!TextUtils.isEmpty(location)) {
                                String[] locs = location.split(" ");
                                if (locs.length == 2) {
                                    umSnsAuthModel.setProvince(locs[0]);
                                    umSnsAuthModel.setCity(locs[1]);
                                } else if (locs.length < 2) {
                                    umSnsAuthModel.setProvince(locs[0]);
                                }
                            }
                            break;
                        case WEIXIN:
                            WXModel tencent = WXModel.setDatas(WXModel.class, info);
                            // WeChat uses the unionid as uid and sends empty strings for the token
                            // and the description.
                            umSnsAuthModel.setProvider("wxsession");
                            umSnsAuthModel.setUid(tencent.getUnionid());
                            umSnsAuthModel.setScreen_name(tencent.getNickname());
                            umSnsAuthModel.setImage_url(tencent.getHeadimgurl());
                            umSnsAuthModel.setAccess_token("");
                            umSnsAuthModel.setDescription("");
                            umSnsAuthModel.setProvince(umSnsAuthModel.getProvince());
                            umSnsAuthModel.setCity(umSnsAuthModel.getCity());
                            break;
                        case QZONE:
                            // QZone sets no description, province or city, leaving those fields as
                            // the new model holds them.
                            QQModel qq = QQModel.setDatas(QQModel.class, info);
                            umSnsAuthModel.setProvider("qzone");
                            umSnsAuthModel.setUid(qq.getUid());
                            umSnsAuthModel.setScreen_name(qq.getScreen_name());
                            umSnsAuthModel.setImage_url(qq.getProfile_image_url());
                            umSnsAuthModel.setAccess_token(qq.getAccess_token());
                            break;
                        // Other platforms leave the model unfilled, yet it is still passed to
                        // oauthComplete below.
                        default:
                            break;
                    }
                    callBack.oauthComplete(umSnsAuthModel);
                } else {
                    Log.d(TAG, "获取用户信息失败");
                    callBack.oauthError();
                }
            }
        });
    }

    /**
     * Callers first get oauthStart, then oauthComplete, oauthError or oauthFinish; oauthError can
     * come from the authorization step or from the profile request.
     */
    public interface OAuthCallBack {
        void oauthComplete(UMSnsAuthModel umSnsAuthModel);
        void oauthError();
        void oauthStart();
        void oauthFinish();
    }

    /**
     * Returns null before init has run.
     */
    public SocializeConfig getConfig() {
        return mConfig;
    }
}
