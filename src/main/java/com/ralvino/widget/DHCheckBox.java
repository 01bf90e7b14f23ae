/*
 * Draws its box as a left compound drawable that reads the view's own fields: init sizes and
 * attaches it, setChecked and setBorderColor change a field and invalidate the box, and
 * BoxDrawable.draw chooses a filled circle with a tick or an outlined ring from mChecked and
 * mBorderColor. The checked flag is also merged into the view's drawable state, so a background or
 * text colour selector can follow it.
 */
package com.ralvino.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * Check box with its label: a round box left of the text, outlined in the border colour when
 * unchecked and filled with a white tick when checked. A tap does not toggle it; the owner's
 * click handler sets the state.
 */
public class DHCheckBox extends TextView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final int CHECKED_COLOR = 0xFF89AF12;

    private final BoxDrawable mBox = new BoxDrawable();
    private int mBorderColor = 0xFF999999;
    private boolean mChecked;

    public DHCheckBox(Context context) {
        super(context);
        init();
    }

    public DHCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // A 20dp box rounded to the nearest pixel: at density 2 this is (int) (40 + 0.5) = 40 px
        // square.
        int size = (int) (20 * density + 0.5f);
        mBox.setBounds(0, 0, size, size);
        // setCompoundDrawables uses the drawable's existing bounds, which is why they are set just
        // before.
        setCompoundDrawables(mBox, null, null, null);
        setCompoundDrawablePadding((int) (8 * density + 0.5f));
        setGravity(Gravity.CENTER_VERTICAL);
        // Clickable so taps reach the owner's click listener; nothing here changes the checked
        // state on a tap.
        setClickable(true);
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        // The box reads mBorderColor while drawing, so invalidating it is enough to show the new
        // colour.
        mBox.invalidateSelf();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            // The box draws from mChecked rather than from a drawable state, so it needs its own
            // invalidation to redraw.
            mBox.invalidateSelf();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * The round box, drawn from the view's checked state and border colour.
     */
    private class BoxDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mTick = new Path();

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float stroke = 1.5f * getResources().getDisplayMetrics().density;
            // Half the shorter side minus the stroke keeps the outline inside the bounds; a 40 px
            // box at density 2 has stroke 3 and radius 20 - 3 = 17.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f - stroke;
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            if (mChecked) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(CHECKED_COLOR);
                canvas.drawCircle(cx, cy, radius, mPaint);
                mTick.reset();
                // The tick's three points are fractions of the radius around the centre, so it
                // scales with the box: from the left middle, down to just left of and below
                // centre, then up to the upper right.
                mTick.moveTo(cx - radius * 0.5f, cy);
                mTick.lineTo(cx - radius * 0.12f, cy + radius * 0.38f);
                mTick.lineTo(cx + radius * 0.5f, cy - radius * 0.32f);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(stroke * 1.3f);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setColor(0xFFFFFFFF);
                canvas.drawPath(mTick, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(stroke);
                mPaint.setColor(mBorderColor);
                canvas.drawCircle(cx, cy, radius, mPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle are left unpainted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
