/*
 * Builds a confirm dialog without a title bar from R.layout.dialog_common. Each setter returns the
 * dialog, so a caller can chain setTitle, setMessage and setDialogClick before show(). The buttons
 * do nothing until setDialogClick installs the callback, and neither handler dismisses the dialog,
 * so the callback has to.
 */
package hongbao.app.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import hongbao.app.R;

/**
 * A confirm dialog: a title, a message and an OK and a cancel button.
 */
public class DialogCommon extends Dialog {

    /**
     * Both methods receive this dialog so the callback can dismiss it or read from it.
     */
    public interface DialogClick {
        void okClick(DialogCommon dialogCommon);

        void cancelClick(DialogCommon dialog);
    }

    public DialogCommon(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
    }

    public DialogCommon setMessage(String message) {
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        return this;
    }

    public DialogCommon setTitle(String title) {
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        return this;
    }

    /**
     * Both labels and handlers are set together; a null click makes any later tap throw a
     * NullPointerException.
     */
    public DialogCommon setDialogClick(String okText, String cancelText, final DialogClick click) {
        TextView ok = (TextView) findViewById(R.id.tv_dialog_ok);
        TextView cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        ok.setText(okText);
        cancel.setText(cancelText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.okClick(DialogCommon.this);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.cancelClick(DialogCommon.this);
            }
        });
        return this;
    }
}
