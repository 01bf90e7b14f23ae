package com.ralvino.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.RoundedImageView;

/**
 * The app's rounded-corner image view; corner radius, border and oval come from the
 * RoundedImageView attributes in the layout.
 */
public class MyRoundedImageView extends RoundedImageView {

    public MyRoundedImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor, so the RoundedImageView attributes from XML are
     * passed to the superclass.
     */
    public MyRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
