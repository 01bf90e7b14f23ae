/*
 * Attaches the base class's load-more footer to a GridViewWithHeaderAndFooter; scroll tracking and
 * footer state stay in LoadMoreContainerBase, which calls addFooterView from useDefaultHeader.
 */
package com.ralvino.widget.cube;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Load-more container around a GridViewWithHeaderAndFooter.
 */
public class LoadMoreGridViewContainer extends LoadMoreContainerBase {

    public LoadMoreGridViewContainer(Context context) {
        super(context);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(AbsListView absListView, View footer) {
        // Another AbsListView child gets no footer; for a matching grid, the footer is added with
        // no data object and is not selectable.
        if (absListView instanceof GridViewWithHeaderAndFooter) {
            ((GridViewWithHeaderAndFooter) absListView).addFooterView(footer, null, false);
        }
    }
}
