/*
 * Shows a user's profile page: a header view on top of a sticky layout, with a three-tab pager
 * below whose fragments list that user's items. The uid extra goes to the header and to every tab
 * fragment. The header's data comes from a user-info request. Its success callback fills the
 * header, feeds the share dialog and, when type is 0, fades the content in and sizes the sticky
 * top area. Page changes and event-bus messages keep the header's checked tab and the pager in
 * step, and some messages reload the header data.
 */
package com.ralvino.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.CacheFragmentStatePagerAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.MyUserModel;
import com.ralvino.domain.model.objectmodel.UserModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.activity.base.BaseReviewsActivity;
import com.ralvino.ui.fragment.UserPageTab1Fragment_;
import com.ralvino.ui.fragment.UserPageTab2Fragment_;
import com.ralvino.ui.view.HeaderUserHomePage;
import com.ralvino.ui.view.HeaderUserHomePage_;
import com.ralvino.umenglib.wxapi.model.ShareContentModel;
import com.ralvino.utils.LogUtils;
import com.ralvino.widget.DHShareDialog;
import com.ralvino.widget.SimpleViewPagerIndicator;
import com.ralvino.widget.StickyNavLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 带列表的个人主页
 * 
 */
@EActivity(R.layout.activity_user_home_page)
public class UserHomePageActivity extends BaseReviewsActivity implements
		BaseLogic.DHLogicHandle {

	/**
	 * Id of the user whose page is shown; passed to the header, to each tab fragment, to the
	 * user-info request and into the share link.
	 */
	@Extra
	String uid;
	
	/**
	 * When true, the sticky header is collapsed once the content has been shown.
	 */
	@Extra
	boolean isHideHeader;
	/**
	 * Only 0 makes success() fill the header and reveal the content; other values leave the
	 * content view as the layout set it.
	 */
	@Extra
	int type;

	@ViewById(R.id.mid_title)
	TextView mTextViewTitle;

	@ViewById(R.id.content_view)
	StickyNavLayout mContentView;

	@ViewById(R.id.id_stickynavlayout_topview)
	RelativeLayout mLayoutTopView;

	@ViewById(R.id.id_stickynavlayout_viewpager)
	ViewPager mViewPager;
	private NavigationAdapter mPagerAdapter;

	@ViewById(R.id.id_stickynavlayout_indicator)
	SimpleViewPagerIndicator mIndicator;

	@ViewById(R.id.include_edt_txt)
	LinearLayout mLayoutEditRoot;
	
	@ViewById(R.id.right_text)
	TextView mTextViewShare;
	

	private HeaderUserHomePage header;

	@ViewById(R.id.float_view)
	View view;
	
	private MyUserModel model;
	
    private DHShareDialog shareDialog;

	/**
	 * Indicator labels, in the same order as the adapter's pages.
	 */
	private String[] mTitles = { "动态", "发起", "支持" };

	/**
	 * Index of the last selected page, set in onPageSelected.
	 */
	private int currentTab;

	@AfterViews
	void init() {
		initTitle();
		initView();
	}

	private void initTitle() {
		mTextViewTitle.setText("个人主页");
	}

	private void initView() {
		httpClient = getHttpClient();
		shareDialog = new DHShareDialog(this, this);
		mIndicator.setTitles(mTitles);
		mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
		// Keeps every page within two of the current one alive, which with three pages is all of
		// them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				currentTab = position;
				// The header's tabs count from 1, so page 0 checks header tab 1.
				header.setChecked(position + 1);
				// After 500 ms, only the fragment of the page just selected is scrolled to its
				// top. The casts follow createItem, where page 0 is a UserPageTab1Fragment_ and
				// pages 1 and 2 are UserPageTab2Fragment_.
				header.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						UserPageTab1Fragment_ f0 = (UserPageTab1Fragment_) mPagerAdapter
								.getItemAt(0);
						UserPageTab2Fragment_ f1 = (UserPageTab2Fragment_) mPagerAdapter
								.getItemAt(1);
						UserPageTab2Fragment_ f2 = (UserPageTab2Fragment_) mPagerAdapter
								.getItemAt(2);
						if (position == 0) {
							f0.scrollTop();
						} else if (position == 1) {
							f1.scrollTop();
						} else if (position == 2) {
							f2.scrollTop();
						}
					}
				}, 500);
				
				reset();
			}

			@Override
			public void onPageScrolled(int arg0, float positionOffset,
			        int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Calls reset() on each finger-down on the float view; returning false leaves the touch
		// event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					reset();
					break;

				default:
					break;
				}
				return false;
			}
		});
		// The header is built and attached before the first load, because success() and the event
		// handlers write into it; setChecked(1) matches the pager starting on page 0.
		header = HeaderUserHomePage_.build(UserHomePageActivity.this);
		header.setUid(uid);
		header.setChecked(1);
		mLayoutTopView.addView(header);

		// The dialog is dismissed in loadFinish() once the request ends.
		showLoadingDialog();
		loadHeaderModel();
	}
	
	/**
	 * Builds the share entry from the loaded user: the link ends in the uid, the title is the
	 * user's name followed by the page suffix, the summary is the intro and the image is the
	 * avatar.
	 */
	private ShareContentModel getShareData(UserModel detailsModel) {
		ShareContentModel model = new ShareContentModel();
        String contentUrl = "http://www.crowdfund.example//" + uid;
		model.setContentUrl(contentUrl);
		model.setName(detailsModel.getName() + "的个人主页");
		model.setSammary(detailsModel.getIntro());
		model.setImageUrl(detailsModel.getAvatar());
		return model;
	}

	/**
	 * Pager adapter with three fixed pages; the count and titles come from TITLES, and createItem
	 * picks the fragment type per position.
	 */
	private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

		private final String[] TITLES = { "动态", "发起", "支持" };

		private int mScrollY;

		public NavigationAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setScrollY(int scrollY) {
			mScrollY = scrollY;
		}

		@Override
		protected Fragment createItem(int position) {
			Fragment fragment;
			// Page 0 gets UserPageTab1Fragment_, page 1 gets a UserPageTab2Fragment_ with type 3,
			// and any other position (only 2, given the count) gets one with type 2.
			switch (position) {
			case 0:
				fragment = UserPageTab1Fragment_.builder().uid(uid).build();
				break;
			case 1:
				fragment = UserPageTab2Fragment_.builder().uid(uid).type(3)
						.build();
				break;
			default:
				fragment = UserPageTab2Fragment_.builder().uid(uid).type(2)
						.build();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Click(R.id.right_text)
	void shareClick() {
		shareDialog.show();
	}
	
	@Override
	protected LinearLayout getRootLayout() {
		return mLayoutEditRoot;
	}

	/**
	 * Both overrides read from page 0's fragment, which createItem always builds as
	 * UserPageTab1Fragment_, whichever page is showing.
	 */
	@Override
	protected String getUUID() {
		UserPageTab1Fragment_ f0 = (UserPageTab1Fragment_) mPagerAdapter
				.getItemAt(0);
		LogUtils.d("uuid" + f0.getUUID());
		return f0.getUUID();
	}

	@Override
	protected View getListView() {
		UserPageTab1Fragment_ f0 = (UserPageTab1Fragment_) mPagerAdapter
				.getItemAt(0);
		return f0.getListView();
	}

	/**
	 * Tab messages switch pages without the slide animation, and onPageSelected updates the header
	 * when the page changes. "refresh_user_home_page" is posted by UserInfoActivity after a
	 * non-user-info success and reloads the header here.
	 */
	public void onEventMainThread(String info) {
		if (TextUtils.equals(info, "to_user_page_tab1")) {
			mViewPager.setCurrentItem(0, false);
		} else if (TextUtils.equals(info, "to_user_page_tab2")) {
			mViewPager.setCurrentItem(1, false);
		} else if (TextUtils.equals(info, "to_user_page_tab3")) {
			mViewPager.setCurrentItem(2, false);
		} else if (info.equals("refresh_user_home_page")) {
			loadHeaderModel();
		}
	}
	
	/**
	 * A name edit reloads the whole user model; address and signature edits patch the header
	 * directly with the new text in event.str.
	 */
	public void onEventMainThread(StringChangedEvent event) {
     if (event.type == EventManager.EVENT_EDIT_USER_NAME) {
		loadHeaderModel();
     } else if(event.type == EventManager.EVENT_EDIT_USER_ADDRESS) {
    	 header.updateAddress(event.str);
     } else if(event.type == EventManager.EVENT_EDIT_USER_SIGNATUR) {
    	 header.updateSignatur(event.str);
     }
	}

	/**
	 * This activity is passed as the handler, so the result arrives in its success() and
	 * loadFinish().
	 */
	private void loadHeaderModel() {
		MyLogic.Instance().getUserInfo(this, httpClient, this, uid);
	}
	
	public MyUserModel getHeaderModel() {
		return model;
	}

	@Override
	public void success(int taskId, Object obj) {
		if (obj instanceof MyUserModel) {
			model = (MyUserModel) obj;
			// Runs on every successful load, including reloads from events, so the share data
			// follows the latest name, intro and avatar.
			shareDialog.addShareData(getShareData(model.getUser()));
			if(type == 0) {
				header.setData(model.getUser());
				// The content fades from fully transparent to opaque over one second as it is made
				// visible.
				AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
				alphaAnimation.setDuration(1000);
				     mContentView.setAnimation(alphaAnimation);
				mContentView.setVisibility(View.VISIBLE);
				// The 300 ms delay lets the top view be laid out with the new header data before
				// its height is read and given to the sticky layout as the top height.
				mTextViewTitle.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						baseinit();
						LogUtils.d("top-height:" + mLayoutTopView.getHeight());
						mContentView.updateTopHeight(mLayoutTopView.getHeight());
						if(isHideHeader) {
							mContentView.hideHeader();
						}
					}
				}, 300);
			}
		}
	}

	@Override
	public void loadFinish() {
		// Dismisses the dialog shown in initView.
		dismissLoadingDialog();

	}

	@Override
	protected View getEmptyView() {
		return null;
	}

}
