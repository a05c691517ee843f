/*
 * Groups cart rows by service station. The station's id and name and its cart rows have getters
 * only. totalPrice, selectList, ifSelect and isEdit have setters, so a screen can keep its own
 * selection and edit state on the same object. Each row is a CartListBean that adds a product id,
 * count, category, selection flag and ProductBean to ShopCartListBean.
 */
package hongbao.app.module.shopCart.bean;

import hongbao.app.module.homePage.bean.ShopCartListBean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车里一个服务站的商品（id、name 是服务站的）。totalPrice、selectList、ifSelect、isEdit 是页面自己的状态。
 */
public class ShopCartAllListBean {
    private String id;
    private String name;
    private List<CartListBean> cartList;
    private double totalPrice;
    private int selectList;
    private int ifSelect;
    private boolean isEdit;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CartListBean> getCartList() {
        return cartList;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getSelectList() {
        return selectList;
    }

    public void setSelectList(int selectList) {
        this.selectList = selectList;
    }

    public int getIfSelect() {
        return ifSelect;
    }

    public void setIfSelect(int ifSelect) {
        this.ifSelect = ifSelect;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /** 购物车的一行（id 是这一行的）：商品、数量、种类；ifSelect 1 为选中。 */
    public static class CartListBean extends ShopCartListBean {
        private String productId;
        /**
         * The count is kept as a string and setNum replaces it, so code that needs a number must
         * parse text such as "2".
         */
        private String num;
        private String cate;
        /**
         * Separate from the group's ifSelect; each row carries its own flag.
         */
        private int ifSelect;
        private ProductBean product;

        public String getProductId() {
            return productId;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getCate() {
            return cate;
        }

        public int getIfSelect() {
            return ifSelect;
        }

        public void setIfSelect(int ifSelect) {
            this.ifSelect = ifSelect;
        }

        public ProductBean getProduct() {
            return product;
        }
    }

    public static class ProductBean implements Serializable {
        private String pic;
        private String title;
        /**
         * The price is a string here, so it must be parsed before it can go into a double sum such
         * as totalPrice.
         */
        private String price;
        private String sermanagerId;

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getSermanagerId() {
            return sermanagerId;
        }
    }
}
