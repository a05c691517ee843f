package hongbao.app.common.widgets.wzRecycleView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Vertical grid of the community lists (home page and SmartCommunity).
 */
public class ScrollGridLayoutManager extends GridLayoutManager {

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
