/*
 * Bottom sheet that offers clear, report and cancel for messages. It reports the first two to an
 * OnManagerClickListener, and any tap closes it.
 */
package com.ralvino.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.ralvino.R;

/**
 * 消息管理对话框
 *
 * 点击事件回调OnManagerClickListener
 */
public class DHManageMsgDialog extends Dialog implements View.OnClickListener {

    /**
     * Called without a null check, so setOnManagerClickListener must run before the user can tap
     * clear or report.
     */
    private OnManagerClickListener listener;

    public DHManageMsgDialog(Context context) {
        super(context, R.style.select_photo_dialog);
        setContentView(R.layout.dialog_manage_msg);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(-1, -2);
        dialogWindow.setGravity(Gravity.BOTTOM);

        setCanceledOnTouchOutside(true);

        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.btn_report).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The clear button maps to msgClear and the report button to msgManage; cancel matches
            // no case and only dismisses.
            case R.id.btn_clear:
                listener.msgClear();
                break;
            case R.id.btn_report:
                listener.msgManage();
                break;
        }

        dismiss();
    }

    public void setOnManagerClickListener(OnManagerClickListener listener) {
        this.listener = listener;
    }

    public interface OnManagerClickListener {
        public void msgManage();

        public void msgClear();
    }
}
