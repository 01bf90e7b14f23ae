/*
 * Shows a swipeable full-screen gallery of imageList, starting at the position extra. init calls
 * initTitle, which reads the list size for the counter. It then calls initView, which builds the
 * pager and its adapter, and finally addImageDate, which creates one BrowseImageFragment_ per
 * image and jumps to the start page. onPageSelected keeps the counter in step and enables
 * swipe-back only on the first page. CardTransformer animates pages as they slide in.
 */
package com.ralvino.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.BrowseImageFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EActivity(R.layout.activity_browse_image)
public class BrowseImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	@ViewById(R.id.dh_toolbar)
	LinearLayout mLayoutToolbar;
	
	@ViewById(R.id.viewpager)
	ViewPager mViewPager;
	
	@ColorRes
	int color_labe3_bg;
	
	@Extra
	List<BaseImageModel> imageList;
	
	@Extra
	int position;
	
	@ViewById(R.id.mid_title)
	TextView mTextViewTitle;
	
	private PagerAdapter adapter;
	
	private int page_count;
	
	@AfterViews
	void init(){
		initTitle();
		initView();
		addImageDate();
	}
	
	private void initTitle(){
		mLayoutToolbar.setBackgroundColor(color_labe3_bg);
		// imageList must be non-null here. page_count is read once and stays fixed, since no
		// images are added after addImageDate.
		page_count = imageList.size();
		// Integer addition happens before joining the strings: position 1 with 5 images gives 1+1
		// = 2, then "2/5".
		mTextViewTitle.setText(position+1 + "/" +page_count);
	}
	
	private void initView(){
		adapter = new PagerAdapter(getSupportFragmentManager());
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setPageTransformer(true, new CardTransformer(0.8f));
		// Keeps two pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(adapter);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Swipe-back is enabled only on the first page and disabled on every later page.
		if(position == 0) {
			setSwipeBackEnable(true);
		}else {
			setSwipeBackEnable(false);
		}
		mTextViewTitle.setText(position+1 + "/" +page_count);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	protected View getEmptyView() {
		return null;
	}
	
	 /**
	  * Backed by a plain list; getItem returns the stored fragment for each index, and the count
	  * is the list size.
	  */
	 public class PagerAdapter extends FragmentPagerAdapter{

	        List<Fragment> mFragments = null;
	        
	        public PagerAdapter(FragmentManager fm) {
	            super(fm);
	            mFragments = new ArrayList<Fragment>();
	        }

	        @Override
	        public Fragment getItem(int position) {
	            return mFragments.get(position);
	        }

	        @Override
	        public int getCount() {
	            return mFragments.size();
	        }

	        public void addFragment(Fragment fragment){
	            mFragments.add(fragment);
	            notifyDataSetChanged();
	        }
	        
	        public void addFragments(List<Fragment> fragment){
	            mFragments.addAll(fragment);
	            notifyDataSetChanged();
	        }

	    }
	 
	 /**
	  * Builds one fragment per image, passing both its path and its URL, then adds all of them in
	  * one call.
	  */
	 private void addImageDate(){
			List<Fragment> listFragment = new ArrayList<Fragment>();
			for(int i=0; i<imageList.size(); i++){
				BaseImageModel model = imageList.get(i);
				Fragment f;
				f = BrowseImageFragment_.builder().
						file_path(model.getImage_path()).
						file_url(model.getImage_url()).build();
				listFragment.add(f);
			}
			adapter.addFragments(listFragment);
			// Runs after the fragments are added, so the start index exists in the adapter.
			mViewPager.setCurrentItem(position);
		}
	 
	 
	 /**
	  * scaleAmount is 1 minus the argument: 0.8 gives 0.2. Pages at negative positions are left
	  * unchanged. At position 0.5: scale = 1 - 0.2 * 0.5 = 0.9, alpha = 0.5, and translationX =
	  * width * 0.5 - width = -0.5 * width. That offset cancels the pager's own half-width shift,
	  * so the incoming page grows and fades in place behind the current one.
	  */
	 private static class CardTransformer implements ViewPager.PageTransformer {

		    private final float scaleAmount;

		    public CardTransformer(float scalingStart) {
		        scaleAmount = 1 - scalingStart;
		    }

		    @Override
		    public void transformPage(View page, float position) {

		        if (position < 0) {

		        } else {
		            final float width = page.getWidth();
		            final float scale = 1 - scaleAmount * position;

		            page.setAlpha(1 - position);
		            page.setScaleX(scale);
		            page.setScaleY(scale);

		            page.setTranslationX((width * (1 - position)) - width);
		        }
		    }
		}
}
