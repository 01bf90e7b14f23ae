package com.ralvino.lib.app;

import com.ralvino.lib.SwipeBackLayout;

/**
 * Contract for activities that host a SwipeBackLayout and can be closed by swiping.
 */
public interface SwipeBackActivityBase {

	/**
	 * 返回当前Activity的scrollLayout
	 */
	SwipeBackLayout getSwipeBackLayout();
	/**
	 * Scroll out contentView and finish the activity
	 */
	void scrollToFinishActivity();

	/**
	 * Set Swipe Back Enable
	 */
	void setSwipeBackEnable(boolean enable);
}
