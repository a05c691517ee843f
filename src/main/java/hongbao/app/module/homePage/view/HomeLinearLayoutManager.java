package hongbao.app.module.homePage.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list of the home categories, each row holding its own grid.
 */
public class HomeLinearLayoutManager extends LinearLayoutManager {

    public HomeLinearLayoutManager(Context context) {
        super(context);
    }
}
