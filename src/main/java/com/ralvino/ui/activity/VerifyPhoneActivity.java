/*
 * Verifies a phone number by SMS. The get-code button checks the number, asks UserLogic for an SMS
 * token, then disables itself and runs a 60-second countdown on its own label. The confirm button
 * checks both fields, shows a loading dialog and asks UserLogic to check the code. Both replies
 * come back through success and loadFinish on this activity, and success tells them apart by the
 * model's type value. A failed reply cancels the countdown and restores the button, while a
 * successful check closes the screen.
 */
package com.ralvino.ui.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.ValidUtils;

import info.hoang8f.widget.FButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_verify_phone)
public class VerifyPhoneActivity extends BaseActivity implements BaseLogic.DHLogicHandle {

    /**
     * Filled from the string resources of the same names; only get_verification_code is read here,
     * as the button's resting label.
     */
    @StringRes
    String get_verification_code, error_not_null, error_invalid;

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.phone_number)
    EditText mEditTextPhoneNumber;

    @ViewById(R.id.verification_code)
    EditText mEditTextVerificationCode;

    @ViewById(R.id.get_verification_code)
    FButton mButtonGetCode;

    //load
    private DHHttpClient httpClient;
    //timer
    private CountDownTimer mCountDounTimer;

    @Override
    protected View getEmptyView() {
        return null;
    }

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    //init views
    private void initTitle() {
        mTextViewTitle.setText("手机验证");
    }

    private void initView() {
        httpClient = getHttpClient();
        //init timer
        mCountDounTimer = new CountDownTimer(60 * 1000, 1 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mButtonGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                resetTimer();
            }

        };
    }

    /**
     * Returns the button to its clickable state with its resting color and label; runs when the
     * countdown ends and when a reply fails.
     */
    private void resetTimer() {
        //reset the timer
        mButtonGetCode.setEnabled(true);
        mButtonGetCode.setButtonColor(getResources().getColor(R.color.color_btn_3));
        mButtonGetCode.setText(get_verification_code);
    }

    //get vericication code
    @Click(R.id.get_verification_code)
    void getVerificationCode() {
        String phonenumber = mEditTextPhoneNumber.getText().toString().trim();
        // The button is disabled and the timer started only after a valid number is sent, so an
        // invalid number leaves the button usable and marks the field instead.
        if (inputIsValid(ValidUtils.isPhoneNumberValid(phonenumber), mEditTextPhoneNumber)) {
            //phone number not null
            UserLogic.Instance().getSmsToken(this, httpClient, this, phonenumber);
            //start the timer
            mButtonGetCode.setEnabled(false);
            mButtonGetCode.setButtonColor(getResources().getColor(R.color.color_text3));
            mCountDounTimer.start();
        }
    }

    @Click(R.id.confirm_verification_code)
    void confirmToken() {
        String phonenumber = mEditTextPhoneNumber.getText().toString().trim();
        String verificationcode = mEditTextVerificationCode.getText().toString().trim();
        // Short-circuit: the code field is checked and marked only once the phone number passes.
        if (inputIsValid(ValidUtils.isPhoneNumberValid(phonenumber), mEditTextPhoneNumber) &&
                inputIsValid(ValidUtils.isVerificationCodeValid(verificationcode), mEditTextVerificationCode)) {
            showLoadingDialog();
            UserLogic.Instance().verifySmsToken(this, httpClient, this, phonenumber, verificationcode);
        }

    }

    //valid
    public boolean inputIsValid(ValidUtils.ValidType isvalid, EditText editText) {
        boolean result = false;
        if (isvalid == ValidUtils.ValidType.NULL) {
            editText.setError(editText.getTag() + getString(R.string.error_not_null));
        } else if (isvalid == ValidUtils.ValidType.VOID) {
            editText.setError(getString(R.string.error_invalid) + editText.getTag());
        } else {
            editText.setError(null);
            result = true;
        }
        return result;
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        // Every reply here is cast to BaseModel; a type of "1" marks the SMS-token reply, and any
        // other type is treated as the code-verification reply.
        BaseModel result = (BaseModel) responseObj;
        if (result.getTypee().equals("1")) {
            // A successful token reply needs no action, since the countdown is already running.
            if (!result.isSuccess()) {
                //error
                mCountDounTimer.cancel();
                resetTimer();
                mEditTextPhoneNumber.setError(result.getErrorMsg());
            }
        } else {
            if(result.isSuccess()) {
                //token is ok
                finish();
                // The toast is shown after finish, so it appears as the screen closes.
                showToast("验证成功");
            }else {
                mCountDounTimer.cancel();
                resetTimer();
                mEditTextVerificationCode.setError(result.getErrorMsg());
            }
        }
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update the button after the activity is
        // destroyed.
        mCountDounTimer.cancel();
    }
}
