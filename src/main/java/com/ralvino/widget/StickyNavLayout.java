package com.ralvino.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.ralvino.R;

/**
 * Vertical layout of a top view, a tab bar and a ViewPager (ids id_stickynavlayout_topview,
 * _indicator and _viewpager). The pager is as tall as the layout minus the tab bar, so scrolling
 * the layout up by the top view's height leaves the tab bar stuck at the top. A drag moves the
 * layout while the top view is showing, and moves the page's list (id
 * id_stickynavlayout_innerscrollview) once it is hidden, until that list is back at its top.
 */
public class StickyNavLayout extends LinearLayout {

    private View mTop;
    private View mNav;
    private ViewPager mViewPager;
    private int mTopViewHeight;

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private float mLastY;
    private boolean mDragging;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = findViewById(R.id.id_stickynavlayout_topview);
        mNav = findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    /**
     * Sets how far the layout scrolls to hide the top view, for when the top view's content
     * changed its height after the first layout.
     */
    public void updateTopHeight(int height) {
        mTopViewHeight = height;
        // scrollTo clamps the present scroll to the new height, e.g. 300 with a new height of 200
        // becomes 200.
        scrollTo(0, getScrollY());
    }

    /**
     * Scrolls the top view out of sight, leaving the tab bar at the top.
     */
    public void hideHeader() {
        mScroller.abortAnimation();
        // Clamped to the top view's height by scrollTo.
        scrollTo(0, mTopViewHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mViewPager == null) {
            return;
        }
        // A missing or gone tab bar counts as 0 high.
        int navHeight = mNav == null || mNav.getVisibility() == GONE ? 0 : mNav.getMeasuredHeight();
        // Example: layout 1000 px, no padding, tab bar 100 px gives a pager 900 px high.
        int pagerHeight = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - navHeight);
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // Measured again only when the pager's height changed, so a steady layout is measured
        // once.
        if (params.height != pagerHeight) {
            params.height = pagerHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Taken only while still 0; a later change of the top view's height needs updateTopHeight.
        if (mTop != null && mTopViewHeight == 0) {
            mTopViewHeight = mTop.getMeasuredHeight();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy and flings, is clamped to 0 up to the top view's
        // height; unchanged positions are skipped.
        y = Math.max(0, Math.min(y, mTopViewHeight));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    private boolean isTopHidden() {
        return getScrollY() >= mTopViewHeight;
    }

    /**
     * Whether the list in the page showing now is scrolled to its top (or there is none).
     */
    private boolean isInnerAtTop() {
        if (mViewPager == null) {
            return true;
        }
        int scrollX = mViewPager.getScrollX();
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View page = mViewPager.getChildAt(i);
            // The page covering the pager's scroll position is the one in view.
            if (page.getLeft() <= scrollX && scrollX < page.getRight()) {
                View inner = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
                // canScrollVertically(-1) false means the list cannot scroll further up, so it is
                // at its top.
                return inner == null || !inner.canScrollVertically(-1);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (Math.abs(dy) > mTouchSlop) {
                    // Up while the top view shows, or down while the page's list is at its top.
                    if ((dy < 0 && !isTopHidden()) || (dy > 0 && getScrollY() > 0 && isInnerAtTop())) {
                        mDragging = true;
                        // Restarting from here keeps the first scroll from jumping by the slop.
                        mLastY = ev.getY();
                        // Returning true takes the gesture from the child; the rest of it comes to
                        // onTouchEvent.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Made on the first event of a gesture and recycled in endDrag.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastY = ev.getY();
                // Taking the down event makes the later moves of an unclaimed gesture come here.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving up (dy < 0) scrolls the layout up; scrollBy goes through the
                    // clamped scrollTo.
                    scrollBy(0, (int) -dy);
                    mLastY = ev.getY();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        // Velocity is negated because a finger moving up must raise scrollY; the
                        // fling stays within 0 and the top view's height.
                        mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, mTopViewHeight);
                        // computeScroll then applies the fling frame by frame.
                        postInvalidateOnAnimation();
                    }
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    private void endDrag() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            // Keeps asking for frames until the fling ends.
            postInvalidateOnAnimation();
        }
    }
}
