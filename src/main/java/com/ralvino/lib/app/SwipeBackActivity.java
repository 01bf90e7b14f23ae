package com.ralvino.lib.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.ralvino.lib.SwipeBackLayout;

/**
 * Activity whose screen can be swiped away from the edge to finish it; swiping is on unless a
 * subclass turns it off.
 */
public class SwipeBackActivity extends ActionBarActivity implements SwipeBackActivityBase {

	/**
	 * Null until onCreate has run. The getter, setSwipeBackEnable and scrollToFinishActivity
	 * therefore work only after super.onCreate, for example later in a subclass's onCreate.
	 */
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made here so subclasses can configure it as soon as their views exist.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The layout is attached once per creation, after every onCreate in the class chain has
		// set its content view.
		super.onPostCreate(savedInstanceState);
		// The content view is in place by now, so it can be wrapped.
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}
}
