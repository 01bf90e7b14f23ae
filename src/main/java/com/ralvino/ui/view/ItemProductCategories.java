/*
 * Category entry for a drawer item that shows a SearchCategoriesModel's name in a checkable text
 * view and mirrors the model's checked flag.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.SearchCategoriesModel;
import com.ralvino.widget.CheckableTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_product_categories)
public class ItemProductCategories extends LinearLayout {

    @ViewById(R.id.drawer_item)
    CheckableTextView mTextViewItem;

    public ItemProductCategories(Context context) {
        super(context);
    }
    public void setData(SearchCategoriesModel model) {
        // The checked state is set on every call, so a reused view also loses its check mark when
        // the model is unchecked.
        mTextViewItem.setChecked(model.isChecked());
        mTextViewItem.setText(model.getName());
    }
}
