/*
 * Getters-only holder for the order-confirmation data, with two separate goods lists that
 * ShopCartPayOrderGoodsAdapter and its Two subclass can each display. Amounts and counts are kept
 * as strings, so callers parse them before doing any arithmetic.
 */
package hongbao.app.module.homePage.bean;

import hongbao.app.module.common.address.bean.AddressListBean;

import java.util.List;

/**
 * 确认订单：默认收货地址（没有时 id 为空）、包邮的商品 byList、满 meetAmount 元才包邮的商品 bbyList、
 * 运费 fightPrice、件数 allNum 和应付总额 orderPrice（含运费）。
 */
public class DoConfirmBean {
    private AddressListBean address;
    private List<GoodsBean> byList;
    private List<GoodsBean> bbyList;
    private String meetAmount;
    private String orderPrice;
    private String allNum;
    private String fightPrice;

    /** 订单里的一种商品 */
    public static class GoodsBean {
        private String pic;
        private String title;
        /**
         * Unit price as text; ShopCartPayOrderGoodsAdapter parses it with Double.parseDouble, so
         * it must be numeric.
         */
        private String price;
        /**
         * Quantity as text, shown after an "x".
         */
        private String num;
        private String category;

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }

        public String getCategory() {
            return category;
        }
    }

    public AddressListBean getAddress() {
        return address;
    }

    public List<GoodsBean> getByList() {
        return byList;
    }

    public List<GoodsBean> getBbyList() {
        return bbyList;
    }

    public String getMeetAmount() {
        return meetAmount;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getAllNum() {
        return allNum;
    }

    public String getFightPrice() {
        return fightPrice;
    }
}
