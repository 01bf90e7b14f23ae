/*
 * Title bar whose left icon closes the hosting activity.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.base.BaseActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.include_dh_comm_bar)
public class CommActionBar extends LinearLayout {
    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;
    @ViewById(R.id.left_icon)
    ImageView mImageViewBack;

    public CommActionBar(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        mTextViewTitle.setText(title);
    }

    /**
     * Casts the context to BaseActivity, so a bar placed in any other context throws
     * ClassCastException on click.
     */
    @Click(R.id.left_icon)
    void back() {
        ((BaseActivity) getContext()).finish();
    }
}
