/*
 * Shows the same order detail as MyOrderDetail and records each newly created screen in a static
 * field so another screen can close it.
 */
package hongbao.app.module.order.activity;

import android.os.Bundle;

/**
 * 支付后进入的订单详情（extra "id" = 订单号），与 MyOrderDetail 同一界面。
 */
public class ShopToOrderDetail extends MyOrderDetail {
    /** 微信支付结果页（allOrderStatus 6）关闭它 */
    public static ShopToOrderDetail instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
