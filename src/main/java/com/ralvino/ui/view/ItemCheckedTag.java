/*
 * Shows one selectable tag: setData gives a checked tag a color_btn_3 background with white text,
 * an unchecked one a white background with color_text3 text, and then sets its name.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.CheckedTagsModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.item_checked_tag)
public class ItemCheckedTag extends LinearLayout {

    @ViewById(R.id.tag)
    TextView mTextViewTag;
    /**
     * These hold resolved colour values, not resource ids; ItemCheckedTag_ fills them at
     * construction.
     */
    @ColorRes
    int white;
    @ColorRes
    int color_btn_3;
    @ColorRes
    int color_text3;

    public ItemCheckedTag(Context context) {
        super(context);
    }

    public void setData(CheckedTagsModel tag) {
        mTextViewTag.setBackgroundColor(tag.isChecked() ? color_btn_3 : white);
        mTextViewTag.setTextColor(tag.isChecked() ? white : color_text3);
        mTextViewTag.setText(tag.getName());
    }

}
