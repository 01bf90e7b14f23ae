/*
 * Shows a centered, screen-wide tip in one of three modes, recorded in type as 1 for image, 2 for
 * text and 3 for progress. The image and text modes post a delayed message to HideHandler that
 * closes the dialog after DELAY_TIME ms, and a tap on the content closes them sooner. Progress
 * mode ignores outside taps and content taps and stays until dismiss is called. The chained
 * setters only fill the text and toggle the divider, and can be called before a show method.
 */
package com.ralvino.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.lib.circularprogress.CircularProgressTwo;

public class DHBuyTipDialog extends Dialog {

    private final int DELAY_TIME = 3000;

    private CircularProgressTwo progress;
    private TextView text;
    private ImageView image;
    private TextView content;
    private View viewLine;

    private int type;

    public DHBuyTipDialog(Context context) {
        super(context, R.style.buy_tip);
        setContentView(R.layout.dialog_buy_tip);
        // The no-argument Handler binds to the looper of the thread running this constructor, so
        // the auto-hide message is handled on that thread.
        handler = new HideHandler();

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(-1, -2);
        dialogWindow.setGravity(Gravity.CENTER);

        text = (TextView) findViewById(R.id.textView);
        progress = (CircularProgressTwo) findViewById(R.id.progressView);
        image = (ImageView) findViewById(R.id.imageView);
        content = (TextView) findViewById(R.id.contentView);
        viewLine = findViewById(R.id.line);
        findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 3) {
                    dismiss();
                }
            }
        });
    }

    public DHBuyTipDialog showLine(boolean ifshow) {
        viewLine.setVisibility(ifshow ? View.VISIBLE : View.GONE);
        return this;
    }

    public DHBuyTipDialog setTipText(String value) {
        text.setText(value);
        return this;
    }

    public DHBuyTipDialog setContentText(String value) {
        content.setText(value);
        return this;
    }

    /**
     * Hides only the three mode views; content and the divider keep whatever visibility they had.
     */
    private void hideAll() {
        text.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
    }

    public void showImageDialog() {
        type = 1;
        setCanceledOnTouchOutside(true);
        hideAll();
        image.setVisibility(View.VISIBLE);
        show();
        // Each call queues another message 0, and the first one to arrive closes the dialog.
        handler.sendEmptyMessageDelayed(0, DELAY_TIME);
    }

    public void showTextDialog() {
        type = 2;
        setCanceledOnTouchOutside(true);
        hideAll();
        text.setVisibility(View.VISIBLE);
        show();
        handler.sendEmptyMessageDelayed(0, DELAY_TIME);
    }

    public void showProgressDialog() {
        type = 3;
        setCanceledOnTouchOutside(false);
        hideAll();
        progress.setVisibility(View.VISIBLE);
        show();
    }

    public boolean isLoading() {
        // type is not reset on dismiss, so this stays true after a progress dialog closes, until
        // another show method is called.
        return type == 3 ? true : false;
    }

    @Override
    public void dismiss() {
        // Clears pending auto-hide messages so that an old timer cannot close the dialog after it
        // is shown again.
        handler.removeMessages(0);
        super.dismiss();
    }

    private HideHandler handler;

    private class HideHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
        }
    }

}
