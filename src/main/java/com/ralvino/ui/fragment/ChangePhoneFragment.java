/*
 * The first step of changing the phone number: the text in the single input is sent to
 * verifyPassword. On success, VerifyPhoneActivity_ is started and this activity finishes. On
 * failure, the server message is shown on the input.
 */
package com.ralvino.ui.fragment;

import com.ralvino.R;
import com.ralvino.domain.AccountLogic;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.ui.activity.VerifyPhoneActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_change_phone)
public class ChangePhoneFragment extends BaseFragment implements
		BaseLogic.DHLogicHandle {

	@ViewById(R.id.phone_input)
	MaterialEditText mTextViewPhone;// 旧密码EditText

	@StringRes
	String change_phone;

	@FragmentArg
	String phone;

	@AfterViews
	void init() {
		initView();
	}

	private void initView() {
		httpClient = getHttpClicet();
	}

	@Click(R.id.finish)
	void opClick() {
		// The text is sent untrimmed and unchecked, so an empty value still makes the request.
		String s = mTextViewPhone.getText().toString();
		showLoadingDialog();
		AccountLogic.Instance().verifyPassword(getActivity(), httpClient, this,
				s);
	}

	@Override
	public void success(int statusCode, Object responseObj) {
		BaseModel model = (BaseModel) responseObj;
		if (model.isSuccess()) {
			// No extras are passed, and the new activity is started before this one finishes.
			VerifyPhoneActivity_
					.intent(getActivity()).start();
			getActivity().finish();
		} else {
			mTextViewPhone.setError(model.getErrorMsg());
		}
	}

	@Override
	public void loadFinish() {
		dismissLoadingDialog();
	}
}
