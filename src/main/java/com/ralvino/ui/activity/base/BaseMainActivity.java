/*
 * Base activity that supplies no empty view and defines five public string constants: focus,
 * latest, moment, sell and presell.
 */
package com.ralvino.ui.activity.base;

import android.os.Bundle;
import android.view.View;

public class BaseMainActivity extends BaseActivity {

    public static final String FOCUS = "focus";
    public static final String LATEST = "latest";
    public static final String MOMENT = "moment";
    public static final String SELL = "sell";
    public static final String PRESELL = "presell";

    @Override
    protected View getEmptyView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
