/*
 * Loads the order's payment details, lets the user pick account balance and/or one external
 * channel, and hands the order to that channel. getPayInfo sends the order extras to ProductLogic,
 * and success reacts to three reply kinds. PayOrderInfoModel fills the view and starts freePay for
 * free orders. PayResponseModel is dispatched to Alipay, UnionPay or WeChat. Any other BaseModel
 * reports a free payment. Payment results come back through an Alipay handler message, through
 * onActivityResult for UnionPay, and through EventBus strings; every success path ends in
 * paySuccess. The click handlers keep one external channel ticked at a time and record it in
 * mPayments, which submitClick sends.
 */
package com.ralvino.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.PayOrderInfoModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.PayInfoModel;
import com.ralvino.domain.model.objectmodel.PayResponseModel;
import com.ralvino.domain.model.objectmodel.PayWxModel;
import com.ralvino.lib.alipay.PayResult;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.LogUtils;
import com.ralvino.widget.DHCheckBox;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Description: 付款界面
 */

@EActivity(R.layout.activity_pay_page)
public class PayPageActivity extends BaseActivity implements BaseLogic.DHLogicHandle {

    @ViewById(R.id.mid_title)
    TextView mTextViewBarTitle;

    @ViewById(R.id.use_balance_txt)
    TextView mTextViewBalance;

    @ViewById(R.id.tip_text)
    TextView mTextViewTip;

    @ViewById(R.id.scroll_view)
    ScrollView mLayoutRoot;

    @ViewById(R.id.layout_pay_a)
    LinearLayout mLayoutPayA;

    @ViewById(R.id.layout_pay_b)
    LinearLayout mlayoutPayB;

    @ViewById(R.id.layout_balance)
    LinearLayout mLayoutBalance;

    @ViewById(R.id.use_balance)
    DHCheckBox mCheckBoxUseBalance;

    @ViewById(R.id.use_alipay)
    DHCheckBox mCheckBoxAlipay;

    @ViewById(R.id.use_unionpay)
    DHCheckBox mCheckBoxUnionpay;

    @ViewById(R.id.use_wxpay)
    DHCheckBox mCheckBoxWXPay;

    @Extra
    String orderid;
    @Extra
    String coupon_id;
    @Extra
    String deduction;
    @Extra
    String comment;
    @Extra
    String addressId;
    @Extra
    String amount;
    PayInfoModel payInfoModel;

    /**
     * Border colour applied to all four checkboxes in initView.
     */
    private int borderColor = 0xFF999999;

    /**
     * submitClick sends the chosen constant's name as the payment channel string.
     */
    private enum Payments {

        MDALIPAY, MDUNIONPAY, BALANCE, WXPAY;

    }

    /**
     * Tracks the last external channel ticked, and keeps that value even while balance is also
     * ticked.
     */
    private Payments mPayments = Payments.MDALIPAY;

    /**
     * Set by refreshView to balance >= actual amount. It decides whether ticking balance hides the
     * other channels, and whether a balance reply counts as paid.
     */
    private boolean isEnough = false;

    /**
     * Message code used by alipay to hand the raw Alipay result string to mHandler.
     */
    private static final int RQF_PAY = 1;

    private static final int RQF_LOGIN = 2;

    private IWXAPI api;

    @AfterViews
    void init() {
        initTitle();
        initView();

    }

    private void initTitle() {
        mTextViewBarTitle.setText("付款");
    }

    private void initView() {
        httpClient = getHttpClient();
        mCheckBoxUseBalance.setBorderColor(borderColor);
        mCheckBoxAlipay.setBorderColor(borderColor);
        mCheckBoxWXPay.setBorderColor(borderColor);
        mCheckBoxUnionpay.setBorderColor(borderColor);
        // Registered once here; wxPay registers again before each request, and onDestroy
        // unregisters.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");
        getPayInfo();
    }

    /**
     * Sends the choices made on earlier screens along with orderid; the reply comes back to
     * success as a PayOrderInfoModel.
     */
    private void getPayInfo() {
        RequestParams params = new RequestParams();
        params.put("comment", comment);
        params.put("amount", amount);
        params.put("address_id", addressId);
        params.put("coupon", coupon_id);
        params.put("deduction", deduction);
        showLoadingDialog();
        ProductLogic.Instance().getPayInfo(this, httpClient, this, params, orderid);
    }

    private void refreshView(PayOrderInfoModel payModel) {
        // The content stays hidden until the first pay info reply arrives.
        mLayoutRoot.setVisibility(View.VISIBLE);
        payInfoModel = payModel.getOrder();
        // Example: balance 50.0 and amount 80.0 give isEnough false, so the other channels are
        // shown and Alipay is ticked.
        float balance = payModel.getBalanceAmountValue(), amount = payInfoModel.getActualAmountValue();
        // Both floats are concatenated as Java prints them, so 50 appears as "50.0".
        String htmlStr = "你的账户余额\u00a5<font color=\"#89af12\">" + balance + "</font>元<br>支付将扣除\u00a5<font color=\"#89af12\">" + amount + "</font>元";
        mTextViewBalance.setText(Html.fromHtml(htmlStr));

        mTextViewTip.setText(payInfoModel.getRisk());

        if (balance >= amount) {
            isEnough = true;
            mlayoutPayB.setVisibility(View.GONE);
            mCheckBoxUseBalance.setChecked(true);
        } else {
            isEnough = false;
            mlayoutPayB.setVisibility(View.VISIBLE);
            mCheckBoxAlipay.setChecked(true);
        }

        // With a zero balance, the balance row is hidden and its checkbox stops responding, so
        // only external channels remain.
        if (balance == 0) {
            mLayoutPayA.setVisibility(View.GONE);
            mCheckBoxUseBalance.setClickable(false);
        }
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        if (responseObj instanceof PayOrderInfoModel) {
            PayOrderInfoModel payModel = (PayOrderInfoModel) responseObj;
            refreshView(payModel);
            // For a free order the view is filled first and freePay is sent at once; its reply
            // arrives as a BaseModel with http type "3".
            if (payModel.isFreeTransaction()) {
                showLoadingDialog();
                ProductLogic.Instance().freePay(this, httpClient, this, orderid);
            }

        } else if (responseObj instanceof PayResponseModel) {
            PayResponseModel payResponseModel = (PayResponseModel) responseObj;
            // The balance path needs all three conditions. Otherwise the ticked external channel
            // is used, for example Alipay when balance is ticked but short.
            if (isEnough && mCheckBoxUseBalance.isChecked() && payResponseModel.getPay_type().equals("balance")) {
                showToast(payResponseModel.getMessage());
                paySuccess();
            } else if (mCheckBoxAlipay.isChecked()) {
                alipay(payResponseModel.getSign_string());
            } else if (mCheckBoxUnionpay.isChecked()) {
                unionpay(payResponseModel.getMdunionpay_tn());
            } else if (mCheckBoxWXPay.isChecked()) {
                wxPay(payResponseModel.getWxpay());
            }

        } else {
            // Every reply other than the two models above is handled here as a BaseModel.
            BaseModel baseModel = (BaseModel) responseObj;
            // "3": the free order has been paid
            if (baseModel.getHttpType().equals("3")) {
                showToast("支付成功");
                paySuccess();
            }

        }

    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a background thread. The result
     * string goes to mHandler to get back to the UI thread.
     */
    @Background
    void alipay(String payInfo) {
        if (TextUtils.isEmpty(payInfo)) {
            showToast("系统故障，请重新支付");
            finish();
            return;
        }

        PayTask alipay = new PayTask(PayPageActivity.this);
        String result = alipay.pay(payInfo);
        Message msg = new Message();
        msg.what = RQF_PAY;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    void unionpay(String tn) {
        if (TextUtils.isEmpty(tn)) {
            showToast("系统故障，请重新支付");
            finish();
            return;
        }
        String serverMode = "00";
        LogUtils.d("---"+tn);
        // UnionPay reports back through onActivityResult under the "pay_result" extra.
        UPPayAssistEx.startPayByJAR(PayPageActivity.this, PayActivity.class, null, null, tn, serverMode);
    }

    void wxPay(PayWxModel payWxModel) {
        if (payWxModel == null) {
            showToast("系统故障，请重新支付");
            finish();
        } else {
            api.registerApp("YOUR_WX_APP_ID");
            PayReq req = new PayReq();
            req.appId = payWxModel.getAppid();
            req.partnerId = payWxModel.getPartnerid();
            req.prepayId = payWxModel.getPrepayid();
            req.packageValue = payWxModel.getPackage_value();
            req.nonceStr = payWxModel.getNoncestr();
            req.timeStamp = payWxModel.getTimestamp();
            req.sign = payWxModel.getSign();
            // The outcome of the WeChat request reaches this screen only through the EventBus
            // string events handled in onEventMainThread.
            api.sendReq(req);
        }
    }

    private void paySuccess() {
        // The page is finished before the finish screen starts, so pressing back from there does
        // not return to payment.
        finish();
        PayFinishActivity_.intent(this).start();
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Text is matched ignoring case. Only "success" leads to paySuccess; "fail" and "cancel"
        // only show a toast, and the page stays open.
        if (data != null) {
            String msg = "";
            String result = data.getExtras().getString("pay_result"); // 支付结果通知
            if (TextUtils.isEmpty(result))
                msg = "未知错误";
            else if (result.equalsIgnoreCase("success")) {
                msg = "支付成功！";
                paySuccess();
            }
            else if (result.equalsIgnoreCase("fail"))
                msg = "支付失败！";
            else if (result.equalsIgnoreCase("cancel"))
                msg = "支付已取消";

            showToast(msg);
        }
    }

    /**
     * Created on the main thread at field init, so handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // Any status other than the success code leaves the page open and shows no
                    // message.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    }
                    break;
                }

                case RQF_LOGIN: {
                    showToast(msg.obj + "");
                    break;
                }
            }
        }
    };

    /**
     * Unticking balance always shows the other methods and ticks Alipay when none of them is
     * ticked; ticking it hides them only when the balance covers the amount.
     */
    @Click(R.id.use_balance)
    void checkedBalance() {
        if (!mCheckBoxUseBalance.isChecked()) {
            mCheckBoxUseBalance.setChecked(true);
            if (isEnough) {
                mlayoutPayB.setVisibility(View.GONE);
            } else {
                mlayoutPayB.setVisibility(View.VISIBLE);
            }
        } else {
            mCheckBoxUseBalance.setChecked(false);
            mlayoutPayB.setVisibility(View.VISIBLE);
            // Keeps a channel ticked: if neither UnionPay nor WeChat is ticked, Alipay is
            // selected; checkedAlipay does nothing if Alipay is already ticked.
            if (!mCheckBoxUnionpay.isChecked() && !mCheckBoxWXPay.isChecked()) {
                checkedAlipay();
            }
        }
    }

    @Click(R.id.use_alipay)
    void checkedAlipay() {
        // Acts only when unticked, so a second tap leaves the channel selected rather than
        // clearing it.
        if (!mCheckBoxAlipay.isChecked()) {
            mPayments = Payments.MDALIPAY;
            mCheckBoxAlipay.setChecked(true);
            mCheckBoxUnionpay.setChecked(false);
            mCheckBoxWXPay.setChecked(false);
        }
    }

    @Click(R.id.use_wxpay)
    void checkedWXpay() {
        if (!mCheckBoxWXPay.isChecked()) {
            mPayments = Payments.WXPAY;
            mCheckBoxWXPay.setChecked(true);
            mCheckBoxAlipay.setChecked(false);
            mCheckBoxUnionpay.setChecked(false);
        }
    }

    @Click(R.id.use_unionpay)
    void checkedUnionpay() {
        if (!mCheckBoxUnionpay.isChecked()) {
            mPayments = Payments.MDUNIONPAY;
            mCheckBoxUnionpay.setChecked(true);
            mCheckBoxAlipay.setChecked(false);
            mCheckBoxWXPay.setChecked(false);
        }
    }

    @Click(R.id.submit_btn)
    void submitClick() {
        if (payInfoModel != null) {
            showLoadingDialog();
            // Ignored until pay info has loaded. The last argument is "0" when balance is ticked
            // and "1" when not, and the reply returns as a PayResponseModel.
            ProductLogic.Instance().orderPay(this, httpClient, this, payInfoModel.getId(), mPayments.toString(), mCheckBoxUseBalance.isChecked() ? "0" : "1");
        }

    }


    public void onEventMainThread(String msg) {
        if (TextUtils.equals(msg, "event_pay_success")) {
            showToast("支付成功");
            paySuccess();
        } else if (TextUtils.equals(msg, "event_pay_failure")) {
            showToast("支付失败，请重新支付");
            // A failure closes the page without opening the finish screen.
            finish();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered only while visible; strings posted while the activity is stopped are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerApp calls made in initView and wxPay.
        api.unregisterApp();
    }
}
