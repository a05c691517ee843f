package hongbao.app.common.widgets.wzRecycleView;

/** Called by SwipeToLoadLayout when the user has pulled the list down to reload it. */
public interface OnRefreshListener {
    void onRefresh();
}
