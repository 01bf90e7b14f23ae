/*
 * Resets a forgotten password in two calls to UserLogic.forgetPassword. The first passes only the
 * phone number, with null code and password, and locks the code button for a 60-second countdown.
 * The second passes the phone number, the code and the new password. Both calls share one
 * DHHttpClient taken in initView and report through success and loadFinish. A LoginUserModel reply
 * ends the flow by saving pwd_changed_at and closing the screen, and other replies only show
 * errors. onDestroy stops the timer and cancels the client's requests.
 */
package com.ralvino.ui.fragment;

import android.os.CountDownTimer;
import android.widget.EditText;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.fragment.base.UserBaseFragment;
import com.ralvino.utils.ValidUtils;

import info.hoang8f.widget.FButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 忘记密码
 */
@EFragment(R.layout.fragment_forget_password)
public class ForgetPasswordFragment extends UserBaseFragment implements BaseLogic.DHLogicHandle {

    /**
     * Taken once in initView and shared by both requests, so onDestroy can cancel them together.
     */
    private DHHttpClient httpClient;
    @ViewById(R.id.phone_number) EditText mEditTextPhoneNumber;
    @ViewById(R.id.verification_code) EditText mEditTextCode;
    @ViewById(R.id.password) EditText mEditTextPassword;
    @ViewById(R.id.confirm_password) EditText mEditTextConfirmPassword;
    @ViewById(R.id.get_verification_code) FButton mButtonGetCode;
    /**
     * Original button label, put back when the countdown ends.
     */
    @StringRes String get_verification_code;

    /**
     * Created in initView; getVerificationCode and onDestroy rely on it already existing.
     */
    private CountDownTimer mCountDounTimer;

    @AfterViews void init(){
        initView();
    }

    private void initView() {
        httpClient = getHttpClicet();
        // Runs 60000 ms with 1000 ms ticks. The label uses integer seconds, so 45300 ms left shows
        // 45秒.
        mCountDounTimer = new CountDownTimer(60000, 1000) {
            @Override public void onTick(long millisUntilFinished) {
                mButtonGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            // Re-enables the button and restores its color and label so another code can be
            // requested.
            @Override public void onFinish() {
                mButtonGetCode.setEnabled(true);
                mButtonGetCode.setButtonColor(
                        getResources().getColor(R.color.color_btn_3));
                mButtonGetCode.setText(get_verification_code);
            }
        };
    }

    /**
     * The phone number is trimmed before the check, and only a valid number sends the request.
     */
    @Click(R.id.get_verification_code) void getVerificationCode(){
        String phonenumber = mEditTextPhoneNumber.getText().toString().trim();

        if (inputIsValid(ValidUtils.isPhoneNumberValid(phonenumber),
                mEditTextPhoneNumber)) {
            // Null code and password make this the code-request form of the call. The button is
            // locked and the timer started right after sending, without waiting for the reply.
            UserLogic.Instance().forgetPassword(httpClient, this, phonenumber, null,
                    null);
            mButtonGetCode.setEnabled(false);
            mButtonGetCode.setButtonColor(getResources().getColor(R.color.color_text3));
            mCountDounTimer.start();
        }
    }

    /**
     * All four fields are trimmed. The password match is checked first, then phone, code and
     * password in order, and && stops at the first field inputIsValid rejects.
     */
    @Click(R.id.change_password) void changePassword(){
        String phonenumber = mEditTextPhoneNumber.getText().toString().trim();
        String verificationcode = mEditTextCode.getText().toString().trim();
        String password = mEditTextPassword.getText().toString().trim();
        String confirmpassword = mEditTextConfirmPassword.getText().toString().trim();

        // A mismatch is flagged on the confirm field and nothing is sent.
        if (!password.equals(confirmpassword)){
            mEditTextConfirmPassword.setError("两次密码输入不一致");
            return;
        }

        if (inputIsValid(ValidUtils.isPhoneNumberValid(phonenumber),
                mEditTextPhoneNumber)
                && inputIsValid(
                ValidUtils.isVerificationCodeValid(verificationcode),
                mEditTextCode)
                && inputIsValid(
                ValidUtils.isPasswordValid(password),
                mEditTextPassword)) {

            showLoadingDialog();
            UserLogic.Instance().forgetPassword(httpClient, this, phonenumber, verificationcode,
                    password);
        }
    }

    /**
     * A LoginUserModel reply is handled as the password change. On success the new pwd_changed_at
     * is stored, the activity finishes and a prompt to log in again is shown. Any other reply is
     * cast to BaseModel, and only a failure shows its message.
     */
    @Override public void success(int tag, Object object) {
        if (object instanceof LoginUserModel){
            LoginUserModel loginUserModel = (LoginUserModel) object;
            if (loginUserModel.isSuccess()){

                // Records the password-change time from the returned user through AccountManager.
                AccountManager.newInstance(getActivity()).putChangePwdAt(
                        loginUserModel.getUser().getPwd_changed_at());

                getActivity().finish();
                showToast("修改成功，请重新登录");
            }else {
                showToast(loginUserModel.getError().getMessage());
            }
        }else {
            BaseModel baseModel = (BaseModel) object;
            if (!baseModel.isSuccess()){
                showToast(baseModel.getError().getMessage());
            }
        }
    }

    /**
     * The only place the loading dialog shown by changePassword is closed.
     */
    @Override public void loadFinish() {
        dismissLoadingDialog();
    }

    /**
     * Cancelling the timer stops onTick and onFinish from updating the button after the fragment
     * is destroyed. Pending requests on the shared client are cancelled too.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        mCountDounTimer.cancel();
        httpClient.cancelAllRequests(true);
    }
}
