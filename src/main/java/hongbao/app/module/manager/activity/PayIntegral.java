/*
 * Reads a month count typed by the user and sends it to payIntegral with the merchant id from the
 * "id" extra; on success it shows the new expiry date from the reply's adTime and closes.
 */
package hongbao.app.module.manager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.manageModule.ManageModule;
import hongbao.app.common.utils.StringUtils;

import org.json.JSONObject;

/**
 * 增加时限：用自己的积分给商家（extra "id"）续期若干个月（每月 100 积分）。
 */
public class PayIntegral extends BaseActivity implements View.OnClickListener {
    private static final int PAY = 0;
    private EditText et_months;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_integral);
        setTitleImg(0, "增加时限", 0);
        et_months = (EditText) findViewById(R.id.et_months);
        findViewById(R.id.tv_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The trimmed text goes out unchanged as the month count; only a blank value is caught
        // here.
        String months = et_months.getText().toString().trim();
        if (StringUtils.isEmpty(months)) {
            showText("请输入续期月数");
            return;
        }
        ManageModule.getInstance().payIntegral(new ResultHandler(PAY), getIntent().getStringExtra("id"), months);
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        // optString yields "" rather than throwing when adTime is missing from the reply.
        JSONObject json = (JSONObject) obj;
        showText("续期成功，到期时间：" + json.optString("adTime"));
        finish();
    }
}
