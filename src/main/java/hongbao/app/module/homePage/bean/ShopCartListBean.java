/*
 * Serializable getters-only holder with a single id field, so any subclass inherits both the id
 * and Serializable.
 */
package hongbao.app.module.homePage.bean;

import java.io.Serializable;

/**
 * 购物车里的一行（旧的购物车模型，只剩 id）；ShopCartAllListBean.CartListBean 由它扩展。
 */
public class ShopCartListBean implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
