package com.ralvino.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that shows its text cut to a few lines with an ellipsis and expands to the full text
 * when tapped; a second tap collapses it again.
 */
public class ExpandingTextView extends TextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    /**
     * The view starts collapsed, matching what init sets.
     */
    private boolean mExpanded;

    public ExpandingTextView(Context context) {
        super(context);
        init();
    }

    public ExpandingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        // The view listens to its own clicks. Calling setOnClickListener from outside replaces
        // this listener and stops the expanding.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        if (mExpanded) {
            // Both the ellipsis and the line limit have to be lifted, or the text stays cut.
            setEllipsize(null);
            setMaxLines(Integer.MAX_VALUE);
        } else {
            setEllipsize(TextUtils.TruncateAt.END);
            setMaxLines(COLLAPSED_LINES);
        }
    }
}
