/*
 * Shows one money record with its title, amount, formatted time and a direction label.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.MoneyInfoModel;
import com.ralvino.utils.TimeUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.item_money_info)
public class ItemMoneyInfo extends LinearLayout{
	/**
	 * Colour ints loaded from resources and used only by setOutInText.
	 */
	@ColorRes
	int color_text6;
	@ColorRes
	int color_text5;

	@ViewById(R.id.title)
	TextView mTextViewTitle;
	@ViewById(R.id.money)
	TextView mTextViewMoney;
	@ViewById(R.id.time)
	TextView mTextViewTime;
	@ViewById(R.id.out_in)
	TextView mTextViewOutIn;

	public ItemMoneyInfo(Context context) {
		super(context);
	}

	public void setData(MoneyInfoModel model) {
		mTextViewTitle.setText(model.getTitle());
		mTextViewMoney.setText(model.getAmount());
		// TimeUtils.getTime turns the accepted-at timestamp into the displayed time text.
		mTextViewTime.setText(TimeUtils.getTime(model
				.getAccepted_at_timestramp()));
		setOutInText(model);
	}

	private void setOutInText(MoneyInfoModel model) {
		// Only the two literal values match: the first colours the label with color_text6, the
		// second with color_text5. Any other value, null included, leaves the label's text and
		// colour as they were.
		String text = model.getIncome_and_exp();
		if (TextUtils.equals(text, "支出")) {
			mTextViewOutIn.setTextColor(color_text6);
			mTextViewOutIn.setText(text);
		} else if (TextUtils.equals(text, "收入")) {
			mTextViewOutIn.setTextColor(color_text5);
			mTextViewOutIn.setText(text);
		}
	}

}
