/*
 * Drives the order screen for one find product in a fixed sequence: onCreate asks the server for
 * the confirm data, successHandle fills the product row and stores the total, the address comes
 * back from AddressList in onActivityResult, and the submit button then places the order. Every
 * server reply lands in successHandle or failedHandle, tagged with the request code it was sent
 * with. Once an order exists, a group product goes straight to the order detail, while a plain
 * product fetches payment info and hands it to Alipay or WeChat; the Alipay result returns through
 * mHandler, which also opens the order detail. orderId, addressId, orderPrice and payType are the
 * shared state that gates each step.
 */
package hongbao.app.module.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.alipay.PayResult;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.findModule.FindModule;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.common.address.AddressList;
import hongbao.app.module.common.address.bean.AddressListBean;
import hongbao.app.module.find.bean.FindBean;
import hongbao.app.module.homePage.bean.OrderStoreProductBean;
import hongbao.app.module.order.activity.OnlinePay;
import hongbao.app.module.order.activity.ShopToOrderDetail;

import java.text.DecimalFormat;


/**
 * 发现商品下单（extras：bean 为 FindBean，id 为商品 id）：读确认信息，选收货地址（AddressList），提交订单。
 * 拼团商品下单即开团（订单待成团）；普通商品下单后用支付宝或微信付款（与 PayOrder 相同）。之后进入这笔订单的详情。
 */
public class FindPayOrder extends BaseActivity implements View.OnClickListener {
    /**
     * Codes given to ResultHandler and switched on in successHandle; TO_SELECT_ADDRESS is instead
     * the request code for startActivityForResult and is checked in onActivityResult.
     */
    private static final int CONFIRM = 0;// 确认信息
    private static final int ADD_ORDER = 1;// 下单
    private static final int TO_SELECT_ADDRESS = 2;// 地址列表
    private static final int PAY_TYPE = 3;// 支付信息

    /** 微信支付结果页（allOrderStatus 2）关闭它 */
    public static FindPayOrder instance;

    private FindBean bean;
    private String productId;
    /**
     * Empty until an address is picked; the submit button refuses to place an order while it stays
     * empty.
     */
    private String addressId = "";
    /** 下单后的订单号：再点提交只付款，不再下单 */
    private String orderId;
    /** 1 支付宝，2 微信 */
    private String payType = "1";
    /**
     * Price plus freight, formatted with two decimals from the confirm reply; empty until that
     * reply arrives, and submit does nothing while it is empty, so no order goes out before the
     * price is known.
     */
    private String orderPrice = "";
    private TextView addAddress, nameAndMobile, addressDetail, totalPrice, payButton;
    private View address;
    private CheckBox cb_ali_pay, cb_wx_pay;
    private EditText et_note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.find_goods_pay);
        setTitleImg(0, "确认订单", 0);
        bean = (FindBean) getIntent().getSerializableExtra("bean");
        productId = getIntent().getStringExtra("id");
        addAddress = (TextView) findViewById(R.id.tv_add_address);
        address = findViewById(R.id.rl_address);
        nameAndMobile = (TextView) findViewById(R.id.tv_name_mobile);
        addressDetail = (TextView) findViewById(R.id.tv_address);
        totalPrice = (TextView) findViewById(R.id.tv_total_price);
        payButton = (TextView) findViewById(R.id.btn_pay);
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
        et_note = (EditText) findViewById(R.id.et_note);
        addAddress.setOnClickListener(this);
        address.setOnClickListener(this);
        findViewById(R.id.ll_ali_pay).setOnClickListener(this);
        findViewById(R.id.ll_wx_pay).setOnClickListener(this);
        payButton.setOnClickListener(this);
        if (isGroup()) {
            // 开团不在这里付款
            findViewById(R.id.ll_find_pay).setVisibility(View.GONE);
            payButton.setText("确认开团");
        }
        // The reply lands in successHandle under CONFIRM and is the only thing that sets
        // orderPrice.
        FindModule.getInstance().orderConfirmOrder(new ResultHandler(CONFIRM), productId, "1", "");
    }

    private boolean isGroup() {
        return "1".equals(bean.getType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_address:
            case R.id.rl_address:
                // The picked address comes back through onActivityResult under TO_SELECT_ADDRESS;
                // the from and ifAddress extras are read by AddressList.
                startActivityForResult(new Intent(this, AddressList.class).putExtra("from", 3).putExtra("ifAddress", 0),
                        TO_SELECT_ADDRESS);
                break;
            case R.id.ll_ali_pay:
            case R.id.ll_wx_pay:
                // The two rows act as one choice: the tapped row sets payType and both boxes are
                // set from it, so exactly one is checked afterward.
                payType = v.getId() == R.id.ll_ali_pay ? "1" : "2";
                cb_ali_pay.setChecked("1".equals(payType));
                cb_wx_pay.setChecked("2".equals(payType));
                break;
            case R.id.btn_pay:
                // Once an order exists, another tap only retries payment, so a failed or cancelled
                // payment never creates a second order.
                if (orderId != null) {
                    pay();
                } else if (addressId.isEmpty()) {
                    showText("您还没有选择地址");
                } else if (orderPrice.length() > 0) {
                    // Stays disabled until the order reply or a failure re-enables it, so a double
                    // tap cannot submit twice.
                    payButton.setEnabled(false);
                    FindModule.getInstance().oneAddOrderPQ(new ResultHandler(ADD_ORDER), productId, "1", addressId,
                            orderPrice, et_note.getText().toString().trim(), "");
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case CONFIRM:
                OrderStoreProductBean p = (OrderStoreProductBean) obj;
                DecimalFormat df = new DecimalFormat("0.00");
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + p.getPic(),
                        (ImageView) findViewById(R.id.iv_find_pic), ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
                ((TextView) findViewById(R.id.tv_find_title)).setText(p.getTitle());
                ((TextView) findViewById(R.id.tv_find_price)).setText("¥" + df.format(p.getPrice()));
                ((TextView) findViewById(R.id.tv_find_freight)).setText(p.getFreight() > 0 ? "运费 ¥" + df.format(p.getFreight()) : "免运费");
                // Example: price 12.5 and freight 3 give orderPrice "15.50", which is both shown
                // as the total and sent with the order.
                orderPrice = df.format(p.getPrice() + p.getFreight());
                totalPrice.setText("合计：¥" + orderPrice);
                break;
            case ADD_ORDER:
                // Kept here so later taps only pay, and on App, where the WeChat result screen
                // reads it.
                orderId = (String) obj;
                App.getInstance().setOrderId(orderId);
                payButton.setEnabled(true);
                if (isGroup()) {
                    makeText("开团成功，快去邀请好友参团吧");
                    toOrder();
                } else {
                    pay();
                }
                break;
            case PAY_TYPE:
                payMode((String) obj);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        VolleyError e = (VolleyError) obj;
        checkError(e);
        showText(e.getMessage());
        // Re-enabled on any failure so the user can try the same step again.
        payButton.setEnabled(true);
    }

    /** 付款：先向服务器取这笔订单的支付信息 */
    private void pay() {
        // Disabled until the payment info reply or a failure comes back.
        payButton.setEnabled(false);
        HomePageModule.getInstance().pay(new ResultHandler(PAY_TYPE), payType, orderId);
    }

    /** 进入这笔订单的详情，关闭本页 */
    private void toOrder() {
        startActivity(new Intent(this, ShopToOrderDetail.class).putExtra("id", orderId));
        finish();
    }

    /** 按支付方式付款；allOrderStatus 2：微信支付结果页进入这笔订单（App 的 orderId）并关闭本页 */
    private void payMode(String info) {
        // Status 2 marks that the order detail should follow payment; mHandler resets it to -1
        // once it navigates, so the jump happens once.
        App.getInstance().setAllOrderStatus(2);
        if ("1".equals(payType)) {
            OnlinePay.alipay(this, info, mHandler);
        } else {
            // The WeChat result is not reported to mHandler, so the button is re-enabled right
            // away.
            payButton.setEnabled(true);
            // A false return is treated as WeChat not being installed, and the user stays on this
            // page.
            if (!OnlinePay.wxPay(this, info)) {
                makeText("您还没有安装微信");
            }
        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the raw result string from the Alipay call, which PayResult parses for
            // its status code.
            String resultStatus = new PayResult((String) msg.obj).getResultStatus();
            payButton.setEnabled(true);
            // 9000 支付成功；8000 结果确认中；其他按支付取消处理
            if (TextUtils.equals(resultStatus, "8000")) {
                makeText("支付结果确认中");
                return;
            }
            makeText(TextUtils.equals(resultStatus, "9000") ? "支付成功" : "支付取消");
            // Success and cancel both leave for the order detail, but only while status 2 is still
            // set.
            if (App.getInstance().getAllOrderStatus() == 2) {
                App.getInstance().setAllOrderStatus(-1);
                toOrder();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker must return RESULT_OK with a positive status; backing out or status 0 keeps
        // the previous address, or none.
        if (requestCode == TO_SELECT_ADDRESS && resultCode == RESULT_OK && data.getIntExtra("status", 0) > 0) {
            AddressListBean a = (AddressListBean) data.getSerializableExtra("address");
            addressId = a.getId();
            addAddress.setVisibility(View.GONE);
            address.setVisibility(View.VISIBLE);
            nameAndMobile.setText(a.getName() + "    " + a.getMobile());
            addressDetail.setText(a.fullAddress("  "));
        }
    }
}
