/*
 * Success screen shown after payment: once its views are ready it posts a close event on EventBus
 * and renders the success notice as HTML, and its OK button leaves for the order list.
 */
package com.ralvino.ui.activity;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.base.BaseActivity;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 支付成功页
 */
@EActivity(R.layout.activity_pay_finish)
public class PayFinishActivity extends BaseActivity {

    @ViewById(R.id.mid_title)
    TextView mTextViewBarTitle;
    @ViewById(R.id.tip)
    TextView mTextViewTip;
    @StringRes
    String payment_success_notice;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    /*
	 * 标题栏
	 */
    private void initTitle() {
        mTextViewBarTitle.setText("支付成功");
    }

    /*
	 * 通知关闭支付页并显示提示
	 */
    private void initView() {
        // Posted as soon as the views are ready, once per creation of this screen.
        EventBus.getDefault().post("pay_success_close_activity");
        mTextViewTip.setText(Html.fromHtml(payment_success_notice));
    }

    @Click(R.id.btn_ok)
    void okClick() {
        // finish() only marks the screen to close, so the order list still starts on the next line
        // and this page does not stay behind it.
        finish();
        MyOrderActivity_.intent(this).start();
    }

    @Override
    protected View getEmptyView() {
        return null;
    }
}
