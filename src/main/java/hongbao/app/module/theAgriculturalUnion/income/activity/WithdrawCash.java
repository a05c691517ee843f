/*
 * Shows the withdrawable balance passed in as a string, and a tap on submit sends that full amount
 * to the server. On success it sets FragmentIncome's static message and closes, leaving the income
 * screen to show it.
 */
package hongbao.app.module.theAgriculturalUnion.income.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.findModule.FindModule;
import hongbao.app.module.theAgriculturalUnion.income.FragmentIncome;

import java.text.DecimalFormat;

/**
 * 提现（extra "money" = 可提现的余额）：余额全部申请提现；服务器记下后回到收入页，
 * 那里提示“提现成功”并显示处理中的提现。
 */
public class WithdrawCash extends BaseActivity implements View.OnClickListener {
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_cash);
        setTitleImg(0, "提现", 0);
        // money must be a numeric string: a missing extra or text such as abc makes the parse on
        // the next line throw. "12.5" shows as ¥12.50.
        money = getIntent().getStringExtra("money");
        ((TextView) findViewById(R.id.tv_withdraw_money)).setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(money)));
        findViewById(R.id.tv_withdraw_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sends the raw string as received, not the formatted text, and each tap sends another
        // request.
        FindModule.getInstance().withdrawals(new ResultHandler(FragmentIncome.WITHDRAWALS), money);
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        FragmentIncome.volleyMessage = "提现成功";
        finish();
    }
}
