/*
 * Shows one category row whose container and label reflect the model's checked flag and name; the
 * views are filled by annotation binding after the item_search_categories layout is inflated.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.SearchCategoriesModel;
import com.ralvino.widget.CheckableLinearLayout;
import com.ralvino.widget.CheckableTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_search_categories)
public class ItemSearchCategories extends LinearLayout {

    @ViewById(R.id.drawer_item)
    CheckableTextView mTextViewItem;

    @ViewById(R.id.checkable_layout)
    CheckableLinearLayout mLayout;

    public ItemSearchCategories(Context context) {
        super(context);
    }

    /**
     * Both checkable views take the same flag so that their states stay in sync. The fields are
     * null until binding, so this must run on an inflated instance.
     */
    public void setData(SearchCategoriesModel data) {
        mLayout.setChecked(data.isChecked());
        mTextViewItem.setChecked(data.isChecked());
        mTextViewItem.setText(data.getName());
    }

}
