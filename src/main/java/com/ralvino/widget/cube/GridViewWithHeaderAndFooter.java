package com.ralvino.widget.cube;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with full-width header rows above the items and footer rows below them.
 *
 * The set adapter is wrapped: each header or footer takes a whole row, its view in the first cell
 * (laid out across the grid's width) and invisible fillers in the other cells; the last item row
 * is filled up with empty cells so that the footers start on a row of their own.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
    private final ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<FixedViewInfo>();
    private HeaderFooterAdapter mWrapperAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    /**
     * @param data         what the adapter's getItem returns for the header's position
     * @param isSelectable whether the header row can be clicked as an item
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mHeaderViewInfos.add(newInfo(v, data, isSelectable));
        if (mWrapperAdapter != null) {
            // The grid rebuilds its rows with the new header.
            mWrapperAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        mFooterViewInfos.add(newInfo(v, data, isSelectable));
        if (mWrapperAdapter != null) {
            mWrapperAdapter.notifyDataSetChanged();
        }
    }

    private FixedViewInfo newInfo(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        FullWidthFixedViewLayout container = new FullWidthFixedViewLayout(getContext());
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // The view is wrapped so it can span the grid; its own height is kept, or wraps its
        // content without params.
        container.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        info.view = container;
        info.data = data;
        info.isSelectable = isSelectable;
        return info;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mWrapperAdapter != null) {
            // Unhooks the old adapter so its changes stop reaching this grid.
            mWrapperAdapter.release();
        }
        mWrapperAdapter = new HeaderFooterAdapter(adapter);
        // getNumColumns is not positive until the grid has resolved its columns, so 1 is used
        // until then.
        mWrapperAdapter.setNumColumns(columns());
        super.setAdapter(mWrapperAdapter);
    }

    private int columns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto_fit the column count is known only after measuring.
        if (mWrapperAdapter != null) {
            // Notifies only when the count changed, so steady measuring does not reload the rows.
            mWrapperAdapter.setNumColumns(columns());
        }
    }

    @Override
    protected void layoutChildren() {
        // GridView places the next row under the last cell of a row, so fillers are measured
        // again each layout to follow the current height of their row.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FillerView) {
                getChildAt(i).forceLayout();
            }
        }
        super.layoutChildren();
    }

    private static class FixedViewInfo {
        View view;
        Object data;
        boolean isSelectable;
    }

    /**
     * Cell holding a header or footer; it measures itself as wide as the grid's content area.
     */
    private class FullWidthFixedViewLayout extends FrameLayout {
        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            // Example: grid 720 px with 16 px padding each side gives a 688 px wide header.
            int targetWidth = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Invisible cell beside a header or footer, or after the last item when footers follow. It
     * takes the height of the first cell of its row, which GridView has already added and
     * measured when it measures the filler.
     */
    private class FillerView extends View {
        int mColumn;

        FillerView(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Example: with 3 columns, a filler in column 2 at child index 7 takes the height of
            // child 5.
            int rowStart = indexOfChild(this) - mColumn;
            View first = rowStart >= 0 && rowStart < getChildCount() ? getChildAt(rowStart) : null;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    first != null && first != this ? first.getMeasuredHeight() : 0);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Changes of the wrapped adapter are passed on, so counts and positions are
                // recomputed.
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        private int mNumColumns = 1;

        HeaderFooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(mObserver);
            }
        }

        void release() {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
        }

        void setNumColumns(int numColumns) {
            if (numColumns != mNumColumns) {
                mNumColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        private int itemCount() {
            return mAdapter == null ? 0 : mAdapter.getCount();
        }

        private int headerCells() {
            // Each header takes a whole row of cells.
            return mHeaderViewInfos.size() * mNumColumns;
        }

        /** Items plus the empty cells that complete their last row when footers follow. */
        private int itemCells() {
            int count = itemCount();
            if (mFooterViewInfos.isEmpty()) {
                return count;
            }
            // Example: 7 items in 3 columns take 9 cells, 6 items take 6; without footers the last
            // row is left short.
            return count + (mNumColumns - count % mNumColumns) % mNumColumns;
        }

        @Override
        public int getCount() {
            // Example: 1 header, 7 items, 1 footer in 3 columns gives 3 + 9 + 3 = 15 cells.
            return headerCells() + itemCells() + mFooterViewInfos.size() * mNumColumns;
        }

        /** The header or footer whose row holds this position, or null. */
        private FixedViewInfo fixedInfo(int position) {
            if (position < headerCells()) {
                return mHeaderViewInfos.get(position / mNumColumns);
            }
            int footerPosition = position - headerCells() - itemCells();
            if (footerPosition >= 0) {
                return mFooterViewInfos.get(footerPosition / mNumColumns);
            }
            return null;
        }

        /** Index into the wrapped adapter, or -1 for header, footer and filler cells. */
        private int adapterPosition(int position) {
            int adjusted = position - headerCells();
            // The empty cells after the last item map to -1.
            return adjusted >= 0 && adjusted < itemCount() ? adjusted : -1;
        }

        private boolean isFixedCell(int position) {
            // Only the first cell of a fixed row holds its view; the others are fillers.
            return fixedInfo(position) != null && position % mNumColumns == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Filler cells are never enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (isFixedCell(position)) {
                return fixedInfo(position).isSelectable;
            }
            int adapterPosition = adapterPosition(position);
            return adapterPosition >= 0 && mAdapter.isEnabled(adapterPosition);
        }

        @Override
        public Object getItem(int position) {
            if (isFixedCell(position)) {
                return fixedInfo(position).data;
            }
            int adapterPosition = adapterPosition(position);
            return adapterPosition >= 0 ? mAdapter.getItem(adapterPosition) : null;
        }

        @Override
        public long getItemId(int position) {
            int adapterPosition = adapterPosition(position);
            // Header, footer and filler cells have id -1.
            return adapterPosition >= 0 ? mAdapter.getItemId(adapterPosition) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // The wrapped adapter's types plus one for the filler cells.
            return (mAdapter == null ? 1 : mAdapter.getViewTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isFixedCell(position)) {
                // This view type is not recycled, so each header or footer keeps its one view.
                return ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            int adapterPosition = adapterPosition(position);
            if (adapterPosition >= 0) {
                return mAdapter.getItemViewType(adapterPosition);
            }
            // Filler type is the last index, e.g. 2 when the wrapped adapter has 2 types.
            return getViewTypeCount() - 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isFixedCell(position)) {
                return fixedInfo(position).view;
            }
            int adapterPosition = adapterPosition(position);
            if (adapterPosition >= 0) {
                return mAdapter.getView(adapterPosition, convertView, parent);
            }
            // A recycled filler is reused; only its column changes.
            FillerView filler = convertView instanceof FillerView ? (FillerView) convertView
                    : new FillerView(parent.getContext());
            // Read in FillerView.onMeasure to find the first cell of its row.
            filler.mColumn = position % mNumColumns;
            return filler;
        }
    }
}
