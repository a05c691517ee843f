/*
 * Reuses the AddressList screen for cart checkout. Before the base onCreate runs, the cart's
 * station id is copied under the name that screen expects. Picking an address opens
 * ShopCartPayOrder with every incoming extra plus the chosen address, then closes this screen.
 */
package hongbao.app.module.common.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import hongbao.app.module.common.address.bean.AddressListBean;
import hongbao.app.module.homePage.activity.ShopCartPayOrder;

/**
 * 购物车结算的选择地址：地址列表（服务站是 extra "stationId"），选中后去确认订单（ShopCartPayOrder），
 * 带上购物车的商品 extra 和选中的地址（"address"）。
 */
public class AddressAllShopCartList extends AddressList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the copied extra is already on the intent when
        // AddressList's onCreate reads it.
        toOrderExtras(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void select(AddressListBean bean) {
        startActivity(toPayOrder(this).putExtra("address", bean));
        // Finishing means Back from the order screen does not return to this list.
        finish();
    }

    /** 购物车给的服务站叫 "stationId"，地址页和确认订单读的是 "serstationId" */
    static void toOrderExtras(Activity a) {
        a.getIntent().putExtra("serstationId", a.getIntent().getStringExtra("stationId"));
    }

    /** 去确认订单：购物车的 id、num、cate、sermanagerId、bean 和 serstationId 原样带过去 */
    static Intent toPayOrder(Activity a) {
        return new Intent(a, ShopCartPayOrder.class).putExtras(a.getIntent());
    }
}
