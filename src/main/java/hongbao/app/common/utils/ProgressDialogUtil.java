/*
 * Keeps a single static ProgressDialog with a fixed loading message; showLoading while one is
 * visible reuses it, and dismiss tears it down.
 */
package hongbao.app.common.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading spinner at a time; dismissing when none shows does nothing.
 */
public class ProgressDialogUtil {
    private static ProgressDialog dialog;

    public static void showLoading(Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.show();
    }

    public static void dismiss(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing the field lets the next showLoading build a fresh dialog on its own context.
        dialog = null;
    }
}
