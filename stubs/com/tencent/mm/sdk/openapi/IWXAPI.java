// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served by any registry).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's link to WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();

    /** Sends the request; WeChat's answer comes back to the app's wxapi.WXPayEntryActivity. */
    boolean sendReq(BaseReq req);

    /** Hands the answer carried by an intent from WeChat to the handler; false if it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
