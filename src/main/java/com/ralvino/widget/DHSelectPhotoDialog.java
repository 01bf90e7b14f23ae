/*
 * Builds the sheet in code: a white vertical column of three 50dp text rows, parted by a 1 px line
 * and a 6dp band, then sized to full width and pinned to the bottom of the window. Every row sends
 * its click to this dialog's onClick, which tells the rows apart by identity.
 */
package com.ralvino.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;

/**
 * Bottom sheet with "take photo", "choose from album" and "cancel"; the first two are passed to
 * the OnSelectPhotoClickListener, which dismisses the dialog when it is done.
 */
public class DHSelectPhotoDialog extends Dialog implements View.OnClickListener {

    private OnSelectPhotoClickListener listener;
    private TextView mCamera, mGallery, mCancel;

    public DHSelectPhotoDialog(Context context) {
        super(context, R.style.select_photo_dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mCamera = addItem(root, "拍照");
        addDivider(root, 1);
        mGallery = addItem(root, "从相册选择");
        addDivider(root, dp(6));
        mCancel = addItem(root, "取消");
        setContentView(root);

        Window dialogWindow = getWindow();
        // Full width with content height plus bottom gravity turn the dialog into a strip along
        // the screen's bottom edge.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    private TextView addItem(LinearLayout root, String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(0xFF333333);
        item.setOnClickListener(this);
        root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return item;
    }

    private void addDivider(LinearLayout root, int height) {
        View divider = new View(getContext());
        divider.setBackgroundColor(0xFFEEEEEE);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private int dp(int value) {
        // Converts dp to pixels rounded to the nearest: 50dp at density 3 gives (int) (150 + 0.5)
        // = 150.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnSelectPhotoClickListener(OnSelectPhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, camera and album taps do nothing and the dialog stays open; only
        // the cancel row dismisses it here.
        if (v == mCamera && listener != null) {
            listener.camera();
        } else if (v == mGallery && listener != null) {
            listener.gallery();
        } else if (v == mCancel) {
            dismiss();
        }
    }

    public interface OnSelectPhotoClickListener {
        void camera();

        void gallery();
    }
}
