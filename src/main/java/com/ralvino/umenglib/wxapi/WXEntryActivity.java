/*
 * Logs the error string, open id and transaction of each WeChat response after the Umeng callback
 * activity has handled it.
 */
package com.ralvino.umenglib.wxapi;

import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        Log.d("WXEntryActivity", baseResp.errStr + ":" +baseResp.openId + ":" +baseResp.transaction);
    }
}
