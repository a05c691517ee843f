/*
 * Runs login as two chained requests through UserModule. A click checks the input and asks for a
 * nonce. successHandle tells the replies apart by the GET_NONCE or LOGIN number given to each
 * ResultHandler, then builds the signed JSON and sends it. Both input fields are read again when
 * the nonce arrives. Register, and Register with the reset extra, are opened from here.
 */
package hongbao.app.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.userModule.UserModule;

import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * 登录：先取 nonce，再把手机号、密码的 MD5 和 nonce 组成签名登录。登录成功后返回 RESULT_OK。
 */
public class Login extends BaseActivity implements View.OnClickListener {
	/**
	 * These numbers identify the request inside successHandle, so they must stay distinct.
	 */
	public static final int GET_NONCE = 0;// 取 nonce
	public static final int LOGIN = 1;// 登录
	private EditText etMobile;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
	}

	private void initView() {
		setTitleContent(R.drawable.back_button, "登录", "");
		etMobile = (EditText) findViewById(R.id.et_mobile);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_login:
				login();
				break;
			case R.id.tv_register:
				startActivity(new Intent(this, Register.class));
				break;
			case R.id.tv_forget:
				startActivity(new Intent(this, Register.class).putExtra("reset", true));
				break;
		}
	}

	// 检查输入，通过后先取 nonce
	private void login() {
		// Mobile is trimmed but the password is not, so spaces count as password characters.
		if (mobile().length() == 0) {
			showText("请输入手机号");
			return;
		}
		if (etPassword.getText().toString().length() == 0) {
			showText("请输入密码");
			return;
		}
		UserModule.getInstance().getNonce(new ResultHandler(GET_NONCE));
	}

	private String mobile() {
		return etMobile.getText().toString().trim();
	}

	@Override
	protected void successHandle(Object obj, int netNum) throws Exception {
		super.successHandle(obj, netNum);
		switch (netNum) {
			case GET_NONCE:
				// 签名：{"mobile":..., "passwd":密码的MD5, "nonce":...}
				JSONObject sign = new JSONObject();
				// mobile() is read again here, so any edit made while the nonce request runs is
				// what gets signed.
				sign.put("mobile", mobile());
				sign.put("passwd", md5(etPassword.getText().toString()));
				// The nonce arrives as the success object and is cast to String; any other type
				// throws ClassCastException here.
				sign.put("nonce", (String) obj);
				UserModule.getInstance().loginSDH(new ResultHandler(LOGIN), sign.toString());
				break;
			case LOGIN:
				// 用户和 token 已由 UserModule 保存
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	// 小写十六进制的 MD5
	private String md5(String text) throws Exception {
		// The text is hashed as UTF-8 bytes so non-ASCII passwords hash the same everywhere. MD5
		// always yields 16 bytes, which gives 32 hex characters.
		byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking to 0–255 and padding with %02x make every byte exactly two digits; for
			// example, byte 10 gives "0a" and byte -1 gives "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
