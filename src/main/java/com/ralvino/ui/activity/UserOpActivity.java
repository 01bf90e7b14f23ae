/*
 * Opens one of three account screens, chosen by the type extra, and forwards activity results to
 * the sign-in fragment when it is showing.
 */
package com.ralvino.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.base.BaseNoDrawerActivity;
import com.ralvino.ui.fragment.SignInFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 注册页面，登录页面<br>
 * 注册登录的页面
 * 
 */

@EActivity(R.layout.activity_sign_in_up)
public class UserOpActivity extends BaseNoDrawerActivity {

	@Extra
	int type;// 1:登录; 2:注册; 其他:忘记密码
	@Extra
	boolean isPopLogin;

	@ViewById(R.id.mid_title)
	TextView mTextViewTitle;

	@StringRes
	String signIn;
	@StringRes
	String signUp;
	@StringRes
	String forgetPassword;

	@AfterViews
	void init() {
		initView();
	}

	private void initView() {
		// Type 1 shows the sign-in fragment under a tag, 2 shows sign-up, and any other value
		// shows the forgot-password screen, each with its own title.
		if (type == 1) {
			mTextViewTitle.setText(signIn);
			// The tag must match the lookup in onActivityResult, or results won't reach the
			// fragment.
			getScreenDisplay().showFragment2Tag(
					SignInFragment_.builder().isPopLogin(isPopLogin).build(),
					"SignInFragment_");
		} else if (type == 2) {
			mTextViewTitle.setText(signUp);
			getScreenDisplay().showSignUp();
		} else {
			mTextViewTitle.setText(forgetPassword);
			getScreenDisplay().showForgetPassword();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forward third-party login results to the sign-in fragment
		Fragment f = getSupportFragmentManager().findFragmentByTag("SignInFragment_");
		// The lookup finds nothing unless type was 1, so other screens pass results only to super.
		if(f != null && f instanceof SignInFragment_) {
			SignInFragment_ cf = (SignInFragment_) f;
			cf.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
