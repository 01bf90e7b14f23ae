/*
 * Shows one of fourteen list or settings fragments in a single container, chosen by the int extra
 * type. init sets up the title bar first and then calls toFragment, which builds the fragment from
 * the extras, sets the title and shows the fragment under a tag that is used later to find it
 * again. Types 3 and 13 also show a right-hand text button, and its click handler branches on the
 * same type.
 */
package com.ralvino.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.InviteFriendsFragment_;
import com.ralvino.ui.fragment.MainProductItemFragment_;
import com.ralvino.ui.fragment.MyAccountSettingFragment_;
import com.ralvino.ui.fragment.MyCouponsFragment_;
import com.ralvino.ui.fragment.MyFollowingFragment_;
import com.ralvino.ui.fragment.MyMoneyInfoFragment_;
import com.ralvino.ui.fragment.MyNoticeSettingFragment_;
import com.ralvino.ui.fragment.MyPointsFragment_;
import com.ralvino.ui.fragment.ReviewsListFragment_;
import com.ralvino.ui.fragment.WishListFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.base_activity_framlayout)
public class MyOperationActivity extends BaseActivity  {
	@Extra
	int type;
	@Extra
	String uid;
	@Extra
	String mtitle;
	@Extra
	String time;
	@Extra
	String amout;
	@Extra
	String money;
	@Extra
	boolean isShowDialog;
	@ViewById(R.id.mid_title)
	TextView mTextViewTitle;
	@ViewById(R.id.right_text)
	TextView mTextViewRight;
	
	private String title;
	private String tag;
	
	@StringRes
	String evaluate;
	/**
	 * The right-hand button and up navigation are set before toFragment shows the fragment.
	 */
	@AfterViews
	void init(){
		initTitle();
		initView();
		toFragment();
	}
	private void initView() {
		
	}
	
	private void initTitle() {
		if(type==3){
			mTextViewRight.setVisibility(View.VISIBLE);
			mTextViewRight.setText("说明");
		}else if(type==13){
			mTextViewRight.setVisibility(View.VISIBLE);
			mTextViewRight.setText("筛选");
		}else{
			mTextViewRight.setVisibility(View.GONE);
		}
		
		getScreenDisplay().showUpNavigation(true);
	}
	/**
	 * The same fragment classes serve several types through a builder argument. Types 4, 5 and 13
	 * build MyFollowingFragment_ with "1", "2" and "3". Types 10, 12 and 14 build
	 * WishListFragment_ with 1, 2 and 3. Each class always gets the same tag, so findFragmentByTag
	 * can find it by class.
	 */
	private void toFragment(){
		Fragment f = null;
		switch (type) {
		case 1:
			f = MainProductItemFragment_.builder().itemTabName("liked").attribute(null).build();
			title = "我的心愿";
			tag = "MainProductItemFragment_";
			break;
		case 2:
			f = MyCouponsFragment_.builder().isShowDialog(isShowDialog).amout(amout).time(time).build();
			title = "我的红包";
			tag = "MyCouponsFragment_";
			break;
		case 3:
			f = MyPointsFragment_.builder().build();
			title = "我的积分";
			tag = "MyPointsFragment_";
			break;
		case 4:
			f = MyFollowingFragment_.builder().uid(uid).type("1").build();
			title = "我关注的";
			tag = "MyFollowingFragment_";
			break;
		case 5:
			f = MyFollowingFragment_.builder().uid(uid).type("2").build();
			title = "我的粉丝";
			tag = "MyFollowingFragment_";
			break;
		case 6:
			f = InviteFriendsFragment_.builder().build();
			title = "邀请好友";
			tag = "InviteFriendsFragment_";
			break;
		case 7:
			f = MyNoticeSettingFragment_.builder().build();
			title = "通知设置";
			tag = "MyNoticeSettingFragment_";
			break;
		case 8:
			f = MyAccountSettingFragment_.builder().build();
			title = "账户设置";
			tag = "MyAccountSettingFragment_";
			break;
		case 9:
			f = ReviewsListFragment_.builder().uid(uid).build();
			// evaluate is injected by @StringRes from the string resource named after the field.
			title = evaluate;
			tag = "ReviewsListFragment_";
			break;
		case 10:
		{
			f = WishListFragment_.builder().uid(uid).type(1).build();
			title = "心愿";
			tag = "WishListFragment_";
		}
			break;
		case 11:
			f = MyMoneyInfoFragment_.builder().money(money).build();
			title = "账户明细";
			tag = "MyMoneyInfoFragment_";
			break;
		case 12:
		{
			f = WishListFragment_.builder().uid(uid).type(2).build();
			title = "支持";
			tag = "WishListFragment_";
		}
			break;	
		case 13:
			f = MyFollowingFragment_.builder().uid(uid).type("3").build();
			title = "达人";
			tag = "MyFollowingFragment_";
			break;
		case 14:
		{
			f = WishListFragment_.builder().uid(uid).type(3).build();
			title = "发起";
			tag = "WishListFragment_";
		}
			break;		
		}
		// A non-empty mtitle extra overrides the default title. For example, type 4 with mtitle
		// "X" shows "X"; with mtitle empty or null it shows the type 4 title.
		mTextViewTitle.setText(TextUtils.isEmpty(mtitle)?title:mtitle);
			getScreenDisplay().showFragment2Tag(f,
					tag);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("MyAccountSettingFragment_");
		if(fragment!=null&&fragment instanceof MyAccountSettingFragment_){
			MyAccountSettingFragment_ fragment_  = (MyAccountSettingFragment_) fragment;
			fragment_.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	protected View getEmptyView() {
		return null;
	}
	@Click(R.id.right_text)
	void rightClick(){
		// Type 3 opens the points explanation page in WebViewActivity_.
		if(type==3){
			WebViewActivity_.intent(this).title("积分说明").url("http://mobile.crowdfund.example/guidelines/score").start();
		}else if(type==13){
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("MyFollowingFragment_");
			if(fragment instanceof MyFollowingFragment_){
				MyFollowingFragment_ fragment_ = (MyFollowingFragment_) fragment;
			}
		}
	}
}
