/*
 * Wraps the async HTTP client so each verb sends its URL through an optional base-URL override,
 * decodes the response body to a string and reports to a two-method callback interface. On success
 * the status and body go to dhsuccess. On failure, showLog logs the result and, for some status
 * codes, clears the stored account and opens the login screen, or posts a toast event on the
 * default EventBus. dhfinish runs once the request ends, whichever way it ended. The Context given
 * to the constructor is kept and later used for the account lookup and the login navigation.
 * setHeaderBasic can attach an Authorization header before requests are issued.
 */
package com.ralvino.network;

import android.content.Context;

import com.ralvino.AccountManager;
import com.ralvino.AppManager;
import com.ralvino.domain.model.AccountModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.utils.LogUtils;
import com.ralvino.utils.OAuthUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class DHHttpClient extends AsyncHttpClient {

    /**
     * Used for the account store and for opening the login screen in resignin; it is whatever the
     * caller passed, so it need not be an Activity.
     */
    private Context activity;
    /**
     * setHeaderBasic replaces any value given through setAccountModel with the account loaded from
     * storage.
     */
    private AccountModel accountModel;

    /**
     * Base URL of a stand-in backend ("http://127.0.0.1:port"): when set, it replaces the scheme and
     * host of every request URL. Unset (null, the default) the URLs stand as written.
     */
    private static String server = System.getProperty("ralvino.server");

    /**
     * The field is static, so this changes the base URL for every instance at once; passing null
     * makes URLs go out as written again.
     */
    public static void setServer(String baseUrl) {
        server = baseUrl;
    }

    /**
     * The pattern matches letters, then "://", then everything up to the first slash, so the
     * scheme and host are dropped and the path and query follow the base URL. A URL without a
     * scheme matches nothing and is appended whole; a URL with a host but no path leaves just the
     * base URL.
     */
    private static String toServer(String url) {
        return server == null ? url : server + url.replaceFirst("^[A-Za-z]+://[^/]*", "");
    }


    public DHHttpClient(Context context) {
        this.activity = context;
    }

    public DHHttpClient setAccountModel(AccountModel accountModel) {
        this.accountModel = accountModel;
        return this;
    }

    /**
     * Loads the stored account afresh on every call and builds the header value from it and the
     * given method name; addHeader sets a client-wide header, so it applies to requests sent
     * afterwards.
     */
    public DHHttpClient setHeaderBasic(String methond) {
        accountModel = AccountManager.newInstance(activity).getAccount();
        String basic = OAuthUtils.createAuthBasic(accountModel, methond);
        this.addHeader("Authorization", basic);
        return this;
    }

    /**
     * Null input gives null; otherwise the bytes are decoded with the platform default charset,
     * and a decoding error is only printed, so the caller also gets null then.
     */
    public String byteToString(byte[] bytes) {
        try {
            if (bytes != null)
                return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public RequestHandle post(String url, RequestParams params, final DHResponseHandler handler) {

        // On failure the caller's handler receives no status or body, only dhfinish, so any
        // end-of-request work in the caller belongs in dhfinish.
        return super.post(toServer(url), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("statusCode" + byteToString(responseBody));
                handler.dhsuccess(statusCode, byteToString(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showLog(statusCode, byteToString(responseBody));
            }

            // The library calls onFinish after both success and failure, so dhfinish is the one
            // callback that always runs; it is called before the base onFinish.
            @Override
            public void onFinish() {
                handler.dhfinish();
                super.onFinish();
            }
        });
    }

    public RequestHandle get(String url, RequestParams params, final DHResponseHandler handler) {

        // Same callback wiring as post, with the query built from params.
        return super.get(toServer(url), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("statusCode" + byteToString(responseBody));
                handler.dhsuccess(statusCode, byteToString(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showLog(statusCode, byteToString(responseBody));
            }

            @Override
            public void onFinish() {
                handler.dhfinish();
                super.onFinish();
            }
        });
    }

    public RequestHandle put(String url, RequestParams params, final DHResponseHandler handler) {

        // Same callback wiring as post.
        return super.put(toServer(url), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("statusCode" + byteToString(responseBody));
                handler.dhsuccess(statusCode, byteToString(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showLog(statusCode, byteToString(responseBody));
            }

            @Override
            public void onFinish() {
                handler.dhfinish();
                super.onFinish();
            }
        });
    }

    /**
     * Passes null request headers, so only the client-wide headers of this instance are sent; the
     * extra Context goes to the library with the request.
     */
    public RequestHandle delete(Context context, String url, RequestParams params, final DHResponseHandler handler) {
        return super.delete(context, toServer(url), null, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("statusCode" + byteToString(responseBody));
                handler.dhsuccess(statusCode, byteToString(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showLog(statusCode, byteToString(responseBody));
            }

            @Override
            public void onFinish() {
                handler.dhfinish();
                super.onFinish();
            }
        });
    }

    /**
     * Same as get, except that a failure is only logged with its status and body: no sign-out and
     * no toast follow.
     */
    public RequestHandle getTask(String url, RequestParams params, final DHResponseHandler handler) {
        return super.get(toServer(url), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("statusCode" + byteToString(responseBody));
                handler.dhsuccess(statusCode, byteToString(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.d(statusCode + ":" + byteToString(responseBody));
            }

            @Override
            public void onFinish() {
                handler.dhfinish();
                super.onFinish();
            }
        });
    }

    /**
     * dhsuccess receives the body as a string, or null when the body is null; dhfinish follows
     * either outcome.
     */
    public interface DHResponseHandler {
        void dhsuccess(int statusCode, String responseBody);

        void dhfinish();
    }


    /**
     * Status 401, 403, 601 and 603 each sign the user out through resignin; 500 posts one toast
     * event; 600 only logs; any other code logs and posts a different toast event. Every path then
     * logs the code together with the body.
     */
    private void showLog(int statusCode, String errormsg) {
        if (statusCode == 601) {
            LogUtils.d(statusCode + ":token过期，刷新token");
            resignin();
        } else if (statusCode == 401) {
            LogUtils.d(statusCode + ":权限错误");
            resignin();
        } else if (statusCode == 600) {
            LogUtils.d(statusCode + ":服务器内部错误");
        } else if (statusCode == 603) {
            LogUtils.d(statusCode + ":账号已在其他地方登录");
            resignin();
        } else if (statusCode == 403) {
            LogUtils.d(statusCode + ":权限错误");
            resignin();
        } else if (statusCode == 500) {

            EventBus.getDefault().post(new StringChangedEvent(EventManager.EVENT_SHOW_TOAST, "网络故障"));

        } else {
            LogUtils.d(statusCode + ":连接超时,读取网络失败");

            EventBus.getDefault().post(new StringChangedEvent(EventManager.EVENT_SHOW_TOAST, "网络连接超时"));
        }
        LogUtils.d(statusCode + ":" + errormsg);
    }


    /**
     * The stored account is cleared before the login screen opens, so the login flow starts with
     * no account; both steps use the constructor's Context.
     */
    public void resignin() {
        AccountManager.newInstance(activity).clearAccount();
        AppManager.getAppManager().toLogin(activity);
    }
}
