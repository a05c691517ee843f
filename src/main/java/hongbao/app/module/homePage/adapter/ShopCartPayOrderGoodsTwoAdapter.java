/*
 * Adds nothing to ShopCartPayOrderGoodsAdapter; it only gives the second goods list its own
 * adapter type.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;

/**
 * 购物车确认订单里满额才包邮的商品，行与免运费的相同。
 */
public class ShopCartPayOrderGoodsTwoAdapter extends ShopCartPayOrderGoodsAdapter {

    public ShopCartPayOrderGoodsTwoAdapter(Context context) {
        super(context);
    }
}
