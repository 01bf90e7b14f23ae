/*
 * Changes the password with two requests that share one callback. Tapping finish stores all three
 * fields and sends the old password to verifyPassword. When that reply succeeds, the new values
 * are checked locally and changePassword is sent. A successful change records the change time,
 * closes the app's activities through AppManager and starts UserOpActivity_ with type 1. A server
 * error appears on the old or the new password field, depending on which request failed.
 */
package com.ralvino.ui.fragment;

import android.text.TextUtils;
import android.widget.EditText;

import com.ralvino.AccountManager;
import com.ralvino.AppManager;
import com.ralvino.R;
import com.ralvino.domain.AccountLogic;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.ui.activity.UserOpActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_change_password)
public class ChangePasswordFragment extends BaseFragment implements
		BaseLogic.DHLogicHandle {

	@ViewById(R.id.old_password)
	EditText mEditTextOldPwd;// 旧密码EditText

	@ViewById(R.id.new_password)
	EditText mEditTextNewPwd;// 新密码EditText

	@ViewById(R.id.confirm_new_password)
	EditText mEditTextConfirmNewPwd;// 确认密码EditText

	@StringRes
	String change_password;

	/**
	 * These are captured in opClick and read again in success to build the second request, so they
	 * hold the field values from the moment of the tap.
	 */
	private String old_pwd;
	private String new_pwd;
	private String confirm_new_pwd;

	@AfterViews
	void init() {
		initView();
	}

	private void initView() {
		httpClient = getHttpClicet();
	}

	@Click(R.id.finish)
	void opClick() {
		old_pwd = mEditTextOldPwd.getText().toString();
		new_pwd = mEditTextNewPwd.getText().toString();
		confirm_new_pwd = mEditTextConfirmNewPwd.getText().toString();
		showLoadingDialog();
		// Local checks run only after the server accepts the old password.
		AccountLogic.Instance().verifyPassword(getActivity(), httpClient, this,
				old_pwd);
	}

	@Override
	public void success(int statusCode, Object responseObj) {
		BaseModel model = (BaseModel) responseObj;
		// A typee of "1" identifies the verify reply; any other reply is treated as the
		// changePassword result.
		if (model.getTypee().equals("1")) {
			if (model.isSuccess()) {
				// If a local check fails, no second request is sent.
				if (verifyPwd()) {
					showLoadingDialog();
					AccountLogic.Instance().changePassword(getActivity(),
							httpClient, this, old_pwd, new_pwd);
				}
			} else {
				mEditTextOldPwd.setError(model.getErrorMsg());
			}
		} else {
			if (model.isSuccess()) {
				showToast("修改成功,请重新登录");
				// The change time is saved before AppExit closes the activities, and
				// UserOpActivity_ is started after that.
				AccountManager
				.newInstance(getActivity())
				.putChangePwdAt(
				System.currentTimeMillis());
				AppManager.getAppManager().AppExit(getActivity());
				UserOpActivity_.intent(this).type(1).start();
			} else {
				mEditTextNewPwd.setError(model.getErrorMsg());
			}
		}
	}

	/**
	 * The checks run in order: any field empty, new differs from confirm, old equals new. The
	 * first one that fails reports its error and returns false. For example, old "a", new "b" and
	 * confirm "b" pass. New "b" with confirm "c" sets the mismatch error.
	 */
	private boolean verifyPwd() {
		if (TextUtils.isEmpty(old_pwd) || TextUtils.isEmpty(new_pwd)
				|| TextUtils.isEmpty(confirm_new_pwd)) {
			showToast("密码不能为空");
		} else if (!new_pwd.equals(confirm_new_pwd)) {
			mEditTextNewPwd.setError("两次输入的密码不一致");
		} else if (old_pwd.equals(new_pwd)) {
			mEditTextNewPwd.setError("原密码与新密码不能相同");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void loadFinish() {
		dismissLoadingDialog();
	}
}
