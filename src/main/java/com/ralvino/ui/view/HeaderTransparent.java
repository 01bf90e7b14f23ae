/*
 * A frame layout whose only content is header_transparent, bound through @EViewGroup; it adds no
 * behaviour of its own.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.ralvino.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.header_transparent)
public class HeaderTransparent extends FrameLayout {



    public HeaderTransparent(Context context) {
        super(context);
    }
}
