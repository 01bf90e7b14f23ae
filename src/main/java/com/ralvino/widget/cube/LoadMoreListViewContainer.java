package com.ralvino.widget.cube;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Load-more container around a ListView.
 */
public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(AbsListView absListView, View footer) {
        // Any other AbsListView gets no footer. Scroll loading still works, but there is no state
        // text and no footer to tap.
        if (absListView instanceof ListView) {
            // Not selectable, so a tap on the footer is not an item click.
            ((ListView) absListView).addFooterView(footer, null, false);
        }
    }
}
