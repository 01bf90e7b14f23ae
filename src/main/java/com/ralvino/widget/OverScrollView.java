package com.ralvino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

/**
 * ScrollView that can be pulled past its top or bottom edge: the content follows the finger at
 * half the distance and springs back when released. The OverScrollListener hears the pull
 * distance while dragging and once more on release.
 */
public class OverScrollView extends ScrollView {

    /**
     * The content moves half as far as the finger. For example, a 100px drag shifts it 50px.
     */
    private static final float DRAG_RATIO = 0.5f;
    private static final long SPRING_BACK_DURATION = 300;

    private OverScrollListener mOverScrollListener;
    private float mLastY;
    private float mPullDistance;
    private boolean mPulling;

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollListener(OverScrollListener listener) {
        mOverScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the first child is moved, since a ScrollView holds a single child.
        View content = getChildAt(0);
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                content.animate().cancel();
                // A spring-back that is still running is stopped, and the pull resumes from where
                // it stands. For example, a translation of 30 gives a pull distance of 60.
                mPullDistance = content.getTranslationY() / DRAG_RATIO;
                // DOWN still reaches super, so ScrollView tracks the gesture from its start.
                mPulling = mPullDistance != 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                float dy = y - mLastY;
                mLastY = y;
                // This matches ScrollView's scroll range. Content shorter than the view gives 0,
                // so atTop and atBottom are both true.
                int maxScrollY = Math.max(0, content.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
                boolean atTop = getScrollY() <= 0;
                boolean atBottom = getScrollY() >= maxScrollY;
                // A pull starts at an edge moving away from the content and lasts until the
                // content is back at its place.
                if (mPulling || (atTop && dy > 0) || (atBottom && dy < 0)) {
                    float distance = mPullDistance + dy;
                    // When a move would carry the pull past zero, the content stops at rest
                    // instead of jumping to a pull from the other edge.
                    if (mPulling && Math.signum(distance) != Math.signum(mPullDistance)) {
                        distance = 0;
                    }
                    mPullDistance = distance;
                    mPulling = distance != 0;
                    content.setTranslationY(distance * DRAG_RATIO);
                    // The listener is called on every pulling move, including the move that brings
                    // the distance back to 0.
                    if (mOverScrollListener != null) {
                        mOverScrollListener.onOverScroll((int) (distance * DRAG_RATIO), false);
                    }
                    // Moves are consumed while a pull lasts so ScrollView does not scroll as well.
                    // Once the pull reaches 0, the move falls through to super.
                    if (mPulling) {
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    boolean handled = true;
                    if (mOverScrollListener != null) {
                        // The distance is reported before it is reset. The listener's answer
                        // becomes this method's return value.
                        handled = mOverScrollListener.onOverScroll((int) (mPullDistance * DRAG_RATIO), true);
                    }
                    mPulling = false;
                    mPullDistance = 0;
                    content.animate().translationY(0).setDuration(SPRING_BACK_DURATION)
                            .setInterpolator(new DecelerateInterpolator()).start();
                    // ScrollView missed the pull's moves, so it is cancelled rather than left to
                    // fling on stale velocity.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return handled;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OverScrollListener {
        /**
         * @param yDistance  how far the content is pulled, positive past the top, negative past
         *                   the bottom
         * @param isReleased true once, when the finger leaves after a pull
         * @return whether the listener took the pull as done; the content springs back either way
         */
        boolean onOverScroll(int yDistance, boolean isReleased);
    }
}
