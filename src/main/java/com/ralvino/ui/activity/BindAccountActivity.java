/*
 * Shows a fixed title and hosts one BindAccountFragment_. The fragment is built from the uid,
 * provider and account_id extras, which are passed to it as they arrive. init sets the title
 * before adding the fragment under the tag "BindAccountFragment_".
 */
package com.ralvino.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.BindAccountFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity_framlayout)
public class BindAccountActivity extends BaseActivity{
	
	@Extra
	String uid;
	
	@Extra
	String provider;
	
	@Extra
	String account_id;
	
	@ViewById(R.id.mid_title)
	TextView mTextViewTitle;

	@AfterViews
	void init(){
		initTitle();
		initView();
	}
	
	private void initTitle(){
		mTextViewTitle.setText("绑定账户");
	}
	
	private void initView(){
		// The extras go in unchecked, so a missing extra reaches the fragment as null.
		getScreenDisplay().showFragment2Tag(
				BindAccountFragment_.builder().
				uid(uid).
				provider(provider).
				account_id(account_id).
				build(), 
				"BindAccountFragment_");
	}
	
	@Override
	protected View getEmptyView() {
		return null;
	}
}
