package hongbao.app.common.utils;

import android.content.Context;

/**
 * Turns dp values into pixels of the current screen.
 */
public class DipToPx {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
