/*
 * Draws an indeterminate spinner whose angle and arc length are both computed from the animation
 * clock on each frame, so no animation state is kept between frames. onMeasure asks for a 40 dp
 * square by default, onSizeChanged fits a centred square box inside the padding, and onDraw draws
 * the arc into that box. Each draw then schedules the next frame while the view is shown.
 */
package com.ralvino.lib.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ralvino.R;

/**
 * Indeterminate progress: an arc that turns round while it grows and shrinks. It animates for as
 * long as it is shown.
 */
public class CircularProgress extends View {

    private static final int DEFAULT_SIZE_DP = 40;
    private static final float STROKE_WIDTH_DP = 3;
    /**
     * One full turn takes this long.
     */
    private static final long ROTATION_MILLIS = 2000;
    /**
     * The arc grows from MIN_SWEEP to MAX_SWEEP and back within this time.
     */
    private static final long SWEEP_MILLIS = 1600;
    private static final float MIN_SWEEP = 20;
    private static final float MAX_SWEEP = 290;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private final float mDensity;

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(STROKE_WIDTH_DP * mDensity);
        mPaint.setColor(getResources().getColor(R.color.color_btn_3));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Converts dp to pixels rounded to nearest, e.g. density 2.625 gives 105 + 0.5 = 105.5,
        // truncated to 105; resolveSize lets an exact or smaller parent limit win.
        int size = (int) (DEFAULT_SIZE_DP * mDensity + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A centred square, inset by half the stroke so the arc is not clipped.
        float inset = mPaint.getStrokeWidth() / 2;
        // The smaller padded side sets the square, so a 100 x 60 view with no padding gets a 60 px
        // square shifted 20 px right.
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2;
        mBounds.set(left + inset, top + inset, left + side - inset, top + side - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Maps the clock onto 0..360 degrees, e.g. now % 2000 = 500 gives 90 degrees.
        float rotation = (now % ROTATION_MILLIS) * 360f / ROTATION_MILLIS;
        float phase = (now % SWEEP_MILLIS) / (float) SWEEP_MILLIS;
        // growth rises from 0 to 1 over the first half of the 1600 ms cycle and falls back, e.g.
        // phase 0.25 gives 0.5 and a sweep of 20 + 270 * 0.5 = 155 degrees.
        float growth = phase < 0.5f ? phase * 2 : (1 - phase) * 2;
        canvas.drawArc(mBounds, rotation, MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * growth, false, mPaint);
        // A hidden spinner stops posting frames; the next draw after it is shown again restarts
        // the loop.
        if (isShown()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
