package com.ralvino.ui.fragment.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.ralvino.AccountManager;
import com.ralvino.Display;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.base.BaseActivity;

/**
 * Base of the app's fragments. The host is a BaseActivity, whose Display, loading dialog and
 * login gate are used; the http client is the fragment's own, so cancelling it leaves the host's
 * requests alone.
 */
public abstract class BaseFragment extends Fragment {

    protected DHHttpClient httpClient;

    /**
     * One client per fragment, made on first use.
     */
    public DHHttpClient getHttpClicet() {
        // Lazy: the first caller creates the client, and later calls return the same one.
        if (httpClient == null) {
            httpClient = new DHHttpClient(getActivity());
        }
        return httpClient;
    }

    public BaseActivity getBaseActivity() {
        // Unchecked cast: a host that is not a BaseActivity throws ClassCastException. When
        // detached, getActivity is null and the callers below that do not check fail.
        return (BaseActivity) getActivity();
    }

    public Display getDisplay() {
        return getBaseActivity().getScreenDisplay();
    }

    public boolean isIslogin() {
        // Reads the login state on every call, with nothing cached here.
        return AccountManager.newInstance(getActivity()).isLogin();
    }

    public void toHome(int permission) {
        getBaseActivity().toHome(permission);
    }

    public void toggleEmptyView(View emptyView, boolean isEmpty) {
        // A null view is ignored.
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    public void showToast(String msg) {
        // Skipped when detached, where there is no Context for the toast.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoadingDialog() {
        if (getActivity() != null) {
            getBaseActivity().showLoadingDialog();
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() != null) {
            getBaseActivity().dismissLoadingDialog();
        }
    }
}
