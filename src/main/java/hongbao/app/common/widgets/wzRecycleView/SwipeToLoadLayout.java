package hongbao.app.common.widgets.wzRecycleView;

import android.content.Context;
import android.util.AttributeSet;

import hongbao.app.common.widgets.PullLayout;

/**
 * Wraps the list declared inside it in XML (swipe_target). Pulling it down at the top refreshes
 * (OnRefreshListener); pulling it up at the end, or setLoadingMore(true) from the screen's scroll
 * listener, loads more (OnLoadMoreListener). The screen ends each with setRefreshing(false) /
 * setLoadingMore(false). Without a listener the matching gesture does nothing.
 */
public class SwipeToLoadLayout extends PullLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wrap(getChildAt(0));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** true shows the header and calls onRefresh; false hides it. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing || (refreshing && refreshListener == null)) {
            return;
        }
        this.refreshing = refreshing;
        show(true, refreshing ? "正在刷新..." : null);
        if (refreshing) {
            refreshListener.onRefresh();
        }
    }

    /** true shows the footer and calls onLoadMore (which may end it at once); false hides it. */
    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore || (loadingMore && loadMoreListener == null)) {
            return;
        }
        this.loadingMore = loadingMore;
        show(false, loadingMore ? "加载中..." : null);
        if (loadingMore) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    protected boolean canPull(boolean down) {
        return !refreshing && !loadingMore && (down ? refreshListener != null : loadMoreListener != null);
    }

    @Override
    protected void onPulled(boolean down) {
        if (down) {
            setRefreshing(true);
        } else {
            setLoadingMore(true);
        }
    }
}
