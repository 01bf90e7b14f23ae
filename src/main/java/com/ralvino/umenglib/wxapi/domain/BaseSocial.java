/*
 * Helpers that register platform handlers with the Umeng social SDK, for a subclass to call the
 * ones it needs before signing in or sharing. Each addX method except addSina builds its handlers
 * with keys from UMConfig and adds them to the SDK itself. addSina instead sets an SSO handler on
 * the SocializeConfig it is given.
 */
package com.ralvino.umenglib.wxapi.domain;

import android.app.Activity;

import com.ralvino.umenglib.wxapi.config.UMConfig;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Registers the social platforms (Sina Weibo, WeChat, QQ, SMS) with the Umeng SDK before a sign-in
 * or a share, with the app keys of UMConfig.
 */
public abstract class BaseSocial {

    /**
     * 新浪微博
     */
    protected void addSina(SocializeConfig config) {
        // Sina takes no app keys here; only the SSO handler is set on the given config.
        config.setSsoHandler(new SinaSsoHandler());
    }

    /**
     * 微信好友与朋友圈
     */
    protected void addWeiXin(Activity context) {
        // This first WeChat handler, without the circle flag, covers chats with friends.
        UMWXHandler wxHandler = new UMWXHandler(context, UMConfig.WX_APP_ID, UMConfig.WX_APP_SECRET);
        wxHandler.addToSocialSDK();

        UMWXHandler wxCircleHandler = new UMWXHandler(context, UMConfig.WX_APP_ID, UMConfig.WX_APP_SECRET);
        // setToCircle(true) makes this second handler, built with the same keys, share to Moments.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * QQ好友与QQ空间
     */
    protected void addQQ(Activity context) {
        // The QQ friends handler and the Qzone handler below are built with the same QQ id and
        // secret.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, UMConfig.QQ_APP_ID, UMConfig.QQ_APP_SECRET);
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, UMConfig.QQ_APP_ID, UMConfig.QQ_APP_SECRET);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 短信
     */
    protected void addSMS() {
        // SMS sharing needs no keys.
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
    }
}
