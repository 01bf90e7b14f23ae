package com.ralvino.lib.pinnedheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections, each a header row followed by its items. Subclasses describe the
 * sections; this class lays them out flat, so list position 0 is the header of section 0, 1 to n
 * are its n items, n + 1 is the header of section 1, and so on. A section with no items takes no
 * rows at all, not even its header, so neither getter is ever called for it.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    @Override
    public final int getCount() {
        int count = 0;
        // Walks every section on each call, so the cost grows with the number of sections.
        for (int section = 0; section < getSectionCount(); section++) {
            count += getRowCountForSection(section);
        }
        return count;
    }

    /**
     * The section's item, or null for a header row.
     */
    @Override
    public final Object getItem(int position) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return null;
        }
        return getItem(section, getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            // Header rows have no item, so they report id -1.
            return -1;
        }
        return getItemId(section, getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    /**
     * Headers and items are recycled apart, so each getter only gets back its own kind of view.
     */
    @Override
    public final int getItemViewType(int position) {
        // The types 0 and 1 must stay below getViewTypeCount, which returns 2.
        return isSectionHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * The section a list position falls in, header rows included.
     */
    public final int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getRowCountForSection(section);
            // Sections with 2, 0 and 3 items take 3, 0 and 4 rows: positions 0 to 2 fall in
            // section 0 and positions 3 to 6 in section 2.
            if (position < end) {
                return section;
            }
            start = end;
        }
        // A position past the last row falls in no section.
        return -1;
    }

    /**
     * The index of a list position within its section, or -1 for a header row.
     */
    public final int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getRowCountForSection(section);
            if (position < end) {
                // The header is the first row of a section, so position - start = 0 gives -1.
                // Position 5 with start 3 gives item 1.
                return position - start - 1;
            }
            start = end;
        }
        // Past the last row this also returns -1, so isSectionHeader is true there.
        return -1;
    }

    /**
     * Rows a section takes: its header and its items, or none when it has no items.
     */
    private int getRowCountForSection(int section) {
        int count = getCountForSection(section);
        // A section with no items gets no header row either.
        return count > 0 ? count + 1 : 0;
    }

    public final boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
