/*
 * Offers a choice between Login and Register and finishes itself after starting either one, so
 * Back from the next screen does not return here. Neither start passes the reset extra, so
 * Register opens in sign-up mode.
 */
package hongbao.app.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;

/**
 * 未登录时的选择页：去登录或去注册，打开后自己关闭。
 */
public class LoginAndRegister extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_and_register);
		initView();
	}

	private void initView() {
		setTitleContent(R.drawable.back_button, "登录 / 注册", "");
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_login:
				startActivity(new Intent(this, Login.class));
				finish();
				break;
			case R.id.tv_register:
				startActivity(new Intent(this, Register.class));
				finish();
				break;
		}
	}
}
