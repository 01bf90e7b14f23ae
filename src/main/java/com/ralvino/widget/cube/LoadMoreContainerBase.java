package com.ralvino.widget.cube;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more logic shared by the list and grid containers. The container wraps one AbsListView
 * child (found after inflation) and listens to its scrolling. Once the last item is in sight it
 * calls the handler, but only when the last loadMoreFinish said there is more and no load is
 * running; before the first loadMoreFinish nothing is asked for.
 */
public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreContainer {

    /**
     * Null until onFinishInflate finds an AbsListView child. While it is null, useDefaultHeader
     * does nothing and no scroll events arrive.
     */
    private AbsListView mAbsListView;
    private AbsListView.OnScrollListener mOnScrollListener;
    private LoadMoreHandler mLoadMoreHandler;
    private boolean mAutoLoadMore = true;
    private boolean mLoading;
    /**
     * Starts false, so nothing is requested before the first loadMoreFinish says there is more.
     */
    private boolean mHasMore;
    private boolean mEmptyResult;
    /**
     * False until the first loadMoreFinish and true ever after. It keeps the "no more" text hidden
     * before any page has come back.
     */
    private boolean mFinished;
    private boolean mHideNoMoreText;

    private FrameLayout mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;

    public LoadMoreContainerBase(Context context) {
        super(context);
    }

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the footer at the end of the wrapped list.
     */
    protected abstract void addFooterView(AbsListView absListView, View footer);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first AbsListView child is wrapped. With none, no scroll listener is set and
        // auto loading never fires.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                mAbsListView = (AbsListView) getChildAt(i);
                break;
            }
        }
        if (mAbsListView != null) {
            // This takes the list's only scroll listener slot and replaces any listener set on the
            // list directly. Outside listeners must go through the container's
            // setOnScrollListener, which this forwards to first.
            mAbsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (mOnScrollListener != null) {
                        mOnScrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mOnScrollListener != null) {
                        mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                    // The last item is in sight (the footer may still be below the edge).
                    if (mAutoLoadMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                        // Fires on every scroll event while the end is in sight. The guards in
                        // tryToPerformLoadMore keep this to one request per page.
                        tryToPerformLoadMore();
                    }
                }
            });
        }
    }

    /**
     * Shared by scrolling and footer taps. mLoading is set and the footer redrawn before the
     * handler runs. A handler that calls loadMoreFinish synchronously therefore leaves its final
     * state in place. Later scroll events are ignored until it does.
     */
    private void tryToPerformLoadMore() {
        if (mLoading || !mHasMore || mLoadMoreHandler == null) {
            return;
        }
        mLoading = true;
        updateFooter();
        mLoadMoreHandler.onLoadMore(this);
    }

    @Override
    public void useDefaultHeader() {
        // At most one footer is ever added. This must be called after inflation, once the list has
        // been found.
        if (mFooterView != null || mAbsListView == null) {
            return;
        }
        Context context = getContext();
        // 12dp in pixels, truncated: at density 3 this is 36px, and the text's left padding is
        // 18px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        // The style itself, not the theme's: under Robolectric an activity's resources load the
        // material theme's spinner drawable class with the wrong class loader.
        mFooterProgress = new ProgressBar(context, null, 0, android.R.style.Widget_ProgressBar_Small);
        content.addView(mFooterProgress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterText = new TextView(context);
        mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterText.setTextColor(0xFF999999);
        mFooterText.setPadding(padding / 2, 0, 0, 0);
        content.addView(mFooterText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Taps work in both modes and go through the same guards, so a tap during a load or after
        // "no more" does nothing.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToPerformLoadMore();
            }
        });
        mFooterContent = content;
        // The content is hidden inside a padding-free frame, so a footer with nothing to say
        // takes no height.
        mFooterView = new FrameLayout(context);
        mFooterView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(mAbsListView, mFooterView);
        // Before the first loadMoreFinish no state has text, so the footer starts collapsed.
        updateFooter();
    }

    /**
     * With true the footer stays empty once there is nothing more, instead of saying so.
     */
    public void hideNoMoreText(boolean hide) {
        mHideNoMoreText = hide;
        updateFooter();
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
        updateFooter();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        // All flags are set before the redraw, which reads them together. mEmptyResult only
        // matters once mHasMore is false.
        mLoading = false;
        mFinished = true;
        mEmptyResult = emptyResult;
        mHasMore = hasMore;
        updateFooter();
    }

    /**
     * Loading shows the spinner and the loading text. If there is more, the footer shows the tap
     * text in manual mode and is empty in auto mode. With no more after a non-empty result, it
     * shows "no more" unless that text is hidden. Every other case collapses the footer.
     */
    private void updateFooter() {
        if (mFooterView == null) {
            return;
        }
        String text = null;
        boolean showProgress = false;
        if (mLoading) {
            text = "加载中...";
            showProgress = true;
        } else if (mHasMore) {
            if (!mAutoLoadMore) {
                text = "点击加载更多";
            }
        } else if (mFinished && !mEmptyResult && !mHideNoMoreText) {
            text = "没有更多了";
        }
        if (text == null) {
            // Only the inner content is hidden. The frame stays in the list as a zero-height
            // footer, so it never has to be added again.
            mFooterContent.setVisibility(GONE);
        } else {
            mFooterContent.setVisibility(VISIBLE);
            // The spinner's visibility is only set while content shows; a hidden footer keeps
            // whatever it had.
            mFooterProgress.setVisibility(showProgress ? VISIBLE : GONE);
            mFooterText.setText(text);
        }
    }
}
