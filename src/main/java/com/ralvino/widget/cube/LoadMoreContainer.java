package com.ralvino.widget.cube;

import android.widget.AbsListView;

/**
 * A list wrapper that asks its LoadMoreHandler for the next page when the list is scrolled to
 * its end, and shows the load state in a footer.
 */
public interface LoadMoreContainer {

    /**
     * Adds the built-in footer (loading / tap to load more / no more) to the end of the list.
     */
    void useDefaultHeader();

    /**
     * With true (the default) reaching the end loads the next page; with false the footer has to
     * be tapped.
     */
    void setAutoLoadMore(boolean autoLoadMore);

    /**
     * The list's own scroll listener; the container keeps one and passes every scroll event on.
     */
    void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

    /**
     * Without a handler nothing is ever loaded: reaching the end and tapping the footer are both
     * ignored, though the footer still shows its state.
     */
    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * Ends the current load. Until a call with hasMore true no further page is asked for.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
