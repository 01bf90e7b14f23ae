package com.ralvino.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Small dark popup with its actions side by side, shown to the left of the view that opened it.
 * A tap on an action reports the item and its index (0 for the first action) and closes the
 * popup.
 */
public class TitlePopup extends PopupWindow {

    private final Context mContext;
    private final LinearLayout mLayout;
    private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private OnPopupItemOnClickListener mItemOnClickListener;

    public TitlePopup(Context context, int width, int height) {
        super(context);
        mContext = context;
        setWidth(width);
        setHeight(height);
        // Focusable and outside-touchable together let a back press or a tap elsewhere close the
        // popup.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A non-null background lets outside touches and back presses dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF4C5154);
        background.setCornerRadius(dp(4));
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setBackgroundDrawable(background);
        setContentView(mLayout);
    }

    private int dp(float value) {
        // Truncates. For example, 4dp at density 1.5 is 6px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    public void addAction(ActionItem action) {
        if (action == null) {
            return;
        }
        // The size before adding is this action's index, captured for its click: 0 for the first,
        // 1 for the second.
        final int index = mActionItems.size();
        final ActionItem item = action;
        mActionItems.add(action);
        // Dividers go only between actions, never before the first.
        if (index > 0) {
            View divider = new View(mContext);
            divider.setBackgroundColor(0xFF3A3E40);
            // 1px wide, inset 6dp from top and bottom.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
            dividerParams.topMargin = dividerParams.bottomMargin = dp(6);
            mLayout.addView(divider, dividerParams);
        }
        TextView textView = new TextView(mContext);
        textView.setText(action.title);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener may open another popup.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(item, index);
                }
            }
        });
        // Zero width with weight 1: all actions share the popup's width equally.
        mLayout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Shows the popup left of the anchor, vertically centred on it.
     */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For example, an anchor at x 300 with a 200px popup and 5dp = 15px gives x = 85. The
        // result can be negative near the left edge. Width and height must be set in pixels,
        // because WRAP_CONTENT's negative value would skew this arithmetic.
        int x = location[0] - getWidth() - dp(5);
        // For example, an anchor at y 500 that is 100px high, with a 60px popup, gives y = 520.
        int y = location[1] + (anchor.getHeight() - getHeight()) / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void setItemOnClickListener(OnPopupItemOnClickListener onItemOnClickListener) {
        mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnPopupItemOnClickListener {
        /**
         * @param position the index of the action in the order it was added
         */
        void onItemClick(ActionItem item, int position);
    }
}
