/*
 * Binds a third-party login, whose uid and provider arrive as fragment arguments, to a phone
 * number. The user first requests an SMS code, which disables the code button for a 60-second
 * countdown. The user then submits phone, code and an optional invite code. Both requests report
 * back to this fragment's success and loadFinish. Only responses whose httpType is "1" are acted
 * on. Such a response either opens a password sign-in for an existing account or saves the
 * returned account and starts the main activity.
 */
package com.ralvino.ui.fragment;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.WebViewActivity_;
import com.ralvino.ui.fragment.base.UserBaseFragment;
import com.ralvino.utils.ValidUtils;

import info.hoang8f.widget.FButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_bind_account)
public class BindAccountFragment extends UserBaseFragment implements
		BaseLogic.DHLogicHandle {

	/**
	 * The same step value is sent with both the SMS request and the bind request.
	 */
	private static final String STEP = "bind_mobile";
	@ViewById(R.id.phone_number)
	EditText mEditTextPhoneNumber;

	@ViewById(R.id.verification_code)
	EditText mEditTextVerificationCode;

	@ViewById(R.id.get_verification_code)
	FButton mButtonGetCode;

	@ViewById(R.id.invite_code)
	EditText mEditTextInviteCode;

	@ViewById(R.id.checkBox)
	CheckBox mCheckBox;

	@StringRes
	String error_invalid;

	@StringRes
	String error_not_null;

	@StringRes
	String title_user_agreement;

	@StringRes
	String get_verification_code;

	@FragmentArg
	String uid;

	@FragmentArg
	String provider;

	@FragmentArg
	String account_id;

	private CountDownTimer mCountDounTimer;

	@AfterViews
	void init() {
		httpClient = getHttpClicet();
		// The countdown runs 60 s and ticks each second. With 59000 ms left, 59000 / 1000 gives
		// 59, which is shown with the seconds suffix.
		mCountDounTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mButtonGetCode.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				// When the countdown ends, the button is re-enabled and gets its normal color and
				// label back.
				mButtonGetCode.setEnabled(true);
				mButtonGetCode.setButtonColor(getActivity().getResources()
						.getColor(R.color.color_btn_3));
				mButtonGetCode.setText(get_verification_code);
			}
		};
	}

	@Click(R.id.get_verification_code)
	void getVerificationCode() {
		final String phonenumber = mEditTextPhoneNumber.getText().toString()
				.trim();
		// The SMS request, the disabling and the countdown happen only when inputIsValid returns
		// true for the trimmed number.
		if (inputIsValid(ValidUtils.isPhoneNumberValid(phonenumber),
				mEditTextPhoneNumber)) {
			UserLogic.Instance().getBindSmsToken(getActivity(), httpClient,
					this, phonenumber, STEP, uid, provider);
			// The button is disabled as soon as the request is issued, without waiting for a
			// response, so the full countdown runs whatever the outcome.
			mButtonGetCode.setEnabled(false);
			mButtonGetCode.setButtonColor(getResources().getColor(
					R.color.color_text3));
			mCountDounTimer.start();
		}

	}

	@Click(R.id.get_start)
	void bingSignIn() {
		// Nothing is sent unless the agreement checkbox is checked; otherwise a toast is shown.
		if (mCheckBox.isChecked()) {
			final String phonenumber = mEditTextPhoneNumber.getText()
					.toString().trim();
			String verifi_code = mEditTextVerificationCode.getText().toString()
					.trim();
			String invite_code = mEditTextInviteCode.getText().toString()
					.trim();
			// A blank invite code is sent as null, not as an empty string.
			if (TextUtils.isEmpty(invite_code)) {
				invite_code = null;
			}
			// The code is checked only if the phone passes, because && stops at the first false.
			if (inputIsValid(ValidUtils.isPhoneNumberValid(phonenumber),
					mEditTextPhoneNumber)
					&& inputIsValid(
							ValidUtils.isVerificationCodeValid(verifi_code),
							mEditTextVerificationCode)) {
				showLoadingDialog();
				UserLogic.Instance()
						.bindSignIn(getActivity(), httpClient, this,
								account_id, phonenumber, STEP, verifi_code,
								uid, provider, invite_code);
			}
		} else {
			showToast("请查看用户使用协议");
		}

	}

	@Click({ R.id.rl_mention, R.id.tv_mention })
	void agreemntClick() {
		WebViewActivity_.intent(this)
				.title(title_user_agreement)
				.url("file:///android_asset/agreemnt.html").start();
	}

	@Override
	public void success(int statusCode, Object responseObj) {
		BaseModel model = (BaseModel) responseObj;
		// A response with an httpType other than "1" is ignored here.
		if (model.getHttpType().equals("1")) {
			LoginUserModel loginModel = (LoginUserModel) responseObj;
			boolean exist = loginModel.isExist();
			// When exist is true, the flow continues on BindAccountSignInFragment with the typed
			// phone and the returned account_id. When it is false, the returned model is saved as
			// the signed-in account.
			if (exist) {
				final String phonenumber = mEditTextPhoneNumber.getText()
						.toString().trim();
				getDisplay().showFragment(
						BindAccountSignInFragment_.builder()
								.number(phonenumber)
								.account_id(loginModel.getAccount_id()).build(),
						"绑定账号");
			} else {
				AccountManager manager = new AccountManager(getActivity());
				manager.saveAccount(loginModel);
				// The host activity is finished before MainActivity_ is started.
				getActivity().finish();
				MainActivity_.intent(this).start();
			}
		} 
	}

	@Override
	public void loadFinish() {
		dismissLoadingDialog();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the countdown stops onTick and onFinish from touching views after the
		// fragment is destroyed.
		mCountDounTimer.cancel();
	}
}
