/*
 * Displays one navigation drawer entry by copying a DrawerItemModel's name and checked flag onto
 * the bound views.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralvino.R;
import com.ralvino.domain.model.DrawerItemModel;
import com.ralvino.widget.CheckableLinearLayout;
import com.ralvino.widget.CheckableTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_drawer)
public class ItemDrawer extends LinearLayout {
	@ViewById(R.id.checkable_layout)
	CheckableLinearLayout mLayout;
	@ViewById(R.id.drawer_item)
	CheckableTextView mTextViewItem;

	public ItemDrawer(Context context) {
		super(context);
	}

	/**
	 * The same flag goes to both the container and the text so their checked look stays in step;
	 * the views must be bound before this runs.
	 */
	public void setData(DrawerItemModel model) {
		mLayout.setChecked(model.isChecked());
		mTextViewItem.setChecked(model.isChecked());
		mTextViewItem.setText(model.getName());
	}
}
