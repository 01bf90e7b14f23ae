/*
 * Auto-scrolling banner. addTopData turns TopDataModel entries into clickable ImageViews in a
 * ViewPager, sized to the screen width times a height ratio. startAutoScroll starts a handler loop
 * that advances one page every 4 seconds and wraps from the last page to the first; stopAutoScroll
 * ends the loop. A page-change listener detects user drags and holds the pager still for 4 seconds
 * through stopScroll. Tapping a page dispatches on the entry's slide type to an app screen or to
 * an external link.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvino.R;
import com.ralvino.adapter.DHPagerAdapter;
import com.ralvino.domain.model.objectmodel.TopDataModel;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.ReviewsDetailListActivity_;
import com.ralvino.ui.activity.SubjectActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.utils.DeviceUtils;
import com.ralvino.utils.ImageOptionsUtils;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 广告条
 */
@EViewGroup(R.layout.view_banner)
public class ViewBanner extends LinearLayout implements View.OnClickListener {
	@ViewById(R.id.viewpager_banner)
	ViewPager mViewPager;
	@ViewById(R.id.view_pager_content)
	LinearLayout mLayout;
	@Bean
	DHPagerAdapter mPagerAdapter;
	@ViewById(R.id.layout_viewpager)
	RelativeLayout mRelativeLayout;
	@ViewById(R.id.indicator_default)
	CircleIndicator mCircleIndicator;
	/**
	 * Holds the 4-second pause after a long drag; it is cancelled and replaced if another long
	 * drag ends first.
	 */
	private CountDownTimer timer;
	/**
	 * Counts onPageScrolled callbacks while the user drags, since the last page selection; more
	 * than 5 is taken as the user dragging.
	 */
	private int scrollCount;
	/**
	 * While true, the handler keeps rescheduling itself but leaves the current page unchanged.
	 */
	private boolean stopScroll;
	/**
	 * True while the user is dragging the pager; only then are onPageScrolled callbacks counted.
	 */
	private boolean userDragging;
	int screenWidth;
	/**
	 * Only decides whether the handler reposts itself after each step; set by startAutoScroll and
	 * stopAutoScroll.
	 */
	private boolean canScroll;
	/**
	 * Page count from the last addTopData. The handler wraps to page 0 when the current item is
	 * pagecount - 1; with 3 pages, item 2 goes back to 0.
	 */
	private int pagecount;
	private int holde_id;
	/**
	 * Kept from the constructor and used for the screen width in setBannerSize and to start link
	 * intents.
	 */
	private Context mContext;
	private final static long SCROLL_DELAYED = 4000;
	private ScrollHandler handler;

	/**
	 * Each message moves forward one page unless paused, then posts the next message while
	 * canScroll holds, so a single pending message drives the whole loop.
	 */
	private class ScrollHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mViewPager.getCurrentItem() == pagecount - 1) {
				if (!stopScroll) {
					mViewPager.setCurrentItem(0);
				}
			} else {
				if (!stopScroll) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
			}
			// Checked after the page step, so a stopAutoScroll between messages ends the loop, and
			// removeMessages drops the one already queued.
			if (canScroll) {
				handler.sendEmptyMessageDelayed(0, SCROLL_DELAYED);
			}
		}
	}

	public ViewBanner(Context context) {
		super(context);
        mContext = context;
	}

	@AfterViews
	void init() {
        holde_id = R.drawable.banner_loading;


		screenWidth = DeviceUtils.getScreenWidth(getContext());
        // The height is 0.46875 of the width; a 1080 px screen gives (int)(1080 * 0.46875) = 506
        // px.
        double scale = 0.46875;
        int mHeight = (int) (((double) screenWidth) * scale);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, mHeight);
		mRelativeLayout.setLayoutParams(lp);

		// Keeps two pages on each side alive, so neighbouring images are already loaded when the
		// user scrolls to them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mPagerAdapter);
        LogUtils.d("scale:" + scale);
	}

    /**
     * Overrides the default ratio; for example, scale 0.5 on a 720 px screen gives a height of 360
     * px. Must run after the views are bound, since mRelativeLayout is used.
     */
    public void setBannerSize(double scale){
        holde_id = R.drawable.loading;
        screenWidth = DeviceUtils.getScreenWidth(mContext);
		int mHeight = (int) (((double) screenWidth) * scale);
        LayoutParams lp = new LayoutParams(screenWidth, mHeight);
        mRelativeLayout.setLayoutParams(lp);
    }

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * The listener is set on the CircleIndicator, which addTopData has already attached to the
	 * pager.
	 */
	public void addListener() {
		mCircleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (!userDragging) {
					return;
				}
				// One drag produces many scroll callbacks; once more than 5 arrive since the last
				// selection, auto-advance pauses at once.
				scrollCount++;
				if (scrollCount > 5) {
					stopScroll = true;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				userDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
			}

			// A selection after a long drag keeps the pager paused and restarts the 4-second timer
			// that clears stopScroll. The count is reset on every selection, including those made
			// by the handler.
			@Override
			public void onPageSelected(int position) {
				if (scrollCount > 5) {
					stopScroll = true;
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					// Ticks every second, but only onFinish does anything.
					timer = new CountDownTimer(4 * 1000, 1 * 1000) {
						@Override
						public void onTick(long millisUntilFinished) {

						}

						@Override
						public void onFinish() {
							stopScroll = false;
						}
					};
					timer.start();
				}
				scrollCount = 0;
			}
		});
	}

	/**
	 * Creates a new Handler on each call, bound to the calling thread's Looper, and queues the
	 * first step 4 seconds out.
	 */
	public void startAutoScroll() {
		canScroll = true;
		handler = new ScrollHandler();
		handler.sendEmptyMessageDelayed(0, SCROLL_DELAYED);
	}

	/**
	 * Relies on startAutoScroll having run, since the handler is created there.
	 */
	public void stopAutoScroll() {
		canScroll = false;
		handler.removeMessages(0);
	}

	/**
	 * Sets pagecount and passes the new views to the adapter. The banner is made visible only for
	 * a non-empty list, and the indicator and drag listener are attached only when there are at
	 * least 2 pages. Any exception, for example from a null list, is only logged.
	 */
	public void addTopData(List<TopDataModel> list) {
		try {
			if (list.size() > 0) {
				mRelativeLayout.setVisibility(View.VISIBLE);
			}
			pagecount = list.size();
			List<View> mListView = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				TopDataModel model = list.get(i);
				ImageView img = new ImageView(getContext());
				// The model is stored as the view's tag so onClick can recover it without tracking
				// an index.
				img.setTag(model);
				img.setOnClickListener(this);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(ImageUtils.getOriginalImgUrl(model.getPoster()), img,
						ImageOptionsUtils.getBrowseImageOption());
                mListView.add(img);
			}
			mPagerAdapter.addViews(mListView);
			if (pagecount > 1) {
				mCircleIndicator.setViewPager(mViewPager);
				addListener();
			}
		} catch (Exception e) {
			LogUtils.d(e.toString());
		}

	}

	/**
	 * Does nothing for an empty or unrecognised type, and for a link with no URL. Numeric ids are
	 * turned into strings by appending "" where the target screen takes a String.
	 */
	private void comeTo(TopDataModel model) {
		String type = model.getSlide_type();
		if (!TextUtils.isEmpty(type)) {
			if (TextUtils.equals("project", type)) {
				ProductDetailsActivity_.intent(getContext()).projectId(model.getPid() + "").start();
			} else if (TextUtils.equals("profile", type)) {
				UserHomePageActivity_.intent(getContext()).uid(model.getUser_id()).start();
			} else if (TextUtils.equals("project_reviews", type)) {
				ReviewsDetailListActivity_.intent(getContext()).projectId(model.getPid() + "").start();
			} else if (TextUtils.equals("project_posts", type)) {
				TopicDetailsActivity_.intent(getContext()).productId(model.getPid() + "").postId(model.getPost_id() + "").start();
			} else if (TextUtils.equals("topics", type)) {
				SubjectActivity_.intent(getContext()).id(model.getTopic_id()).title("专题").start();
			} else if (TextUtils.equals("subjects", type)) {
				SubjectActivity_.intent(getContext()).id(model.getSubject_id()).isSubject(true).title("专题").start();
			} else if (TextUtils.equals("group_posts", type)) {
				// group_posts is not handled
			} else if (TextUtils.equals("link", type) && !TextUtils.isEmpty(model.getLink())) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(model.getLink()));
				try{
					// startActivity throws when no app can handle the URI, so an unusable link is
					// logged instead of crashing.
					mContext.startActivity(intent);
				}catch (Exception e){
					LogUtils.w("URL不合法："+model.getLink());
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the banner ImageViews use this listener, and each carries a TopDataModel tag.
		TopDataModel model = (TopDataModel) v.getTag();
		comeTo(model);
	}
}
