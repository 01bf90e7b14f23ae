/*
 * Finishes a binding by signing in to an existing account with its password. The phone number and
 * account_id arrive as fragment arguments, and the number is prefilled in the username field. The
 * login button sends the number, the account_id and the typed password. A successful response
 * saves the account and opens the main screen; a failed one shows the server message on the
 * password field.
 */
package com.ralvino.ui.fragment;

import android.widget.EditText;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.UserOpActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_bind_account_signin)
public class BindAccountSignInFragment extends BaseFragment implements
		BaseLogic.DHLogicHandle {

	/**
	 * This step value is sent with the oauthSignin request.
	 */
	public static final String STEP = "verify_password";

	@ViewById(R.id.username)
	EditText mEditTextUsername;

	@ViewById(R.id.password)
	EditText mEditTextPassword;

	@StringRes
	String error_invalid;

	@StringRes
	String error_not_null;

	@FragmentArg
	String number;

	@FragmentArg
	String account_id;

	@AfterViews
	void init() {
		initView();
	}

	private void initView() {
		httpClient = getHttpClicet();
		mEditTextUsername.setText(number);
	}

	@Click(R.id.login_btn)
	void signIn() {
		// The password is sent as typed, with no trimming or empty check. The number comes from
		// the fragment argument, not from the username field, so editing that field has no effect.
		String password = mEditTextPassword.getText().toString();
		showLoadingDialog();
		UserLogic.Instance().oauthSignin(getActivity(), httpClient, this,
				account_id, number, password, STEP);
	}

	@Click(R.id.forget_password)
	void forgetPasswordClick() {
		UserOpActivity_.intent(this).type(3).start();
	}

	@Override
	public void success(int statusCode, Object responseObj) {
		LoginUserModel model = (LoginUserModel) responseObj;
		if (model.isSuccess()) {
			AccountManager manager = new AccountManager(getActivity());
			manager.saveAccount(model);
			getActivity().finish();
			MainActivity_.intent(this).start();
		} else {
			mEditTextPassword.setError(model.getErrorMsg());
		}
	}

	@Override
	public void loadFinish() {
		dismissLoadingDialog();
	}
}
