/*
 * Registers a new account from a phone number, verification code, username, password and optional
 * invite code. It also offers the same three-platform OAuth login as the sign-in screen. Both the
 * code request and the final registration go through UserLogic.signUp, the first with only the
 * phone number. A 60-second CountDownTimer locks the code button between requests. success handles
 * LoginUserModel results by http type and reads any other response as a BaseModel, acting only on
 * its failures.
 */
package com.ralvino.ui.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvino.AccountManager;
import com.ralvino.AppManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.ui.activity.BindAccountActivity_;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.WebViewActivity_;
import com.ralvino.ui.fragment.base.UserBaseFragment;
import com.ralvino.umenglib.wxapi.domain.DoOAuth;
import com.ralvino.umenglib.wxapi.model.UMSnsAuthModel;
import com.ralvino.utils.ValidUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import info.hoang8f.widget.FButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_sign_up)
public class SignUpFragment extends UserBaseFragment implements BaseLogic.DHLogicHandle, DoOAuth.OAuthCallBack {

    private DoOAuth doOAuth;
    /**
     * Result of the last oauthComplete, used in success for the bind screen's provider and uid.
     */
    private UMSnsAuthModel authmodel;

    private int login_type = -1;

    @ViewById(R.id.phone_number)
    EditText mEditTextPhoneNumber;// 手机号

    @ViewById(R.id.verification_code)
    EditText mEditTextVerificationCode;// 验证码

    @ViewById(R.id.signup_username)
    EditText mEditTextUsername;// 用户名

    @ViewById(R.id.sign_up_password)
    EditText mEditTextPassword;// 密码

    @ViewById(R.id.invite_code)
    EditText mEditTextInviteCode;// 邀请码

    @ViewById(R.id.get_verification_code)
    FButton mButtonGetCode;

    @ViewById(R.id.checkBox)
    CheckBox mCheckBox;

    @StringRes
    String get_verification_code;

    @StringRes
    String error_invalid, error_not_null;

    @StringRes
    String title_user_agreement;

    /**
     * Created in initView, started by each code request, and cancelled in onDestroy or when a type
     * "6" failure arrives.
     */
    private CountDownTimer mCountDounTimer;

    @AfterViews
    void init() {

        initView();
    }

    private void initView() {
        httpClient = getHttpClicet();
        doOAuth = new DoOAuth();
        doOAuth.init(getActivity(), this);

        // Runs for 60000 ms with a tick every 1000 ms. onTick shows whole seconds left, so 42800
        // ms shows 42; onFinish restores the button's enabled state, color and label.
        mCountDounTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                mButtonGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            public void onFinish() {
                mButtonGetCode.setEnabled(true);
                mButtonGetCode.setButtonColor(getResources().getColor(R.color.color_btn_3));
                mButtonGetCode.setText(get_verification_code);
            }
        };
    }

    private void doOAuthLogin(UMSnsAuthModel model) {
        UserLogic.Instance().oauthSignin(httpClient, this, model);
    }

    @Click(R.id.wx_login)
    void wxLogin() {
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

    @Click(R.id.get_verification_code)
    void getVerificationCode() {
        // A code request needs only a valid phone number; the other signUp arguments are passed as
        // null.
        String phonenumber = mEditTextPhoneNumber.getText().toString().trim();
        if (!inputIsValid(ValidUtils.isPhoneNumberValid(phonenumber), mEditTextPhoneNumber))
            return;

        UserLogic.Instance().signUp(httpClient, this, phonenumber, null, null, null, null);
        // The button is disabled and greyed as soon as the request is sent, without waiting for a
        // reply; success re-enables it on a type "6" failure.
        mButtonGetCode.setEnabled(false);
        mButtonGetCode.setButtonColor(getResources().getColor(R.color.color_text3));
        mCountDounTimer.start();
    }

    @Click(R.id.btn_sign_up)
    void signUp() {
        // Nothing is validated or sent until the agreement checkbox is checked; otherwise only a
        // toast is shown.
        if (mCheckBox.isChecked()) {
            String phonenumber = mEditTextPhoneNumber.getText().toString().trim();
            String verificationcode = mEditTextVerificationCode.getText().toString().trim();
            String username = mEditTextUsername.getText().toString().trim();
            String password = mEditTextPassword.getText().toString();
            String invitecode = mEditTextInviteCode.getText().toString().trim();
            // Fields are checked in the order phone, username, verification code, password,
            // stopping at the first invalid one; the invite code is sent unchecked and may be
            // empty.
            if (!inputIsValid(ValidUtils.isPhoneNumberValid(phonenumber), mEditTextPhoneNumber))
                return;
            if (!inputIsValid(ValidUtils.isNameValid(username), mEditTextUsername))
                return;
            if (!inputIsValid(ValidUtils.isVerificationCodeValid(verificationcode), mEditTextVerificationCode))
                return;
            if (!inputIsValid(ValidUtils.isPasswordValid(password), mEditTextPassword))
                return;
            // The dialog shown here is closed by loadFinish.
            showLoadingDialog();
            UserLogic.Instance()
                    .signUp(httpClient, this, phonenumber, username, verificationcode, password, invitecode);
        } else {
            showToast("请查看用户使用协议");
        }
    }

    @Click({R.id.protocol, R.id.user_protocol})
    void agreemntClick() {
        // Opens the agreement page bundled in the app's assets in a web view screen titled with
        // the agreement string.
        WebViewActivity_.intent(this).title(title_user_agreement).url("file:///android_asset/agreemnt.html").start();
    }

    // 取消请求
    @Override
    public void onDestroy() {
        // Cancelling the timer stops further onTick and onFinish calls that would touch the button
        // after destruction; pending HTTP requests are then cancelled with interruption.
        super.onDestroy();
        mCountDounTimer.cancel();
        httpClient.cancelAllRequests(true);
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        BaseModel baseModel;
        // LoginUserModel responses come from registration or OAuth login; any other response is
        // taken as the reply to a verification code request.
        if (responseObj instanceof LoginUserModel) {
            LoginUserModel model = (LoginUserModel) responseObj;
            if (model.isSuccess()) {
                // Type "4" saves the account, finishes every activity tracked by AppManager and
                // starts MainActivity_. Type "2" goes through the bind check, and other types are
                // ignored.
                if (TextUtils.equals(model.getHttpType(), "4")) {
                    AccountManager accountManager = new AccountManager(getActivity());
                    accountManager.saveAccount(model);
                    AppManager.getAppManager().finishAllActivity();
                    MainActivity_.intent(this).start();
                } else if (TextUtils.equals(model.getHttpType(), "2")) {
                    // Bind flag "1" opens BindAccountActivity_ with the stored OAuth model,
                    // returning early when that model is missing or the fragment is detached.
                    if (model.getIs_bind().equals("1")) {
                        if (authmodel == null || getActivity() == null)
                            return;
                        BindAccountActivity_.intent(getActivity()).provider(authmodel.getProvider()).uid(
                                authmodel.getUid()).account_id(model.getAccount_id()).start();
                    } else {
                        AccountManager accountManager = new AccountManager(getActivity());
                        accountManager.saveAccount(model);
                        MainActivity_.intent(getActivity()).start();
                    }
                }
            } else {
                showToast(model.getError().getMessage());
            }
        } else {
            // A successful BaseModel needs no action here.
            baseModel = (BaseModel) responseObj;
            if (!baseModel.isSuccess()) {
                // A type "6" failure stops the countdown and restores the button at once, so a new
                // code can be requested without waiting 60 seconds.
                if (TextUtils.equals(baseModel.getHttpType(), "6")) {
                    if (mCountDounTimer != null) {
                        mCountDounTimer.cancel();
                        mButtonGetCode.setEnabled(true);
                        mButtonGetCode.setButtonColor(getResources().getColor(R.color.color_btn_3));
                        mButtonGetCode.setText(get_verification_code);
                    }
                }
                showToast(baseModel.getError().getMessage());
            }
        }
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }

    @Override
    public void oauthComplete(UMSnsAuthModel authmodel) {
        this.authmodel = authmodel;
        doOAuthLogin(authmodel);
        // The dialog from oauthStart closes as soon as the OAuth login request is sent.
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
        // Clears a dialog left open by oauthStart when the screen returns to the foreground.
        dismissLoadingDialog();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Relays the activity result to the SSO handler registered for requestCode; unmatched
        // codes are dropped.
        UMSsoHandler ssoHandler = doOAuth.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
