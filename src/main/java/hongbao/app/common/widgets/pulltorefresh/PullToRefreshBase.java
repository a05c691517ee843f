package hongbao.app.common.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import hongbao.app.common.widgets.PullLayout;

/**
 * Holds a scrolling view (getRefreshableView). Pulling it down at its top calls
 * onPullDownToRefresh, pulling it up at its end calls onPullUpToRefresh, as the mode allows
 * (BOTH unless set otherwise). The screen ends either with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends PullLayout {

    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        wrap(refreshableView);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Hides the header and footer; does nothing when no refresh runs. */
    public void onRefreshComplete() {
        refreshing = false;
        show(true, null);
        show(false, null);
    }

    @Override
    protected boolean canPull(boolean down) {
        return listener != null && !refreshing
                && (mode == Mode.BOTH || mode == (down ? Mode.PULL_FROM_START : Mode.PULL_FROM_END));
    }

    @Override
    protected void onPulled(boolean down) {
        refreshing = true;
        show(down, down ? "正在刷新..." : "加载中...");
        if (down) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }
}
