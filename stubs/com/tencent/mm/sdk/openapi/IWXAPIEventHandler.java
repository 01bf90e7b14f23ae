// Stand-in for the WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk, not served by any registry).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives WeChat's answers through IWXAPI.handleIntent.
 */
public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
