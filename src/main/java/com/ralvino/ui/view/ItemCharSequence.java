/*
 * Shows one string as a list row: setData writes it into the text1 TextView of the
 * simple_list_item layout.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvino.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.simple_list_item)
public class ItemCharSequence extends FrameLayout {

    @ViewById(R.id.text1)
    TextView mTextView;

    public ItemCharSequence(Context context) {
        super(context);
    }

    public void setData(String charSequence) {
        mTextView.setText(charSequence);
    }

}
