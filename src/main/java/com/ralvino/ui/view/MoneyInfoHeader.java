/*
 * Balance header that displays a money string and can report whether any balance is currently
 * shown.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 余额信息头部
 */
@EViewGroup(R.layout.header_money_info)
public class MoneyInfoHeader extends LinearLayout {
    @ViewById(R.id.my_balance_amount)
    TextView mTextViewBalance;

    public MoneyInfoHeader(Context context) {
        super(context);
    }

    public void setData(final String money) {
        // Both null and empty input display as an empty string, so moneyIsNull() returns true
        // afterwards.
        mTextViewBalance.setText(TextUtils.isEmpty(money)?"":money);
    }

    /**
     * Checks the text currently displayed, not a stored value, so this is true until setData
     * receives a non-empty string.
     */
    public boolean moneyIsNull(){
        return TextUtils.isEmpty(mTextViewBalance.getText());
    }
}
