package hongbao.app.common.widgets.wzRecycleView;

/** Called by SwipeToLoadLayout when loading more starts (setLoadingMore(true)). */
public interface OnLoadMoreListener {
    void onLoadMore();
}
