// Stand-in for the Umeng social SDK's UMWXHandler (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * WeChat handler for the app registered with WeChat as appId/appSecret; for WeChat friends, or
 * for the moments after setToCircle(true).
 */
public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
        // appId and appSecret are ignored here; the Umeng SDK signs in through WeChat with them.
        super(SHARE_MEDIA.WEIXIN, 5654);
    }

    public void setToCircle(boolean toCircle) {
        setPlatform(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
    }
}
