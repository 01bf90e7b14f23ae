/*
 * Shows one account-settings fragment, chosen by the int extra type. Type 1 is email, 2 phone, 3
 * password, 4 to 6 unlink a provider, and 7 real-name verification. init calls initTitle,
 * initView, then toFragment. initView must run before toFragment because case 7 reads uid and
 * detail_status, which AccountManager loads there. Only type 7 shows a right-hand button, which
 * opens a help ticket screen.
 */
package com.ralvino.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.ChangeEmailFragment_;
import com.ralvino.ui.fragment.ChangePasswordFragment_;
import com.ralvino.ui.fragment.ChangePhoneFragment_;
import com.ralvino.ui.fragment.DisconnectOAuthFragment_;
import com.ralvino.ui.fragment.IdentificationFragment_;
import com.ralvino.utils.LogUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity_framlayout)
public class AccountSettingActivity extends BaseActivity{
	
	@Extra
	String email;
	
	@Extra
	String phone;
	
	@Extra
	int type;
	
	@ViewById(R.id.mid_title)
	TextView mTextViewTitle;
	
	@ViewById(R.id.right_text)
	TextView mTextViewRight;
	
	private String title;
	
	/**
	 * Created in initView, which is also the only place that sets uid and detail_status.
	 */
	private AccountManager manager;
	private String uid;
	private String detail_status;
	
	@AfterViews
	void init(){
		initTitle();
		initView();
		toFragment();
	}
	
	private void initView(){
	    manager = new AccountManager(this);
	    uid = manager.getUserId();
	    detail_status = manager.getDetailStatus();
	}

	private void initTitle(){
		getScreenDisplay().showUpNavigation(true);
		
		
		
		// Only type 7 gets the visible right-hand text; for every other type it stays as laid out.
		if(type == 7) {
		    mTextViewRight.setVisibility(View.VISIBLE);
		    mTextViewRight.setText("咨询");
		}
	}
	
	@Click(R.id.right_text)
	void rightClick() {
	    if(type == 7) { //实名认证状态跳转会话
	        // Launches UploadImageActivity as type 3 with service_type "answer" and no order id.
	        // The same text is used for both title and tag.
	        UploadImageActivity_.intent(this).title("使用帮助 - 实名认证")
            .type(3)
            .tag("使用帮助 - 实名认证")
            .order_id(null)
            .url("http://mobile.sample-shop.example/api/v4/tickets/new")
            .service_type("answer")
            .start();
	    }
	}
	
	/**
	 * For a type outside 1 to 7, f and title both stay null and are still passed to setText and
	 * showFragment2Tag.
	 */
	private void toFragment(){
		Fragment f = null;
		switch (type) {
		case 1:
			f = ChangeEmailFragment_.builder().email(email).build();
			title = "绑定邮箱";
			break;
		case 2:
			// The phone fragment receives the phone extra.
			f = ChangePhoneFragment_.builder().phone(phone).build();
			title = "登录手机";
			break;
		case 3:
			f = ChangePasswordFragment_.builder().build();
			title = "修改密码";
			break;
		case 4:
			// Cases 4, 5 and 6 build the same fragment with the same title; only the provider
			// string differs.
			f = DisconnectOAuthFragment_.builder().provider("sina").build();
			title = "解除关联";
			break;
		case 5:
			f = DisconnectOAuthFragment_.builder().provider("wxsession").build();
			title = "解除关联";
			break;
		case 6:
			f = DisconnectOAuthFragment_.builder().provider("qzone").build();
			title = "解除关联";
			break;
		case 7:
		    LogUtils.d("detail_status:"+detail_status);
			f = IdentificationFragment_.builder().uid(uid).status(detail_status).build();
			title = "实名认证";
			break;
		default:
			break;
		}
		mTextViewTitle.setText(title);
		getScreenDisplay().showFragment2Tag(f, "AccountSettingActivity");
	}
	
	@Override
	protected View getEmptyView() {
		return null;
	}
}
