/*
 * Header with a title, a colour tag and a subtitle that starts hidden. setTitle hides the title
 * row when the title is null or empty; show and showSubTitle make parts visible. The fields are
 * bound from the layout by AndroidAnnotations, so the methods must run after inflation.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_title)
public class HeaderTitle extends LinearLayout {

    @ViewById(R.id.layout_title)
    View mViewTitle;

    @ViewById(R.id.title)
    TextView mTextViewTitle;

    @ViewById(R.id.color_tag)
    View mViewColorTag;

    @ViewById(R.id.subtitle)
    View mViewSubTitle;
    /**
     * Bound to the same layout_title view as mViewTitle, so show makes visible the row that
     * setTitle hides.
     */
    @ViewById(R.id.layout_title)
    LinearLayout mLayoutTitle;


    public HeaderTitle(Context context) {
        super(context);
    }

    public void setTitle(String title, int color_id) {
        // An empty title only hides the row; text and colour from an earlier call remain, and the
        // row stays hidden until show is called.
        if (TextUtils.isEmpty(title)) {
            mLayoutTitle.setVisibility(View.GONE);
        } else {
            mTextViewTitle.setText(title);
            mViewColorTag.setBackgroundResource(color_id);
        }
    }

    public void showSubTitle() {
        mViewSubTitle.setVisibility(View.VISIBLE);
    }

    public void show() {
        mViewTitle.setVisibility(View.VISIBLE);
    }

    /**
     * TextView.setTextColor reads the int as an ARGB colour, so callers must pass a resolved
     * colour value.
     */
    public void setTextColor(int res_id) {
        mTextViewTitle.setTextColor(res_id);
    }
}
