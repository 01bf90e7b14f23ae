package com.ralvino.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * TextView whose own click listener is skipped when a ClickableSpan in its text was clicked.
 *
 * A span calls preventNextClick() from its onClick; the view then swallows the click that the
 * same touch produces. The movement method is run once by this view (spans act) and once more by
 * TextView's own handling, during which ignoreSpannableClick() is true so spans do not act twice.
 */
public class ClickPreventableTextView extends TextView implements View.OnClickListener {

    private boolean mPreventClick;
    private boolean mIgnoreSpannableClick;
    private View.OnClickListener mClickListener;

    public ClickPreventableTextView(Context context) {
        super(context);
    }

    public ClickPreventableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A prevention left over from a touch that ended without a click does not carry over.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPreventClick = false;
        }
        MovementMethod movementMethod = getMovementMethod();
        if (movementMethod != null && getText() instanceof Spannable) {
            // This runs before super, so a span's preventNextClick() is already set when View
            // queues the click for the same ACTION_UP.
            movementMethod.onTouchEvent(this, (Spannable) getText(), event);
        }
        // The flag is true only for the duration of super's handling, where TextView sends this
        // touch to the movement method a second time.
        mIgnoreSpannableClick = true;
        boolean handled = super.onTouchEvent(event);
        mIgnoreSpannableClick = false;
        return handled;
    }

    /**
     * True while TextView replays the touch to the movement method; spans should not act then.
     */
    public boolean ignoreSpannableClick() {
        return mIgnoreSpannableClick;
    }

    /**
     * Makes the next click on this view skip its click listener.
     */
    public void preventNextClick() {
        mPreventClick = true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
        // The view registers itself as the real listener so onClick can filter. Even a null
        // listener makes the view clickable.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mPreventClick) {
            // The prevention is used up here, so only one click is skipped.
            mPreventClick = false;
        } else if (mClickListener != null) {
            mClickListener.onClick(v);
        }
    }
}
