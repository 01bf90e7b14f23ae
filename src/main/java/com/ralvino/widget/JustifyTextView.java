/*
 * A TextView subclass that adds no behaviour beyond the layout-inflation constructor.
 */
package com.ralvino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {


	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
