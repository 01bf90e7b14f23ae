package com.ralvino.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvino.ui.EventManager;
import com.ralvino.umenglib.wxapi.config.UMConfig;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat pay answers through this screen: it tells PayPageActivity the result
 * ("event_pay_success" for errCode 0, "event_pay_failure" otherwise) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private String payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and nowhere else; onNewIntent uses it, which is fine since only an existing
        // instance gets new intents.
        api = WXAPIFactory.createWXAPI(this, UMConfig.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    /**
     * A reused instance gets the next result here; setIntent keeps getIntent() matching the intent
     * being handled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only errCode 0 counts as paid. Any other code posts failure. A later response overwrites
        // an earlier one, and only the last is posted.
        payResult = resp.errCode == 0 ? EventManager.EVENT_PAY_SUCCESS : EventManager.EVENT_PAY_FAILURE;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted here rather than in onResp: PayPageActivity listens only while started, and it
        // is started again (under this screen) only once this one has finished.
        if (payResult != null) {
            EventBus.getDefault().post(payResult);
        }
    }
}
