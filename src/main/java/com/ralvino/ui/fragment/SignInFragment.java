/*
 * Signs a user in with a username and password, or through third-party OAuth on one of three
 * platforms via DoOAuth. Both paths send their request through UserLogic with this fragment as the
 * handler. success uses the response's http type and bind flag to choose between saving the
 * account, opening the bind screen with the stored OAuth model, or showing the error. The loading
 * dialog opens on password sign-in and on oauthStart, and loadFinish, the OAuth callbacks and
 * onResume close it. authorizeCallBack relays activity results to the SSO handler for the matching
 * request code.
 */
package com.ralvino.ui.fragment;

import android.content.Intent;
import android.widget.EditText;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.activity.BindAccountActivity_;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.UserOpActivity_;
import com.ralvino.ui.fragment.base.UserBaseFragment;
import com.ralvino.umenglib.wxapi.domain.DoOAuth;
import com.ralvino.umenglib.wxapi.model.UMSnsAuthModel;
import com.ralvino.utils.ValidUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 功能：登录界面<br>
 * 详细：可实现三方登录<br>
 *
 */
@EFragment(R.layout.fragment_sign_in)
public class SignInFragment extends UserBaseFragment implements BaseLogic.DHLogicHandle, DoOAuth.OAuthCallBack {

    /**
     * Created in initView with this fragment as its callback; authorizeCallBack also reads its
     * config.
     */
    private DoOAuth doOAuth;
    /**
     * Auth result from the last oauthComplete, kept so success can pass its provider and uid to
     * the bind screen.
     */
    private UMSnsAuthModel model;
    private int login_type = -1;


    @ViewById(R.id.username)
    EditText mEditTextUsername;// 用户名

    @ViewById(R.id.password)
    EditText mEditTextPassword;// 密码

    /**
     * Chooses what a successful login does: when true, post the close events and finish the host
     * activity; when false, start MainActivity_.
     */
    @FragmentArg
    boolean isPopLogin;

    @StringRes
    String error_not_null, error_invalid;

    @AfterViews
    void init() {

        initView();
    }

    private void initView() {
        // The HTTP client is fetched here, so the login calls and onDestroy rely on init having
        // run.
        httpClient = getHttpClicet();
        doOAuth = new DoOAuth();
        doOAuth.init(getActivity(), this);
    }

    @Click
    void signInBtn() {

        // Old field errors are cleared first; validation then stops at the first invalid field,
        // checking the username before the password.
        mEditTextUsername.setError(null);
        mEditTextPassword.setError(null);

        String username = mEditTextUsername.getText().toString().trim();
        if (!inputIsValid(ValidUtils.isUsernameValid(username), mEditTextUsername))
            return;

        // The password is read as typed, not trimmed like the username.
        String password = mEditTextPassword.getText().toString();
        if (!inputIsValid(ValidUtils.isPasswordValid(password), mEditTextPassword))
            return;
        doLogin(username, password);
    }

    private void doLogin(String username, String password) {
        // The dialog opened here is closed by success or by loadFinish.
        showLoadingDialog();
        UserLogic.Instance().signIn(httpClient, this, username, password);
    }

    private void doOAuthLogin(UMSnsAuthModel model) {
        // No dialog is shown here; the one from oauthStart is dismissed in oauthComplete right
        // after this request is sent.
        UserLogic.Instance().oauthSignin(httpClient, this, model);
    }

    @Click(R.id.forget_password)
    void forgetPasswordClick() {
        UserOpActivity_.intent(this).type(3).start();
    }

    @Click(R.id.wx_login)
    void wxLogin() {
        // login_type records the chosen platform as 1, 2 or 3 before authorization starts.
        login_type = 1;
        doOAuth.doOAuthVerify(SHARE_MEDIA.WEIXIN, getActivity());
    }

    @Click(R.id.qq_login)
    void qqLogin() {
        login_type = 2;
        doOAuth.doOAuthVerify(SHARE_MEDIA.QZONE, getActivity());
    }

    @Click(R.id.wb_login)
    void wbLogin() {
        login_type = 3;
        doOAuth.doOAuthVerify(SHARE_MEDIA.SINA, getActivity());
    }

    // 取消请求
    @Override
    public void onDestroy() {
        // Pending requests are cancelled, interrupting running ones, before the fragment goes
        // away.
        httpClient.cancelAllRequests(true);
        super.onDestroy();
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        try {
            LoginUserModel loginModel = (LoginUserModel) responseObj;
            if (loginModel.isSuccess()) {
                // Http type "1" saves the account straight away; any other type goes through the
                // bind-flag check.
                if (loginModel.getHttpType().equals("1")) {
                    AccountManager accountManager = new AccountManager(getActivity());
                    accountManager.saveAccount(loginModel);
                    if (isPopLogin) {
                        EventBus.getDefault().post("event_close_home");
                        EventBus.getDefault().post(new StringChangedEvent(EventManager.EVENT_UPDATE_MSG, ""));
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        MainActivity_.intent(getActivity()).start();
                    }
                } else {
                    // Bind flag "1" opens BindAccountActivity_ with the stored OAuth provider and
                    // uid plus the returned account id. Without a stored model the method returns
                    // before its own dismissLoadingDialog, leaving the dialog to loadFinish.
                    if (loginModel.getIs_bind().equals("1")) {
                        if (model == null)
                            return;
                        BindAccountActivity_.intent(getActivity()).provider(model.getProvider()).uid(model.getUid()).account_id(loginModel.getAccount_id()).start();
                    } else {
                        // An unbound result is saved and routed exactly like the type "1" path.
                        AccountManager accountManager = new AccountManager(getActivity());
                        accountManager.saveAccount(loginModel);
                        if (isPopLogin) {
                            EventBus.getDefault().post("event_close_home");
                            EventBus.getDefault().post(new StringChangedEvent(EventManager.EVENT_UPDATE_MSG, ""));
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            MainActivity_.intent(getActivity()).start();
                        }
                    }
                }
            } else {
                // A failed login only shows the server's error message.
                showToast(loginModel.getError().getMessage());
            }
            dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }

    @Override
    public void oauthComplete(UMSnsAuthModel model) {
        this.model = model;
        doOAuthLogin(model);
        dismissLoadingDialog();
    }

    @Override
    public void oauthFinish() {
        dismissLoadingDialog();
    }

    @Override
    public void oauthError() {
        dismissLoadingDialog();
        showToast("授权失败");
    }

    @Override
    public void oauthStart() {
        showLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any dialog left from oauthStart when the screen returns to the foreground, for
        // example after an authorization screen.
        dismissLoadingDialog();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Looks up the SSO handler for this request code in the DoOAuth config; results with no
        // matching handler are ignored.
        UMSsoHandler ssoHandler = doOAuth.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
