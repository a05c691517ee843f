/*
 * Lets the user pick Alipay ("1") or WeChat ("2") for one unpaid order. It asks the server for
 * payment info with that choice and hands the returned string to OnlinePay. The pay button stays
 * disabled from the tap until the request fails, WeChat is launched, or the Alipay result reaches
 * mHandler. Before paying, the order id and allOrderStatus go into App; the Alipay path resets
 * allOrderStatus to -1 once its result arrives.
 */
package hongbao.app.module.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;


import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.alipay.PayResult;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.data.volley.VolleyError;

import java.text.DecimalFormat;


/**
 * 选择支付方式：为一笔待付款订单选支付宝或微信并付款。
 * extras：orderId、total_price (double)、ifList（1 从订单列表来）、allOrderStatus（交给微信支付结果页）。
 */
public class PayPlatForm extends BaseActivity implements View.OnClickListener {
    public static final int PAY_TYPE = 6;// 支付信息

    /** 微信支付结果页关闭它 */
    public static PayPlatForm instance;

    private String orderId;
    private int ifList;
    private int allOrderStatus;
    /** 1 支付宝，2 微信 */
    private String payType = "1";
    private CheckBox cb_ali_pay, cb_wx_pay;
    private TextView payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static so another screen can finish this one; each newly created screen overwrites it.
        instance = this;
        setContentView(R.layout.pay_plat_form);
        setTitleImg(0, "选择支付方式", 0);
        orderId = getIntent().getStringExtra("orderId");
        ifList = getIntent().getIntExtra("ifList", 0);
        // allOrderStatus is -1 when the caller passes none. On the next line, a missing
        // total_price shows ￥0.00 and 12.5 shows ￥12.50.
        allOrderStatus = getIntent().getIntExtra("allOrderStatus", -1);
        ((TextView) findViewById(R.id.tv_total_price)).setText("￥" + new DecimalFormat("0.00").format(getIntent().getDoubleExtra("total_price", 0)));
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
        payButton = (TextView) findViewById(R.id.btn_pay);
        findViewById(R.id.ll_ali_pay).setOnClickListener(this);
        findViewById(R.id.ll_wx_pay).setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ali_pay:
            case R.id.ll_wx_pay:
                // Both rows share this branch: the tapped row sets payType and both check boxes
                // are set to match it, so exactly one is checked.
                payType = v.getId() == R.id.ll_ali_pay ? "1" : "2";
                cb_ali_pay.setChecked("1".equals(payType));
                cb_wx_pay.setChecked("2".equals(payType));
                break;
            case R.id.btn_pay:
                // Disabled so a second tap cannot send another pay request while this one is
                // pending.
                payButton.setEnabled(false);
                HomePageModule.getInstance().pay(new ResultHandler(PAY_TYPE), payType, orderId);
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // The reply is the payment string for the chosen platform: an Alipay order string or
        // WeChat JSON.
        payMode((String) obj);
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        VolleyError e = (VolleyError) obj;
        checkError(e);
        showText(e.getMessage());
        // Re-enabled so the user can try again after the error is shown.
        payButton.setEnabled(true);
    }

    /** 按支付方式付款；结果页（微信）靠 allOrderStatus、orderId 找回这笔订单 */
    private void payMode(String info) {
        App.getInstance().setAllOrderStatus(allOrderStatus);
        App.getInstance().setOrderId(orderId);
        if (TextUtils.equals(payType, "1")) {
            OnlinePay.alipay(this, info, mHandler);
        } else {
            // WeChat's result never comes through mHandler, so the button is re-enabled right
            // after launch.
            payButton.setEnabled(true);
            if (!OnlinePay.wxPay(this, info)) {
                makeText("您还没有安装微信");
            }
        }
    }

    /**
     * Created during field initialization on the main thread, so the Alipay result is handled on
     * the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != OnlinePay.SDK_PAY_FLAG) {
                return;
            }
            String resultStatus = new PayResult((String) msg.obj).getResultStatus();
            payButton.setEnabled(true);
            // Clears the status stored in payMode, whatever the result.
            App.getInstance().setAllOrderStatus(-1);
            // 9000 支付成功；8000 结果确认中；其他按未支付处理
            if (TextUtils.equals(resultStatus, "9000")) {
                makeText("支付成功");
                // When the user came from the order list (ifList 1), the screen only returns
                // RESULT_OK. Otherwise, e.g. with ifList 0, it opens ShopToOrderDetail with id
                // orderId first.
                if (ifList != 1) {
                    startActivity(new Intent(PayPlatForm.this, ShopToOrderDetail.class).putExtra("id", orderId));
                }
                setResult(RESULT_OK);
                finish();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                makeText("支付结果确认中");
            } else {
                makeText("支付取消");
            }
        }
    };
}
