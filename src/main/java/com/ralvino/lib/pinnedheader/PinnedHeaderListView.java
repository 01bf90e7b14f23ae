package com.ralvino.lib.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a SectionedBaseAdapter that keeps the current section's header drawn at the top
 * while its items scroll under it; the next section's header pushes it up and out. Pinning can be
 * turned off, which leaves a plain list.
 */
public class PinnedHeaderListView extends ListView {

    private boolean mShouldPin = true;
    /**
     * The pinned copy of a header; it is not a child of the list, only drawn over it.
     */
    private View mPinnedHeader;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinHeaders(boolean shouldPin) {
        mShouldPin = shouldPin;
        invalidate();
    }

    private SectionedBaseAdapter getSectionedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The list draws first so the pinned header ends up over the rows.
        super.dispatchDraw(canvas);
        SectionedBaseAdapter adapter = getSectionedAdapter();
        if (!mShouldPin || adapter == null || getChildCount() == 0) {
            return;
        }
        // Positions in the sectioned adapter; the list's own header views come before them.
        int headerCount = getHeaderViewsCount();
        // The first visible position counts the list's own header views. When one of them is at
        // the top, first is negative; when only footers are visible, first is at least count.
        // Nothing is pinned in either case.
        int first = getFirstVisiblePosition() - headerCount;
        int count = adapter.getCount();
        if (first < 0 || first >= count) {
            return;
        }

        int section = adapter.getSectionForPosition(first);
        // The previous pinned view is passed back as convertView so the adapter can reuse it.
        mPinnedHeader = adapter.getSectionHeaderView(section, mPinnedHeader, this);
        // Not being a child, the header is never measured or laid out by the list, so this has to
        // be done on every draw.
        measureAndLayout(mPinnedHeader);
        int headerHeight = mPinnedHeader.getMeasuredHeight();

        // The next section's header, when it reaches the pinned one, pushes it up.
        float offset = 0;
        // Child i shows position first + i. Child 0 is the row under the pinned header, so the
        // search starts at 1 and stops at the first header found. With a header 60px tall and the
        // next header's top at 40, offset is -20.
        for (int i = 1; i < getChildCount() && first + i < count; i++) {
            if (adapter.isSectionHeader(first + i)) {
                int top = getChildAt(i).getTop();
                if (top < headerHeight) {
                    offset = top - headerHeight;
                }
                break;
            }
        }

        int saveCount = canvas.save();
        // Only the left padding is applied, matching the width given in measureAndLayout; the
        // header is drawn from the list's top edge.
        canvas.translate(getPaddingLeft(), offset);
        canvas.clipRect(0, 0, mPinnedHeader.getWidth(), headerHeight);
        mPinnedHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void measureAndLayout(View header) {
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int heightSpec;
        // A fixed height in the layout params is honoured; otherwise the header takes its own
        // wanted height.
        if (params != null && params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}
