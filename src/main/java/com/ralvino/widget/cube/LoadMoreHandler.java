package com.ralvino.widget.cube;

/**
 * Asked by a LoadMoreContainer to load the next page; the answer comes back through
 * loadMoreFinish.
 */
public interface LoadMoreHandler {

    /**
     * Called on the UI thread from scrolling or a footer tap. It must end with loadMoreFinish, or
     * no page is ever asked for again.
     */
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
