/*
 * Start-page image view that stretches its drawable over the whole view and offers a chainable
 * setter for the image resource.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EView;

@EView
public class StartPageItem extends ImageView {

	public StartPageItem(Context context) {
		super(context);
	}

	@AfterViews
	void init() {
		setScaleType(ScaleType.FIT_XY);
	}

	/**
	 * Returns this so a caller can create and fill an item in one expression.
	 */
	public StartPageItem setImageSrc(int resid) {
		setImageResource(resid);
		return this;
	}
}
