/*
 * Header with a title and a colour tag. The row is hidden for an empty title and shown otherwise.
 * The two-argument setTitle passes a fixed grey text colour to the three-argument form, which
 * parses the colour string.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_title_desc)
public class HeaderTitleDesc extends LinearLayout {

    @ViewById(R.id.layout_title)
    LinearLayout mLayoutTitle;

    @ViewById(R.id.title)
    TextView mTextViewTitle;

    @ViewById(R.id.color_tag)
    View mViewColorTag;


    public HeaderTitleDesc(Context context) {
        super(context);
    }

    public void setTitle(String title, String fgColor, int color_id) {
        if (TextUtils.isEmpty(title)) {
            mLayoutTitle.setVisibility(View.GONE);
        } else {
            // The row is made visible again here, so a later non-empty title undoes an earlier
            // empty one.
            mLayoutTitle.setVisibility(View.VISIBLE);
            mTextViewTitle.setText(title);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // fgColor must be a form such as "#4a4a4a".
            mTextViewTitle.setTextColor(Color.parseColor(fgColor));
            mViewColorTag.setBackgroundResource(color_id);
        }
    }

    public void setTitle(String title, int color_id) {
        setTitle(title, "#4a4a4a", color_id);
    }

    public void show() {
        mLayoutTitle.setVisibility(View.VISIBLE);
    }

    /**
     * The int is used directly as an ARGB colour, not looked up as a resource.
     */
    public void setTextColor(int res_id) {
        mTextViewTitle.setTextColor(res_id);
    }
}
