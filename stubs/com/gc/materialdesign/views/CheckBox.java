// Stand-in for the MaterialDesign library's CheckBox (com.github.navasmdc:MaterialDesign, not served by any
// registry). Only what the app calls: inflation from XML and isCheck().
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A square check box that flips between checked and unchecked on every click.
 */
public class CheckBox extends View {

    private static final int BORDER_COLOR = 0xFF999999;
    private static final int CHECKED_COLOR = 0xFF89AF12;

    private boolean check = false;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Path mark = new Path();
    private final float density;

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setClickable(true);
        setMinimumWidth((int) (32 * density));
        setMinimumHeight((int) (32 * density));
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeJoin(Paint.Join.ROUND);
        markPaint.setStrokeWidth(2.5f * density);
        markPaint.setColor(0xFFFFFFFF);
    }

    public boolean isCheck() {
        return check;
    }

    @Override
    public boolean performClick() {
        check = !check;
        invalidate();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The box is 18dp (or smaller if the view is smaller), centred in the padded area.
        float side = Math.min(18 * density, Math.min(contentW, contentH) - 2 * density);
        if (side <= 0) {
            return;
        }
        float left = getPaddingLeft() + (contentW - side) / 2;
        float top = getPaddingTop() + (contentH - side) / 2;
        float corner = 2 * density;
        if (check) {
            box.set(left, top, left + side, top + side);
            boxPaint.setStyle(Paint.Style.FILL);
            boxPaint.setColor(CHECKED_COLOR);
            canvas.drawRoundRect(box, corner, corner, boxPaint);
            mark.reset();
            mark.moveTo(left + side * 0.22f, top + side * 0.52f);
            mark.lineTo(left + side * 0.42f, top + side * 0.72f);
            mark.lineTo(left + side * 0.78f, top + side * 0.30f);
            canvas.drawPath(mark, markPaint);
        } else {
            float stroke = 2 * density;
            box.set(left + stroke / 2, top + stroke / 2, left + side - stroke / 2, top + side - stroke / 2);
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(stroke);
            boxPaint.setColor(BORDER_COLOR);
            canvas.drawRoundRect(box, corner, corner, boxPaint);
        }
    }
}
