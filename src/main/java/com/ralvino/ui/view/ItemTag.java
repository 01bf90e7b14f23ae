/*
 * Shows one tag: it puts the name of a SearchCategoriesModel into the single text view bound from
 * item_tag.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.SearchCategoriesModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_tag)
public class ItemTag extends LinearLayout {

    @ViewById(R.id.tag)
    TextView mTextViewTag;

    public ItemTag(Context context) {
        super(context);
    }

    /**
     * Only the name is used; the model's checked state plays no part here.
     */
    public void setData(SearchCategoriesModel tag) {
        mTextViewTag.setText(tag.getName());
    }
}
