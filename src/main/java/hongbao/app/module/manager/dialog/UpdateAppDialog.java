/*
 * Update prompt: the title shows versionName, the body shows the notes, and confirming opens path
 * through ACTION_VIEW before the dialog closes.
 */
package hongbao.app.module.manager.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import hongbao.app.common.widgets.dialog.DialogCommon;

/**
 * 版本更新：显示新版本号和更新说明；“立即更新”在浏览器里打开下载地址 path。
 */
public class UpdateAppDialog extends DialogCommon {

    public UpdateAppDialog(final Context context, String message, final String path, String versionName) {
        super(context);
        setTitle("发现新版本 V " + versionName);
        setMessage(message);
        // Taps outside are ignored, so the dialog is answered through its two buttons.
        setCanceledOnTouchOutside(false);
        setDialogClick("立即更新", "以后再说", new DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                // The URI is parsed as given, and whichever app handles it takes over the
                // download.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        });
    }
}
