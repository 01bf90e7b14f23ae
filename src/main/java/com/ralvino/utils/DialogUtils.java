/*
 * Builds a dialog that shows an image with close and go buttons. Tapping the image or the go
 * button opens MyOperationActivity_ with type 6 and then dismisses the dialog. The close button
 * only dismisses it. Tapping outside also closes it. The dialog is stored in a field that the
 * click listeners share, and it is handed back to the caller unshown.
 */
package com.ralvino.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvino.R;
import com.ralvino.ui.activity.MyOperationActivity_;

/**
 * 弹出框
 */
public class DialogUtils {
    /**
     * The listeners read this field when a click happens, so on one instance they act on the
     * dialog created last.
     */
    private Dialog tipDialog;

    /**
     * 图片点击提示,格式及风格统一
     *
     * @param img_id  表示需要显示的色块
     */
    public Dialog createTipDialog(Context context, int img_id) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_image_tip, null);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout);
        ImageView mImageView = (ImageView) v.findViewById(R.id.image);
        ImageView mImageViewClose = (ImageView) v.findViewById(R.id.close);
        ImageView mImageViewGo = (ImageView) v.findViewById(R.id.go);

        //定义Dialog布局和参数
        tipDialog = new Dialog(context, R.style.dialog_theme);
        // The dialog can also be dismissed without any button by tapping outside it.
        tipDialog.setCanceledOnTouchOutside(true);
        // The view was inflated with no parent, so the match-parent params given here decide how
        // the content fills the dialog window.
        tipDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOperationActivity_.intent(v.getContext()).type(6).start();
                tipDialog.dismiss();
            }
        });

        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });
        // This listener does the same as the image listener, so the image and the go button are
        // two targets for one action.
        mImageViewGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyOperationActivity_.intent(view.getContext()).type(6).start();
                tipDialog.dismiss();
            }
        });

        //处理图片
        mImageView.setBackgroundResource(img_id);

        // The dialog is not shown yet, so the caller must call show().
        return tipDialog;
    }
}
