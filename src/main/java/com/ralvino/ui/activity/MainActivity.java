/*
 * Runs a four-tab home screen: radio buttons at the bottom swap a fragment into the content area,
 * set the title bar icons and text, and show or hide a badge view for each tab. Every tab switch
 * goes through checkedTab, which records currentTabIndex, and the left and right icon click
 * handlers read that index to choose a screen. Badge data goes round a loop: updateNewMessage asks
 * TaskLogic for timed messages with this activity as handler, success posts the SystemMessageModel
 * on the default EventBus, and onEventMainThread stores it in mCacheManager before the badge
 * setters read it back. While the user is logged in, onStart and onStop start and stop
 * DHMessageService_, and onCreate runs an update check at most once a day.
 */
package com.ralvino.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvino.AppManager;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.TaskLogic;
import com.ralvino.domain.model.SystemMessageModel;
import com.ralvino.domain.model.objectmodel.EventPermissionModel;
import com.ralvino.network.ACache;
import com.ralvino.service.DHMessageService_;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.activity.base.BaseReviewsActivity;
import com.ralvino.ui.fragment.MainFocusFragment_;
import com.ralvino.ui.fragment.MainIndexFragment_;
import com.ralvino.ui.fragment.MainMessageFragment_;
import com.ralvino.ui.fragment.MainMyFragment_;
import com.ralvino.utils.DeviceUtils;
import com.ralvino.utils.DialogUtils;
import com.ralvino.utils.LogUtils;
import com.ralvino.utils.PreferencesUtils;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseReviewsActivity implements
		BaseLogic.DHLogicHandle {
	@ViewById(R.id.left_icon)
	ImageView mImageViewLeftIcon;
	@ViewById(R.id.right_icon)
	ImageView mImageViewRightIcon;
	@ViewById(R.id.title)
	TextView mTextViewTitle;

	@ViewById(R.id.main_tab_2)
	RadioButton mRadioButtonMoment;
	@ViewById(R.id.main_tab_3)
	RadioButton mRadioButtonMall;
	@ViewById(R.id.main_tab_4)
	RadioButton mRadioButtonInformation;
	@ViewById(R.id.main_tab_5)
	RadioButton mRadioButtonMyInfo;
	private static final String CHECK_UPDATE_TAG = "check_update";
	/**
	 * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
	 */
	private static final long CHECK_UPDATE_TIME = 1000 * 60 * 60 * 24;
	/**
	 * A new random value is made each time initView runs. It is passed to the focus fragment and
	 * returned by getUUID.
	 */
	private String uuid;
	private boolean isDrawerClick = false;
	/**
	 * Numbers here follow main_tab_2..5, so 1 means no tab has been opened yet; initView moves it
	 * to 3.
	 */
	private int currentTabIndex = 1;

	@ViewById(R.id.dh_toolbar)
	View mViewToolBar;
	@ViewById(R.id.information_news)
	TextView mInformationNewsTxt;
	@ViewById(R.id.my_news)
	TextView mMyNewsTxt;
	@ViewById(R.id.moment_news)
	TextView mMomentNewsTxt;
	@ViewById(R.id.product_news)
	TextView mProductNewsTxt;
	@ViewById(R.id.include_edt_txt)
	LinearLayout mLayoutEditRoot;

	@Override
	protected View getEmptyView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkUpdate();
	}

	@AfterInject
	void initData() {

	}

	@AfterViews
	void init() {

		baseinit();
		initView();
	}

	private void initView() {
		uuid = UUID.randomUUID().toString();
		httpClient = getHttpClient();
		db = getDBUtils();
		setSwipeBackEnable(false);
		getScreenDisplay().showUpNavigation(false);
		// mCacheManager must be set before any badge setter or SystemMessageModel event runs,
		// because they all call it without a null check.
		mCacheManager = NotifyCacheManager.newInstance(this);
		// toDefault shows tab 3 with cache code 1, and the next line shows it again with code -1.
		// The tab 3 fragment shown last is therefore built with isCahce(-1).
		toDefault();
		checkedTab(3, false);
		// The first timed-message request; its answer comes back through success.
		updateNewMessage();

	}

	/**
	 * A value never saved reads as -1, and -1 + 86,400,000 is far below any current time, so the
	 * first launch always checks. After a save at time t, the next check happens once now >= t +
	 * 86,400,000. The time is saved when the check is started, whatever its result.
	 */
	private void checkUpdate() {
		long updatetime = PreferencesUtils.getLong(this, CHECK_UPDATE_TAG, -1);
		long currenttime = System.currentTimeMillis();
		if (updatetime + CHECK_UPDATE_TIME <= currenttime) {
			UmengUpdateAgent.update(this);
			PreferencesUtils.putLong(this, CHECK_UPDATE_TAG, currenttime);
		}
	}

	public void setInformationNews() {
		// Any non-zero count, negative ones too, shows the tab 4 badge.
		if (mCacheManager.getInformationNews() == 0) {
			mInformationNewsTxt.setVisibility(View.GONE);
		} else {
			mInformationNewsTxt.setVisibility(View.VISIBLE);
		}
	}

	public void setMyNews() {
		if (mCacheManager.getNewFollowCount() > 0) {
			mMyNewsTxt.setVisibility(View.VISIBLE);
		} else {
			mMyNewsTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * This only ever shows the badge, when a moment item is unread or there is a new feed review.
	 * The badge is hidden again only when tab 2 is opened.
	 */
	public void setMomentNew() {
		if (mCacheManager.getReadMomentNews() >= mCacheManager.getMomentNews()
				&& !mCacheManager.hasNewFeedReview()) {
			// nothing new: a badge already shown stays until tab 2 is opened
		} else {
			mCacheManager.clearReviewTimestamp();
			mCacheManager.clearMomentNews();
			mMomentNewsTxt.setVisibility(View.VISIBLE);
		}
	}

	public void setProductDetailNews() {
	}

	/**
	 * This only ever shows the badge; only checkedTab case 3 hides it. The presell and sell
	 * timestamps are cleared right after they raise it.
	 */
	public void setProductNews() {
		if (mCacheManager.hasNewProduct()) {
			mProductNewsTxt.setVisibility(View.VISIBLE);
			mCacheManager.clearPresellTimestamp();
			mCacheManager.clearSellTimestamp();
		}
	}

	@CheckedChange({ R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4,
			R.id.main_tab_5 })
	void checkedChangedOnSomeCheckBoxs(CompoundButton btn, boolean isChecked) {
		if (isChecked) {
			switch (btn.getId()) {
			case R.id.main_tab_2:
				break;
			default:
				break;
			}
		}
	}

	private void checkedTab(int index) {
		checkedTab(index, false);

	}

	/**
	 * loadCahce becomes the isCahce code given to every fragment builder: true gives 1, false
	 * gives -1. currentTabIndex and the title icons are updated before the fragment is shown. Any
	 * exception during the switch is logged and swallowed, so a failed switch can leave the new
	 * index with the old fragment.
	 */
	private void checkedTab(int index, boolean loadCahce) {
		ImageLoader.getInstance().resume();
		try {
			final int cache_code = loadCahce ? 1 : -1;
			currentTabIndex = index;
			updateTitle(index);

			switch (index) {
			case 2: {
				// Opening tab 2 is the only place the moment badge is hidden.
				mMomentNewsTxt.setVisibility(View.GONE);
				getScreenDisplay().showFragment2Tag(
						MainFocusFragment_.builder().type(1).uuid(uuid)
								.isCahce(cache_code).build(),
						"MainFocusFragment_");

				mTextViewTitle.setText("动态");
			}
				break;
			case 3: {
				mProductNewsTxt.setVisibility(View.GONE);
				getScreenDisplay().showFragment2Tag(
						MainIndexFragment_.builder().attribute("online")
								.itemTabName("sell").isCahce(cache_code)
								.build(), "商城");
				mTextViewTitle.setText("项目");
			}
				break;
			case 4: {
				// The badge must be checked before the line below hides it: the cache entry is
				// removed only when the badge was showing.
				if (mInformationNewsTxt.getVisibility() == View.VISIBLE) {
					ACache.get(this).remove("1000003");
				}
				mInformationNewsTxt.setVisibility(View.GONE);
				getScreenDisplay().showFragment2Tag(
						MainMessageFragment_.builder().isCahce(cache_code)
								.build(), "消息");
				mTextViewTitle.setText("消息");
				// Tab 4 asks for new messages each time it is opened.
				updateNewMessage();
			}
				break;
			case 5: {
				getScreenDisplay().showFragment2Tag(
						MainMyFragment_.builder().isCahce(cache_code).build(),
						"我");
				mTextViewTitle.setText("我的");
				mMyNewsTxt.setVisibility(View.GONE);
			}

			default:
				break;
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
	}

	private void toDefault() {
		// performClick marks the mall radio button as checked, so the buttons match the tab that
		// is loaded next.
		mRadioButtonMall.performClick();
		checkedTab(3, true);
	}

	/**
	 * Tabs 2 and 3 show both icons with their own drawables. Tabs 4 and 5 make them INVISIBLE,
	 * which keeps their space in the toolbar. Any other index leaves the icons as they were.
	 */
	private void updateTitle(int index) {
		switch (index) {
		case 2:
			mImageViewLeftIcon.setVisibility(View.VISIBLE);
			mImageViewLeftIcon.setImageResource(R.drawable.ic_action_daren);
			mImageViewRightIcon.setVisibility(View.VISIBLE);
			mImageViewRightIcon.setImageResource(R.drawable.ic_action_camera);

			break;
		case 3:
			mImageViewLeftIcon.setVisibility(View.VISIBLE);
			mImageViewLeftIcon.setImageResource(R.drawable.ic_action_edit);
			mImageViewRightIcon.setVisibility(View.VISIBLE);
			mImageViewRightIcon
					.setImageResource(R.drawable.ic_action_main_search);
			break;
		case 4:
			mImageViewLeftIcon.setVisibility(View.INVISIBLE);
			mImageViewRightIcon.setVisibility(View.INVISIBLE);
			break;

		case 5:
			mImageViewLeftIcon.setVisibility(View.INVISIBLE);
			mImageViewRightIcon.setVisibility(View.INVISIBLE);
			break;

		}
	}

	private NotifyCacheManager mCacheManager;
	private DbUtils db;

	/**
	 * Passing this as the DHLogicHandle routes the reply to success and loadFinish.
	 */
	private void updateNewMessage() {
		TaskLogic.Instance().getTimingMsg(getApplication(), getHttpClient(),
				this);
	}

	@Touch(R.id.main_tab_2)
	void tab2OnTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isIslogin()) {
				toHome(256);
				return;
			}

			if (!mRadioButtonMoment.isChecked()) {
				mRadioButtonMoment.performClick();
				checkedTab(2, true);
			} else {

				checkedTab(2, false);
			}
			break;

		case MotionEvent.ACTION_MOVE:

			break;

		case MotionEvent.ACTION_UP:

			break;
		default:
			break;
		}
	}

	/**
	 * Unlike tabs 2, 4 and 5, this tab has no login check.
	 */
	@Touch(R.id.main_tab_3)
	void tab3OnTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mRadioButtonMall.isChecked()) {
				mRadioButtonMall.performClick();
				checkedTab(3, true);
			} else {
				checkedTab(3, false);
			}
			break;

		case MotionEvent.ACTION_MOVE:

			break;

		case MotionEvent.ACTION_UP:

			break;
		default:
			break;
		}
	}

	@Touch(R.id.main_tab_4)
	void tab4OnTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isIslogin()) {
				toHome(256);
				return;
			}
			if (!mRadioButtonInformation.isChecked()) {
				mRadioButtonInformation.performClick();

				// A visible badge selects cache code -1 when the tab is first selected; with no
				// badge the code is 1.
				if (mInformationNewsTxt.getVisibility() == View.VISIBLE) {
					checkedTab(4, false);
				} else {
					checkedTab(4, true);
				}
			} else {
				checkedTab(4, false);
			}
			break;

		case MotionEvent.ACTION_MOVE:

			break;

		case MotionEvent.ACTION_UP:

			break;
		default:
			break;
		}
	}

	@Touch(R.id.main_tab_5)
	void tab5OnTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isIslogin()) {
				toHome(256);
				return;
			}
			if (!mRadioButtonMyInfo.isChecked()) {
				mRadioButtonMyInfo.performClick();
				// Same rule as tab 4, keyed on the tab 5 badge.
				if (mMyNewsTxt.getVisibility() == View.VISIBLE) {
					checkedTab(5, false);
				} else {
					checkedTab(5, true);
				}

			} else {

				checkedTab(5, false);
			}
			break;

		case MotionEvent.ACTION_MOVE:

			break;

		case MotionEvent.ACTION_UP:

			break;
		default:
			break;
		}
	}

	/**
	 * The action depends on currentTabIndex: tab 3 opens a web page, tab 2 opens GeekActivity_ for
	 * the current user. Tabs 4 and 5 do nothing, and their icons are invisible anyway.
	 */
	@Click(R.id.left_icon)
	void leftIconClick() {
		LogUtils.d("info:" + DeviceUtils.getDeviceInfo(this));
		if (currentTabIndex == 3) {
			try {
				WebViewActivity_
						.intent(this)
						.title("发布项目")
						.url("http://mobile.crowdfund.example/projects/new?screen=mobile_client")
						.t("2").start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (currentTabIndex == 2) {
			GeekActivity_.intent(this).uid(getCurrentUserId()).start();
		}
	}

	/**
	 * Tab 2 opens the upload screen as type 5 without the image picker; tab 3 opens
	 * ExploreActivity_.
	 */
	@Click(R.id.right_icon)
	void rightIconClick() {

		if (currentTabIndex == 2) {
			UploadImageActivity_.intent(this).title("分享").type(5)
					.showPickImage(false).start();
		} else if (currentTabIndex == 3) {
			ExploreActivity_.intent(this).start();
		}

	}

	@Override
	public void onBackPressed() {
		// Back exits the whole app through AppManager rather than finishing only this activity.
		AppManager.getAppManager().AppExit(this);
	}

	public void onEventMainThread(StringChangedEvent event) {
		if (event.type == EventManager.EVENT_SHOW_TOAST) {
			showToast(event.str);
		} else if (event.type == EventManager.EVENT_UPDATE_MSG) {
			updateNewMessage();
		}
	}

	public void onEventMainThread(SystemMessageModel event) {
		// The notify data is stored before the badges are refreshed, because the setters read
		// from mCacheManager.
		mCacheManager.saveCache(event.getNotify());
		setInformationNews();
		setMyNews();
		setMomentNew();
		setProductNews();
	}

	/**
	 * Only type 1028 is handled. Permission 128 exits the app and then opens HomeActivity_ for
	 * login. Permission 256 opens login as a popup without exiting. Any other value is ignored.
	 */
	public void onEventMainThread(EventPermissionModel event) {
		if (event.getType() == 1028) {
			int permission = event.getPermission();
			if (permission == 128) {
				AppManager.getAppManager().AppExit(this);
				HomeActivity_.intent(this).toLogin(true).start();
			} else if (permission == 256) {
				HomeActivity_.intent(this).toLogin(true).isPopLogin(true)
						.start();
			}
		}
	}

	@Override
	protected LinearLayout getRootLayout() {
		return mLayoutEditRoot;
	}

	@Override
	protected String getUUID() {
		// Null until initView has run.
		return uuid;
	}

	@Override
	protected View getListView() {
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The stored counter starts at 0 and goes up by one on each logged-in start while it is
		// below 2, and the dialog shows only when it reads 1. Trace: 0 gives no dialog and becomes
		// 1; 1 shows the dialog and becomes 2; from 2 on nothing happens.
		if(PreferencesUtils.getInt(this, PreferencesUtils.IS_SHOW_TIP_IMAGE, 0)<2&&isIslogin()){
			if(PreferencesUtils.getInt(this, PreferencesUtils.IS_SHOW_TIP_IMAGE, 0)==1){
				new DialogUtils().createTipDialog(this,R.drawable.tip1_image).show();	
			}
			PreferencesUtils.putInt(this, PreferencesUtils.IS_SHOW_TIP_IMAGE, PreferencesUtils.getInt(this, PreferencesUtils.IS_SHOW_TIP_IMAGE, 0)+1);
		}
		if(isIslogin()){
			DHMessageService_.intent(this).start();		
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The login state is read again here, so the service is stopped only if the user is logged
		// in at stop time.
		if(isIslogin()){
			DHMessageService_.intent(this).stop();		
		}
	}

	@Override
	public void success(int statusCode, Object responseObj) {
		// The response is cast without a check, so any other type throws ClassCastException.
		// Posting it again on EventBus makes onEventMainThread do the badge update on the main
		// thread. statusCode is not used.
		SystemMessageModel model = (SystemMessageModel) responseObj;
		EventBus.getDefault().post(model);
	}

	@Override
	public void loadFinish() {
	}
}
