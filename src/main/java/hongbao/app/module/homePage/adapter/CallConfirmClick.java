package hongbao.app.module.homePage.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import hongbao.app.common.widgets.dialog.DialogCommon;

/**
 * Callbacks for the call confirmation dialog. OK dials tel directly, or first asks for the call
 * permission, and closes the dialog; cancel only closes it.
 */
class CallConfirmClick implements DialogCommon.DialogClick {
    final GoodsDetailListAdapter adapter;
    final String tel;

    CallConfirmClick(GoodsDetailListAdapter adapter, String tel) {
        this.adapter = adapter;
        this.tel = tel;
    }

    public void okClick(DialogCommon dialogCommon) {
        if (this.tel != null) {
            // ACTION_CALL dials without showing the dialer, so CALL_PHONE has to be granted before
            // startActivity. Without it, it is asked for, and the user calls again once granted.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.tel));
            if (ActivityCompat.checkSelfPermission(this.adapter.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) this.adapter.getContext(), new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                this.adapter.getContext().startActivity(intent);
            }
        }

        // When tel is null, OK only closes the dialog.
        dialogCommon.dismiss();
    }

    public void cancelClick(DialogCommon dialogCommon) {
        dialogCommon.dismiss();
    }
}
