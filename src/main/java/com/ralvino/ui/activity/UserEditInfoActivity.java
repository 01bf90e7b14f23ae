/*
 * Opens an editor for a single profile field. The int "type" extra 1–4 picks nickname, gender,
 * address or signature, and that fragment is filled from the matching extras. It is shown under
 * the tag "UserEditInfoActivity" with a title that matches the choice. The right-hand "save" text
 * finds that fragment, checks its generated class and calls its save. StringChangedEvent
 * deliveries update the activity's name and gender fields.
 */
package com.ralvino.ui.activity;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.EditUserAddressFragment;
import com.ralvino.ui.fragment.EditUserAddressFragment_;
import com.ralvino.ui.fragment.EditUserGenderFragment;
import com.ralvino.ui.fragment.EditUserGenderFragment_;
import com.ralvino.ui.fragment.EditUserNameFragment;
import com.ralvino.ui.fragment.EditUserNameFragment_;
import com.ralvino.ui.fragment.EditUserSignatur;
import com.ralvino.ui.fragment.EditUserSignatur_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity_framlayout)
public class UserEditInfoActivity extends BaseActivity {

	@ViewById(R.id.mid_title)
	TextView mTextViewTitle;

	@ViewById(R.id.right_text)
	TextView mTextViewText;

	@Extra
	int type;

	@Extra
	String name;

	@Extra
	String genderValue;

	@Extra
	String province;

	@Extra
	String city;

	@Extra
	String signatur;

	/**
	 * Set by init's switch and stays null for a type outside 1–4.
	 */
	private String title;

	@AfterViews
	void init() {

		// Stays null when type is not 1–4, and that null is then passed to showFragment2Tag.
		Fragment fragment = null;
		switch (type) {
		case 1:
			fragment = EditUserNameFragment_.builder().name(name).build();
			title = "修改昵称";
			break;
		case 2:
			// The gender extra is passed to the fragment under the name gendertype.
			fragment = EditUserGenderFragment_.builder().gendertype(genderValue)
					.build();
			title = "修改性别";
			break;
		case 3:
			fragment = EditUserAddressFragment_.builder().province(province)
					.city(city).build();
			title = "修改地址";
			break;
		case 4:
			fragment = EditUserSignatur_.builder().signatur(signatur).build();
			title = "修改个性签名";
			break;
		default:
			break;
		}
		mTextViewTitle.setText(title);
		mTextViewText.setVisibility(View.VISIBLE);
		mTextViewText.setText("保存");

		// saveClick looks up this exact tag.
		getScreenDisplay().showFragment2Tag(fragment, "UserEditInfoActivity");
	}

	public void onEventMainThread(StringChangedEvent event) {
		// A name event replaces name. A gender event maps the text to a code: "男" gives "1", "女"
		// gives "0" and any other text gives "2".
		if (event.type == EventManager.EVENT_EDIT_USER_NAME) {
			this.name = event.str;
		} else if (event.type == EventManager.EVENT_EDIT_USER_GENDER) {

			if (event.str.equals("男")) {
				this.genderValue = "1";
			} else if (event.str.equals("女")) {
				this.genderValue = "0";
			} else {
				this.genderValue = "2";
			}
		}
	}

	@Click(R.id.right_text)
	void saveClick() {

		// If nothing is found, the lookup gives null, instanceof is false for every branch, and
		// nothing is saved.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				"UserEditInfoActivity");
		
		
		// Checks the generated subclasses, then casts to the base fragment type to call save.
		if(fragment instanceof EditUserNameFragment_){
			EditUserNameFragment editUserNameFragment = (EditUserNameFragment)fragment;
			editUserNameFragment.save();
		}else if(fragment instanceof EditUserGenderFragment_){
			EditUserGenderFragment editUserGenderFragment = (EditUserGenderFragment)fragment;
			editUserGenderFragment.save();
		}else if(fragment instanceof EditUserAddressFragment_){
			EditUserAddressFragment editUserAddressFragment = (EditUserAddressFragment)fragment;
			editUserAddressFragment.save();
		}else if(fragment instanceof EditUserSignatur_){
			EditUserSignatur editUserSignatur = (EditUserSignatur)fragment;
			editUserSignatur.save();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_save, menu);
		// Returning true lets the inflated save menu show.
		return true;
	}

	@Override
	protected View getEmptyView() {
		return null;
	}

}
