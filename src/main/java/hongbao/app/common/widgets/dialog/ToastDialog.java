package hongbao.app.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import hongbao.app.R;

/**
 * A short message in a small dialog without a frame.
 */
public class ToastDialog extends Dialog {

    public ToastDialog(Context context, String text) {
        super(context, R.style.toast_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.toast_dialog);
        ((TextView) findViewById(R.id.tv_toast)).setText(text);
    }

    /** Shows the message at the bottom of the screen for a second. */
    public void showAtBottom() {
        getWindow().setGravity(Gravity.BOTTOM);
        show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 1000);
    }
}
