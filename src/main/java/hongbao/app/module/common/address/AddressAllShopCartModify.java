/*
 * Reuses the address form when a cart checkout has no address yet; once the base form saves and
 * finishes, the pay-order screen is started.
 */
package hongbao.app.module.common.address;

import android.os.Bundle;

/**
 * 购物车结算时还没有地址：新增地址（服务站是 extra "stationId"），保存后去确认订单（ShopCartPayOrder）。
 */
public class AddressAllShopCartModify extends AddressModify {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so its effect is already in place when AddressModify's
        // initView reads the intent extras.
        AddressAllShopCartList.toOrderExtras(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        startActivity(AddressAllShopCartList.toPayOrder(this));
    }
}
