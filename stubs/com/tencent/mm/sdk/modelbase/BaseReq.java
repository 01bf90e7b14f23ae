// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk, not served by any registry).
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app sends to WeChat through IWXAPI.sendReq.
 */
public abstract class BaseReq {
}
