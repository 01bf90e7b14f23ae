/*
 * Builds a row of equally weighted title TextViews and, once attached, binds itself to a ViewPager
 * found beside it. The pager's scroll callbacks store the page index and fraction that
 * dispatchDraw turns into the underline's position, while onPageSelected recolours the titles.
 * setTitles rebuilds every child, and a tap passes its index straight to setCurrentItem.
 */
package com.ralvino.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;

/**
 * Row of equally wide tab titles with a line under the current one. It follows the sibling
 * ViewPager (id_stickynavlayout_viewpager) when there is one, and a tapped title selects its page.
 */
public class SimpleViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int COLOR_NORMAL = 0xFF666666;
    /**
     * Besides colouring the current title, this colour paints the underline through mPaint, set in
     * the constructor.
     */
    private static final int COLOR_SELECTED = 0xFF89AF12;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mTitles = new String[0];
    private ViewPager mViewPager;
    /**
     * Page index and swipe fraction (from 0 up to, but not including, 1) last reported by
     * onPageScrolled; together they place the underline.
     */
    private int mSelected;
    private float mOffset;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mPaint.setColor(COLOR_SELECTED);
    }

    public void setTitles(String[] titles) {
        mTitles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // New titles take their colour from the last selected index, so a rebuild keeps the
            // highlight.
            tv.setTextColor(i == mSelected ? COLOR_SELECTED : COLOR_NORMAL);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            // Width 0 with weight 1 gives each title an equal share of the row, which matches the
            // tabWidth used when drawing the line.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the parent's subtree is searched, and only when no pager is bound yet.
        if (mViewPager == null && getParent() instanceof View) {
            View pager = ((View) getParent()).findViewById(R.id.id_stickynavlayout_viewpager);
            if (pager instanceof ViewPager) {
                mViewPager = (ViewPager) pager;
                mViewPager.addOnPageChangeListener(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mViewPager != null) {
            // Clearing the pager here lets a later attach search for one again.
            mViewPager.removeOnPageChangeListener(this);
            mViewPager = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTitles.length == 0) {
            return;
        }
        // Example: a row 300 px wide with 3 titles gives 100 px per tab; with mSelected 1 and
        // mOffset 0.5 the line runs from 150 to 250 px.
        float tabWidth = (float) getWidth() / mTitles.length;
        // The line is 2 dp high and sits on the bottom edge.
        float lineHeight = 2 * getResources().getDisplayMetrics().density;
        float left = (mSelected + mOffset) * tabWidth;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mSelected = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Each child is cast to TextView, which holds only while setTitles is the only code that
        // adds children.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
