/*
 * Shows the installed version on a screen titled 关于我们 and asks CommonModule whether a newer build
 * exists. initView reads versionName and versionCode from the package manager, shows the name and
 * sends the code with result tag 0. successHandle opens UpdateAppDialog, with the reply's log,
 * path and version name, only when the reply's update field equals "Yes".
 */
package hongbao.app.module.manager.activity;

import android.os.Bundle;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.commonModule.CommonModule;
import hongbao.app.module.manager.dialog.UpdateAppDialog;

import org.json.JSONObject;

public class AboutUs extends BaseActivity {

	private String versionName;
	private int versionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		setTitleImg(0, "关于我们", 0);
		initView();
	}

	private void initView() {
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		String pkName = getPackageName();
		try {
			versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
			versionCode = getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_version.setText("V " + versionName);
		CommonModule.getInstance().upgrade(new ResultHandler(0), versionCode, 1, 2);
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		JSONObject json = (JSONObject) obj;
		// Any other value, or a missing field, leaves the screen unchanged.
		if ((json.optString("update")).equals("Yes")) {
			String message = json.optString("update_log");
			String path = json.optString("path");
			String versionName = json.optString("versionName");
			new UpdateAppDialog(this, message, path, versionName).show();
			setFinishOnTouchOutside(false);
		}
		
	}
}
