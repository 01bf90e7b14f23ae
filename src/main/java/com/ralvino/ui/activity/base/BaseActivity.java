package com.ralvino.ui.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lidroid.xutils.DbUtils;
import com.ralvino.AccountManager;
import com.ralvino.AndroidDisplay;
import com.ralvino.AppManager;
import com.ralvino.Display;
import com.ralvino.lib.app.SwipeBackActivity;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.activity.HomeActivity_;

/**
 * Base of the app's screens: http client, loading dialog, empty view, login state and the
 * Display that puts fragments into R.id.fragment_main.
 */
public abstract class BaseActivity extends SwipeBackActivity {

    protected DHHttpClient httpClient;

    private Display mDisplay;
    private MaterialDialog mLoadingDialog;
    private long mCreateTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's creation time in milliseconds since the epoch, returned by
        // getCreateTimestamp.
        mCreateTimestamp = System.currentTimeMillis();
        mDisplay = new AndroidDisplay(this);
        // Every screen is registered with AppManager here and removed in onDestroy, so the two
        // calls stay paired.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the screen goes, because a dialog still showing on a
        // destroyed activity leaks its window.
        dismissLoadingDialog();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * The view shown by toggleEmptyView; null when the screen has none.
     */
    protected View getEmptyView() {
        return null;
    }

    public void toggleEmptyView(boolean isEmpty) {
        View emptyView = getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One client per screen, made on first use.
     */
    public DHHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new DHHttpClient(this);
        }
        return httpClient;
    }

    public DbUtils getDBUtils() {
        return DbUtils.create(this);
    }

    /**
     * The screen's Display (AndroidDisplay, container R.id.fragment_main). There is no activity
     * getDisplay(): Context.getDisplay() returns android.view.Display on the SDK compiled against.
     */
    public Display getScreenDisplay() {
        return mDisplay;
    }

    public long getCreateTimestamp() {
        return mCreateTimestamp;
    }

    public boolean isIslogin() {
        return AccountManager.newInstance(this).isLogin();
    }

    public String getCurrentUserId() {
        return AccountManager.newInstance(this).getUserId();
    }

    /**
     * Opens the sign-in choice (HomeActivity with toLogin): EVENT_OPEN_HOME (256) as a pop-up over
     * the current screens, EVENT_TO_HOME (128) after closing them all.
     */
    public void toHome(int permission) {
        // Any other permission value opens nothing.
        if (permission == EventManager.EVENT_TO_HOME) {
            AppManager.getAppManager().toLogin(this);
        } else if (permission == EventManager.EVENT_OPEN_HOME) {
            HomeActivity_.intent(this).toLogin(true).isPopLogin(true).start();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        // No dialog is shown over a screen that is already finishing.
        if (isFinishing()) {
            return;
        }
        // The dialog is built once on first use and reused after that.
        if (mLoadingDialog == null) {
            mLoadingDialog = new MaterialDialog.Builder(this)
                    .content("加载中...")
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .build();
        }
        // Repeated calls do not show a second dialog.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // This does nothing when the dialog was never built or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
