/*
 * One screen serves both sign-up and password reset. The mode is chosen once in onCreate from the
 * reset extra, and it sets the title and decides which UserModule call submit makes. Getting a
 * code takes two requests, chained in successHandle by the GET_SIGN and GET_CODE numbers, with
 * SUBMIT marking the final reply. The fields are only checked for being empty.
 */
package hongbao.app.module.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.userModule.UserModule;

/**
 * 注册；带 extra "reset"=true 时为忘记密码（重置密码）。验证码先取手机号签名，再用签名请求短信。
 */
public class Register extends BaseActivity implements View.OnClickListener {
	public static final int GET_SIGN = 0;// 取手机号签名
	public static final int GET_CODE = 1;// 发送验证码
	public static final int SUBMIT = 2;// 注册或重置密码
	private EditText etMobile;
	private EditText etCode;
	private EditText etPassword;
	private boolean reset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Defaults to false, so a plain start means registration.
		reset = getIntent().getBooleanExtra("reset", false);
		initView();
	}

	private void initView() {
		setTitleContent(R.drawable.back_button, reset ? "忘记密码" : "注册", "");
		etMobile = (EditText) findViewById(R.id.et_mobile);
		etCode = (EditText) findViewById(R.id.et_code);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.tv_get_code).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_get_code:
				getCode();
				break;
			case R.id.tv_submit:
				submit();
				break;
		}
	}

	private void getCode() {
		if (text(etMobile).length() == 0) {
			showText("请输入手机号");
			return;
		}
		// The mobile is signed first; the code itself is requested only when this reply returns.
		UserModule.getInstance().getSignCode(new ResultHandler(GET_SIGN), text(etMobile));
	}

	private void submit() {
		String mobile = text(etMobile);
		String code = text(etCode);
		// Not trimmed, unlike the mobile and the code.
		String password = etPassword.getText().toString();
		if (mobile.length() == 0) {
			showText("请输入手机号");
			return;
		}
		if (code.length() == 0) {
			showText("请输入验证码");
			return;
		}
		if (password.length() == 0) {
			showText("请输入密码");
			return;
		}
		if (reset) {
			UserModule.getInstance().resetPassword(new ResultHandler(SUBMIT), mobile, code, password);
		} else {
			UserModule.getInstance().register(new ResultHandler(SUBMIT), mobile, code, password);
		}
	}

	private String text(EditText et) {
		return et.getText().toString().trim();
	}

	@Override
	protected void successHandle(Object obj, int netNum) throws Exception {
		super.successHandle(obj, netNum);
		switch (netNum) {
			case GET_SIGN:
				// The signature returned for the mobile is passed straight on to request the SMS
				// code; a non-String result would throw ClassCastException here.
				UserModule.getInstance().getCheckCode(new ResultHandler(GET_CODE), (String) obj);
				break;
			case GET_CODE:
				showText("验证码已发送");
				break;
			case SUBMIT:
				// 回到登录页
				showText(reset ? "密码已重置" : "注册成功");
				finish();
				break;
		}
	}
}
