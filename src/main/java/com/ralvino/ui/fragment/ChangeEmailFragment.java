/*
 * Changes or binds the account email through one input whose role depends on flag. With an email
 * argument it starts at flag 0, where the field takes the current password for verifyPassword. A
 * successful reply with typee "1" switches to flag 1, where the same field takes the new email for
 * bindEmail. With an empty argument it starts directly at flag 1. A successful bind posts
 * "refresh_my_account" on the EventBus and closes the activity.
 */
package com.ralvino.ui.fragment;

import android.text.InputType;
import android.text.TextUtils;

import com.ralvino.R;
import com.ralvino.domain.AccountLogic;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.ui.fragment.base.UserBaseFragment;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_change_email)
public class ChangeEmailFragment extends UserBaseFragment implements
		BaseLogic.DHLogicHandle {

	@ViewById(R.id.email_input)
	MaterialEditText mTextViewEmail;// 密码EditText

	@StringRes
	String input_old_pwd;

	@StringRes
	String bind_email;

	@StringRes
	String change_email;

	@StringRes
	String input_new_email;

	@FragmentArg
	String email;

	/**
	 * 0 means the field holds the password to verify; 1 means it holds the email to bind. opClick
	 * and the callbacks branch on this value.
	 */
	int flag;

	@AfterViews
	void init() {
		initView();
	}

	private void initView() {
		httpClient = getHttpClicet();
		// A null or empty email argument skips the password step.
		if (TextUtils.isEmpty(email)) {
			setFlag(1);
		} else {
			setFlag(0);
		}
	}

	/**
	 * Every switch clears the text and replaces the title, input type, hint and floating label, so
	 * the password typed at flag 0 does not carry into the email step.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
		if (flag == 0) {
			mTextViewEmail.setText("");
			getDisplay().setActionBarTitle(change_email);

			mTextViewEmail.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mTextViewEmail.setHint(input_old_pwd);
			mTextViewEmail.setFloatingLabelText(input_old_pwd);
		} else if (flag == 1) {
			mTextViewEmail.setText("");
			getDisplay().setActionBarTitle(bind_email);
			// The variation flag is set together with TYPE_CLASS_TEXT, as the flag-0 branch uses.
			mTextViewEmail.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mTextViewEmail.setHint(input_new_email);
			mTextViewEmail.setFloatingLabelText(input_new_email);

		}
	}

	@Click(R.id.finish)
	void opClick() {
		String s = mTextViewEmail.getText().toString();

		// Any flag other than 0 takes the bind path.
		if (flag == 0) {
			showLoadingDialog();
			AccountLogic.Instance().verifyPassword(getActivity(), httpClient,
					this, s);
		} else {
			showLoadingDialog();
			AccountLogic.Instance().bindEmail(getActivity(), httpClient, this,
					s);
		}
	}

	@Override
	public void success(int statusCode, Object responseObj) {
		BaseModel model = (BaseModel) responseObj;
		if (model.isSuccess()) {
			// A typee of "1" marks the password-verify reply, which moves on to the email step.
			// Any other successful reply is treated as the bind result.
			if (model.getTypee().equals("1")) {
				setFlag(1);
			} else {
				showToast("绑定成功");
				EventBus.getDefault().post("refresh_my_account");
				getActivity().finish();
			}
		} else {
			// A failure shows the server message on the single field, whichever step is active.
			mTextViewEmail.setError(model.getErrorMsg());
		}
	}

	@Override
	public void loadFinish() {
		dismissLoadingDialog();
	}
}
