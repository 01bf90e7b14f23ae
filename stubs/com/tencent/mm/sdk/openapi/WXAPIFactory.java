// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served by any registry).
// WeChat is not contacted: sendReq keeps the request (getLastRequest) and answers it at once, unpaid
// (errCode -2, the user cancelled) unless a test called setPaid(true). The answer reaches the app the
// way WeChat's does, by starting <package>.wxapi.WXPayEntryActivity, if the app declares one.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Makes IWXAPI instances.
 */
public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.stand_in.err_code";
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private static boolean paid = false;
    private static BaseReq lastRequest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    /** For tests: whether payments succeed (errCode 0) instead of being cancelled. Default false. */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** For tests: the last request sent, or null. */
    public static synchronized BaseReq getLastRequest() {
        return lastRequest;
    }

    /**
     * Answers with errCode by starting the app's wxapi.WXPayEntryActivity; false if the app
     * declares none.
     */
    public static boolean answer(Context context, int errCode) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    private static class Api implements IWXAPI {

        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final int errCode;
            synchronized (WXAPIFactory.class) {
                lastRequest = req;
                errCode = paid ? ERR_OK : ERR_USER_CANCEL;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    answer(context, errCode);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }
}
