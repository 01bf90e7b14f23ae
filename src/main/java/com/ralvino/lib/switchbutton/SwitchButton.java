package com.ralvino.lib.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.ralvino.R;

/**
 * On/off switch: a rounded track with a round thumb that slides to the right when checked. A tap
 * toggles it (CompoundButton's click handling) and the listener hears every change.
 */
public class SwitchButton extends CompoundButton {

    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 30;
    /**
     * Gap between the track's border and the thumb.
     */
    private static final float THUMB_MARGIN_DP = 2;
    private static final long ANIMATION_MILLIS = 200;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private float mDensity;
    private int mColorOn;
    /**
     * Thumb position, 0 at the left (off) to 1 at the right (on). It has no initializer because
     * the super constructor may already set it through setChecked.
     */
    private float mProgress;
    private ValueAnimator mAnimator;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mColorOn = getResources().getColor(R.color.color_btn_3);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        // This has to be read before super changes the state.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        float target = checked ? 1f : 0f;
        // A running slide is cancelled so two animators never write mProgress at once. A new slide
        // starts from wherever the thumb is, so reversing halfway stays smooth.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Slides only for a visible change; otherwise (for example while inflating) it jumps.
        if (changed && getWindowToken() != null && getWidth() > 0) {
            mAnimator = ValueAnimator.ofFloat(mProgress, target);
            mAnimator.setDuration(ANIMATION_MILLIS);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mProgress = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is added to the default size, so padding does not shrink the switch.
        int width = (int) (DEFAULT_WIDTH_DP * mDensity + 0.5f) + getPaddingLeft() + getPaddingRight();
        int height = (int) (DEFAULT_HEIGHT_DP * mDensity + 0.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In a wider or taller view the switch keeps its own size, at the end and centred
        // vertically.
        float right = getWidth() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // In a smaller view the track shrinks to fit instead of being cut off.
        float width = Math.min(right - getPaddingLeft(), DEFAULT_WIDTH_DP * mDensity);
        float height = Math.min(availableHeight, DEFAULT_HEIGHT_DP * mDensity);
        float top = getPaddingTop() + (availableHeight - height) / 2;
        mTrack.set(right - width, top, right, top + height);
        // A radius of half the height gives the track fully round ends.
        float radius = mTrack.height() / 2;

        // The track colour follows the thumb, so during a slide it passes through the mixed
        // colours.
        mPaint.setColor(blend(COLOR_OFF, mColorOn, mProgress));
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        float margin = THUMB_MARGIN_DP * mDensity;
        // At density 2 a 60px track gives a radius of 30, a margin of 4 and a thumb radius of 26.
        float thumbRadius = radius - margin;
        // The thumb centre moves between the centres of the track's round ends: on a 100px by 60px
        // track it travels 40px.
        float minX = mTrack.left + radius;
        float maxX = mTrack.right - radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(minX + (maxX - minX) * mProgress, mTrack.centerY(), thumbRadius, mPaint);
    }

    /**
     * Mixes two colours channel by channel; fraction 0 gives from, 1 gives to.
     */
    private static int blend(int from, int to, float fraction) {
        // Each channel is truncated toward zero: going from 221 to 0 at fraction 0.5 gives 110.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
