/*
 * Draws a second indeterminate spinner: a faint full ring with a 90-degree arc over it whose start
 * angle follows the animation clock, one turn per second. Measuring and the centred square box
 * work as in CircularProgress. onDraw repaints both shapes each frame and posts the next one while
 * the view is shown.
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
 * Indeterminate progress, second style: a quarter arc that circles round a faint ring at a steady
 * speed. It animates for as long as it is shown.
 */
public class CircularProgressTwo extends View {

    private static final int DEFAULT_SIZE_DP = 40;
    private static final float STROKE_WIDTH_DP = 3;
    private static final long ROTATION_MILLIS = 1000;
    private static final float SWEEP = 90;
    /**
     * Alpha of the ring under the arc, out of 255.
     */
    private static final int RING_ALPHA = 0x40;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private final float mDensity;

    public CircularProgressTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(STROKE_WIDTH_DP * mDensity);
        mArcPaint.setColor(getResources().getColor(R.color.color_btn_3));
        // Copies the arc paint's style, width, cap and colour, so it has to come after that setup;
        // setAlpha then replaces only the colour's alpha.
        mRingPaint.set(mArcPaint);
        mRingPaint.setAlpha(RING_ALPHA);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * mDensity + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A centred square, inset by half the stroke so the arc is not clipped.
        float inset = mArcPaint.getStrokeWidth() / 2;
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2;
        mBounds.set(left + inset, top + inset, left + side - inset, top + side - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // now % 1000 = 250 gives a start of 90 degrees; drawArc measures angles clockwise from the
        // 3 o'clock position.
        float rotation = (AnimationUtils.currentAnimationTimeMillis() % ROTATION_MILLIS) * 360f / ROTATION_MILLIS;
        // The ring goes first so the arc is painted on top of it.
        canvas.drawOval(mBounds, mRingPaint);
        canvas.drawArc(mBounds, rotation, SWEEP, false, mArcPaint);
        // Frames stop being posted while the view is hidden and resume with the next draw.
        if (isShown()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
