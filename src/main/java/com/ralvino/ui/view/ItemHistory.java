/*
 * Shows one past search keyword and, when clicked, starts SearchDetailsActivity with that keyword.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.SearchDetailsActivity_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_history)
public class ItemHistory extends LinearLayout {

	@ViewById(R.id.key_word)
	TextView mTextViewWord;

	/**
	 * Kept from setData so the click handler can pass it on; it is null until setData runs.
	 */
	private String keyword;

	public ItemHistory(Context context) {
		super(context);
	}

	public void setData(String model) {
		keyword = model;
		mTextViewWord.setText(model);
	}

	@Click(2131362426)
	public void historyClick() {
		SearchDetailsActivity_.intent(getContext()).keyword(keyword).start();
	}
}
