/*
 * Shows a full-screen coupon prompt with an amount, an expiry line and one action button whose
 * target depends on the CouponType. Callers fill the text with one of the initData overloads and
 * pick the target with setType. onClick then opens a coupon list, opens product details for the
 * stored project id, or closes the dialog. currentType and pid are the state that initData,
 * setType and onClick share.
 */
package com.ralvino.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvino.AppManager;
import com.ralvino.R;
import com.ralvino.domain.model.CouponsDialogModel;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.activity.ProductDetailsActivity_;

import info.hoang8f.widget.FButton;

/**
 * 优惠券提示对话框
 */
public class CouponDialog extends Dialog implements View.OnClickListener {

    /**
     * Defaults to TO_COUNPON, so onClick takes the coupon path even if setType is never called,
     * but the button text and bottom image then stay as the layout defines them.
     */
    private CouponType currentType = CouponType.TO_COUNPON;

    public enum CouponType {
        TO_PRODUCT, TO_COUNPON
    }

    private TextView mTextViewAmout;
    private TextView mTextViewTime;
    private FButton mButton;
    private ImageView imageViewBottem;
    /**
     * Used only by the TO_PRODUCT click and set only by initData(CouponsDialogModel), so it stays
     * null if only the two-string overload is used.
     */
    private String pid;

    public CouponDialog(Context context) {
        super(context,R.style.coupon_dialog);

        setContentView(R.layout.dialog_coupon);

        Window dialogWindow = getWindow();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        dialogWindow.setLayout(-1, -1);

        // 设置对话框可以点击外部退出
        setCanceledOnTouchOutside(true);

        mTextViewAmout = (TextView) findViewById(R.id.amout);
        mTextViewTime = (TextView) findViewById(R.id.time);
        mButton = (FButton) findViewById(R.id.button);
        imageViewBottem = (ImageView) findViewById(R.id.image_bottom);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    /**
     * 设置数据
     * 
     * @param model
     */
    public void initData(CouponsDialogModel model) {
        pid = model.getProject_id();
        mTextViewAmout.setText(model.getAmount());
        mTextViewTime.setText(model.getTime() + "前有效");
    }

    /**
     * Leaves pid untouched, so a later TO_PRODUCT click uses the id set by an earlier model, or
     * null.
     */
    public void initData(String amout, String time) {
        mTextViewAmout.setText(amout);
        mTextViewTime.setText(time + "前有效");
    }

    /**
     * 设置按钮点击类型
     * 
     * @param type CouponType
     */
    public void setType(CouponType type) {
        currentType = type;
        if (type == CouponType.TO_PRODUCT) {
            imageViewBottem.setImageResource(R.drawable.dialog_coupon_c);
            mButton.setText("查看项目");
        } else if (type == CouponType.TO_COUNPON) {
            mButton.setText("查看红包");
            imageViewBottem.setImageResource(R.drawable.dialog_coupon_b);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                if (currentType == CouponType.TO_COUNPON) {
                    // The coupon screen opens only when MainActivity_ is the current activity, and
                    // the dialog stays open after starting it; from any other screen the button
                    // just closes the dialog.
                    if (AppManager.getAppManager().currentActivity() instanceof MainActivity_) {
                        //启动红包界面
                        MyOperationActivity_.intent(getContext()).type(2).start();
                    } else {
                        dismiss();
                    }
                } else if (currentType == CouponType.TO_PRODUCT) {
                    // The dialog is not dismissed after the product screen starts.
                    ProductDetailsActivity_.intent(getContext()).projectId(pid)
                            .start();
                }
                break;

            case R.id.close:
                this.dismiss();
                break;

            default:
                break;
        }
    }
}
