package com.ralvino.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so it can be dragged sideways from a screen edge; once it leaves
 * the screen the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Edge flags for setEdgeTrackingEnabled; they can be combined.
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;

    /**
     * Default edge size; the constructor converts it to pixels.
     */
    private static final int DEFAULT_EDGE_SIZE_DP = 20;

    /**
     * A release without a fling finishes the activity once this share of the width is dragged.
     */
    private static final float FINISH_THRESHOLD = 0.3f;

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;

    private boolean mEnable = true;
    private int mEdgeFlag = EDGE_LEFT;
    private int mEdgeSize;

    /**
     * The edge the current drag started from, 0 when the touch did not start at a tracked edge.
     */
    private int mTrackingEdge;
    /**
     * Last left the helper reported, kept so onLayout can restore it.
     */
    private int mContentLeft;
    /**
     * 0 at rest and 1 when the content is fully off the screen.
     */
    private float mScrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        // DragCallback decides which child the helper may drag and where it may go.
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // dp to px, rounded to nearest: 20 dp at density 1.33 gives 26.6 + 0.5 = 27.1, cast to 27
        // px.
        mEdgeSize = (int) (DEFAULT_EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Width in pixels, measured from the tracked edge, in which a touch may start a drag.
     */
    public void setEdgeSize(int size) {
        // Pixels, not dp.
        mEdgeSize = size;
    }

    /**
     * Which edges start a drag: EDGE_LEFT, EDGE_RIGHT or both.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        // Used from the next ACTION_DOWN and by scrollToFinishActivity; a drag in progress keeps
        // its mTrackingEdge.
        mEdgeFlag = edgeFlags;
    }

    /**
     * Read on every intercept, touch and capture check.
     */
    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the activity's content into this layout and puts this layout in its place, so the
     * whole content can be dragged. The window background goes with the content, which leaves the
     * area behind it clear (the screen below shows through on a translucent window).
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // Reads the theme's window background before the window's own is replaced with
        // transparent.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child holds the whole window content.
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        // The content now paints the background itself, so the background moves with the drag.
        decorChild.setBackgroundDrawable(a.getDrawable(0));
        // The TypedArray must not be used after recycle.
        a.recycle();
        // Transparent so what lies behind shows as the content slides away.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before addView: a view can have only one parent, and adding one that still has
        // a parent throws IllegalStateException.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        // This layout takes the child's place as the decor's direct child.
        decor.addView(this);
    }

    /**
     * Slides the content off the screen towards the tracked edge, then finishes the activity.
     */
    public void scrollToFinishActivity() {
        // Before attachToActivity there is nothing to slide.
        if (mContentView == null) {
            return;
        }
        int width = mContentView.getWidth();
        // With both edges enabled, the left edge wins.
        mTrackingEdge = (mEdgeFlag & EDGE_LEFT) != 0 ? EDGE_LEFT : EDGE_RIGHT;
        // From the left the content moves right by its width, from the right it moves left;
        // onViewPositionChanged finishes the activity once it is fully off.
        mDragHelper.smoothSlideViewTo(mContentView, mTrackingEdge == EDGE_LEFT ? width : -width, 0);
        // Starts the drawing that runs computeScroll, which drives the slide frame by frame.
        invalidate();
    }

    /**
     * Which tracked edge, if any, lies within the edge size of x.
     */
    private int edgeAt(float x) {
        // x is in this layout's coordinates; a touch exactly at mEdgeSize still counts.
        if ((mEdgeFlag & EDGE_LEFT) != 0 && x <= mEdgeSize) {
            return EDGE_LEFT;
        }
        // With width 1080 and edge size 60, x from 1020 up counts.
        if ((mEdgeFlag & EDGE_RIGHT) != 0 && x >= getWidth() - mEdgeSize) {
            return EDGE_RIGHT;
        }
        // 0 blocks interception, touch handling and capture.
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or before attachToActivity, touches go to the children as usual.
        if (!mEnable || mContentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only a down decides the edge; later events of the same gesture keep it.
            mTrackingEdge = edgeAt(event.getX());
        }
        if (mTrackingEdge == 0) {
            return false;
        }
        // The helper intercepts once the move passes touch slop and tryCaptureView accepts the
        // content.
        return mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a tracked edge the event is handled as a plain FrameLayout would.
        if (!mEnable || mContentView == null || mTrackingEdge == 0) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass must not put a dragged content back in place.
        if (mContentView != null && mContentLeft != 0) {
            // offsetLeftAndRight moves by a delta, so the current left is subtracted: left 0 and
            // mContentLeft 300 move the content right by 300.
            mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        // True while a slide is still running and needs another frame.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content, and only for a gesture that began at a tracked edge.
            return mEnable && child == mContentView && mTrackingEdge != 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // The range must be above 0 for the helper to take horizontal moves as drags of this
            // child.
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // A left-edge drag stays within 0..width and a right-edge drag within -width..0: with
            // width 1080, left -50 from the left edge gives 0.
            if (mTrackingEdge == EDGE_LEFT) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            return Math.max(-child.getWidth(), Math.min(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            // Share of the width moved: left 324 of width 1080 gives 0.3.
            mScrollPercent = Math.abs((float) left / mContentView.getWidth());
            invalidate();
            // The isFinishing check stops a second finish while the view keeps reporting positions
            // at the edge.
            if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                // No exit animation, as the content has already slid off.
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int left = 0;
            if (mTrackingEdge == EDGE_LEFT) {
                // && binds tighter than ||: any fling to the right finishes, and without velocity
                // only passing the threshold does. Width 1080 released at 400 finishes (0.37 >
                // 0.3); at 300 it returns.
                if (xvel > 0 || xvel == 0 && mScrollPercent > FINISH_THRESHOLD) {
                    left = width;
                }
            } else if (xvel < 0 || xvel == 0 && mScrollPercent > FINISH_THRESHOLD) {
                left = -width;
            }
            // Settles back to 0 or fully off, where onViewPositionChanged finishes the activity.
            mDragHelper.settleCapturedViewAt(left, 0);
            // Starts the drawing that runs computeScroll, which drives the settle.
            invalidate();
        }
    }
}
