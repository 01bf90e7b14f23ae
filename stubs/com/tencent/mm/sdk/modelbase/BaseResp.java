// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk, not served by any registry).
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request: errCode 0 is success, -2 the user cancelled.
 */
public class BaseResp {

    public int errCode;
    public String errStr;
    public String openId;
    public String transaction;
}
