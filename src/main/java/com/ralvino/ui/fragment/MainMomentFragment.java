/*
 * Hosts three tab pages in a ViewPager driven by a SlidingTabLayout, with each page a child
 * fragment built by NavigationAdapter. Each run of initView creates two random UUIDs and hands the
 * first to page 0 and the second to page 1. Selecting tab 0 or 1 posts the matching UUID on
 * EventBus as EVENT_SEND_UUID, and one for tab 0 is posted when setup ends. Every scroll-state
 * change posts EVENT_SEND_MSG_RESET, and getFragment returns the adapter's item for the last
 * selected tab.
 */
package com.ralvino.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.adapter.CacheFragmentStatePagerAdapter;
import com.ralvino.domain.model.objectmodel.EventObjectReviewsModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.widget.SlidingTabLayout;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * 时刻主界面
 */
@EFragment(R.layout.fragment_moment)
public class MainMomentFragment extends BaseFragment {

@ViewById(R.id.header)
View mHeaderView;
@ViewById(R.id.sliding_tabs)
SlidingTabLayout slidingTabLayout;
@ViewById(R.id.pager)
ViewPager mViewPager;
@FragmentArg
int isCahce;
private int mBaseTranslationY;
private NavigationAdapter mPagerAdapter;
private String uid,uuid1,uuid2;
//当前选中的页
private int currentTab=0;
@AfterViews
void init() {
	initView();
}

void initView() {
	// A fresh pair is made on every initView, and pages built after that receive the new values
	// through createItem.
	uuid1 = UUID.randomUUID().toString();
	uuid2 = UUID.randomUUID().toString();
	
	httpClient = getHttpClicet();
	AccountManager manager = new AccountManager(getActivity());
	uid = manager.getUserId();// 得到用户ID
	
	// The child fragment manager nests the pages inside this fragment.
	mPagerAdapter = new NavigationAdapter(getChildFragmentManager());
	
	mViewPager.setAdapter(mPagerAdapter);//设置适配器
	// With three pages and a limit of 2, every page stays alive once created, whichever page is
	// shown.
	mViewPager.setOffscreenPageLimit(2);//Fragment缓存个数
	
	slidingTabLayout.setCustomTabView(R.layout.tab_indicator2, android.R.id.text1);
	slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
	slidingTabLayout.setDistributeEvenly(true);//平均分配
	slidingTabLayout.setViewPager(mViewPager);// 设置ViewPager
	slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			currentTab = position;
			if(currentTab ==0){
				// Tab 2 posts no UUID.
				EventBus.getDefault().post(new StringChangedEvent(EventManager.EVENT_SEND_UUID, uuid1));
			}else if(currentTab == 1){
				EventBus.getDefault().post(new StringChangedEvent(EventManager.EVENT_SEND_UUID, uuid2));
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// This fires for each state change of a swipe, such as dragging, settling and idle, so
			// one swipe posts the reset several times.
			EventBus.getDefault().post(new EventObjectReviewsModel(EventManager.EVENT_SEND_MSG_RESET));
		}
	});
	// ViewPager does not call onPageSelected for the page it starts on, so the first page's UUID
	// is posted here.
	EventBus.getDefault().post(new StringChangedEvent(EventManager.EVENT_SEND_UUID, uuid1));
}

public Fragment getFragment() {
	// This returns whatever the adapter's getItem gives for the last selected position.
	return mPagerAdapter.getItem(currentTab);
}


/**
 * 缓存Fragment 适配器
 *
 */
private class NavigationAdapter extends CacheFragmentStatePagerAdapter {
	
	// 选项卡标题
	private final String[] TITLES = { "关注","推荐","达人" };
	// 上下滑动保存他的值
	private int mScrollY;
	public void setScrollY(int scrollY) {
		mScrollY = scrollY;
	}
	public NavigationAdapter(FragmentManager fm) {
		super(fm);
	}
	// 默认是position位置的item
	@Override
	protected Fragment createItem(int position) {
		Fragment f;
		// Positions 0 and 1 get a numeric type and their UUID, and only page 0 gets isCahce; every
		// other position falls to default, which passes uid and type as the string "3".
		switch (position) {
		case 0:
			// 关注
			f = MainFocusFragment_.builder().type(1).uuid(uuid1).isCahce(isCahce).build();
			break;
		case 1:
			// 推荐
			f = MainRecommendedFragment_.builder().type(2).uuid(uuid2).build();
			break;
		default:
			// 达人
			f = MyFollowingFragment_.builder().uid(uid).type("3").build();
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		// There are three titles, so positions 0 to 2 reach createItem and getPageTitle.
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}

}
