/*
 * Posts share content through Umeng. init gets the share service, turns off its toasts and calls
 * the BaseSocial helpers for Sina, WeChat, QQ and SMS. postShare reads a ShareContentModel, builds
 * the content object for its target platform, attaches it to the controller and posts it. The
 * result code is then routed to the ShareCallBack given to init. init must run first because
 * postShare uses the controller and the callback that it stores.
 */
package com.ralvino.umenglib.wxapi.domain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralvino.umenglib.wxapi.config.UMConfig;
import com.ralvino.umenglib.wxapi.model.ShareContentModel;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SimpleShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class DoShare extends BaseSocial{

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    private ShareCallBack callBack;
    private UMSocialService mController;
    private SocializeConfig mConfig;

    public void init(Activity context, ShareCallBack callBack) {
        this.callBack = callBack;
        // Unlike DoOAuth, no RequestType is passed here.
        mController = UMServiceFactory.getUMSocialService(UMConfig.UM_SHARE);

        mConfig = mController.getConfig();
        mConfig.closeToast();

        addSina(mConfig);
        addWeiXin(context);
        addQQ(context);
        addSMS();
    }

    /**
     * Every platform case reads the same model fields, but Sina ignores the summary, and SMS uses
     * neither the title nor the target URL.
     */
    public void postShare(final Context context, ShareContentModel model) {
        String contentUrl = model.getContentUrl();
        String name = model.getName();
        String sammary = model.getSammary();
        SHARE_MEDIA media = model.getMedia();
        // getImageUrl drops any query string and returns an empty string when no image is set, so
        // the UMImage below is always built from a non-null string.
        String imageurl = model.getImageUrl();
        UMImage image = new UMImage(context, imageurl);

        // Stays null for any media not listed below, and setShareMedia then receives that null.
        SimpleShareContent baseContent = null;

        switch (media) {
            case WEIXIN_CIRCLE:
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(sammary);
                circleMedia.setTitle(name);
                circleMedia.setShareImage(image);
                circleMedia.setTargetUrl(contentUrl);
                baseContent = circleMedia;
                break;
            case WEIXIN:
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                weixinContent.setShareContent(sammary);
                weixinContent.setTitle(name);
                weixinContent.setShareImage(image);
                weixinContent.setTargetUrl(contentUrl);
                baseContent = weixinContent;
                break;
            case SINA:
                SinaShareContent sinaContent = new SinaShareContent();
                // Sina gets a single text made of the name, a space and then the link, for example
                // "Title page-url".
                sinaContent.setShareContent(name + " " + contentUrl);
                sinaContent.setShareImage(image);
                baseContent = sinaContent;
                break;
            case QQ:
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent(sammary);
                qqShareContent.setTitle(name);
                qqShareContent.setTargetUrl(contentUrl);
                // QQ and QZone attach the image through setShareMedia, not setShareImage.
                qqShareContent.setShareMedia(image);
                baseContent = qqShareContent;
                break;
            case QZONE:
                QZoneShareContent qzShareContent = new QZoneShareContent();
                qzShareContent.setShareContent(sammary);
                qzShareContent.setTitle(name);
                qzShareContent.setTargetUrl(contentUrl);
                qzShareContent.setShareMedia(image);
                baseContent = qzShareContent;
                break;
            case SMS:
                SmsShareContent sms = new SmsShareContent();
                sms.setShareContent(sammary);
                sms.setShareImage(image);
                baseContent = sms;
                break;
            default:
                break;

        }

        // The content is attached to the controller before posting, because the post call itself
        // passes only the platform and the listener.
        mController.setShareMedia(baseContent);
        mController.postShare(context, media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Log.d(TAG, "shareStart");
                callBack.shareStart();
            }
            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // 200 maps to shareComplete and 40000 to shareFinish; any other code, for example
                // 500, maps to shareError.
                if (eCode == 200) {
                    callBack.shareComplete();
                    Log.d(TAG, "shareComplete");
                } else if (eCode == 40000) {
                    callBack.shareFinish();
                    Log.d(TAG, "shareFinish");
                } else {
                    callBack.shareError();
                    Log.d(TAG, "shareError");
                }
            }
        });
    }

    /**
     * shareStart is sent when posting begins, followed by one of the other three chosen by the
     * result code.
     */
    public interface ShareCallBack {
        void shareComplete();
        void shareError();
        void shareStart();
        void shareFinish();
    }
}
