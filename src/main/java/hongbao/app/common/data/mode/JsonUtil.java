/*
 * Turns reply objects into beans with org.json's opt getters, so a missing field gives a default
 * value instead of throwing. The two count beans share one filler that reads the same five keys
 * for each.
 */
package hongbao.app.common.data.mode;

import hongbao.app.module.expressService.bean.ExpressReceiveInfo;
import hongbao.app.module.homePage.bean.OrderStoreProductBean;
import hongbao.app.module.order.bean.OrderGetNumBean;
import hongbao.app.module.theAgriculturalUnion.order.bean.OrderGetNumSupplyBean;

import org.json.JSONObject;

/**
 * Builds the beans that are read field by field from a reply; a missing object gives an empty
 * bean.
 */
public class JsonUtil {

    public static ExpressReceiveInfo getDefaultAddress(JSONObject json) {
        ExpressReceiveInfo info = new ExpressReceiveInfo();
        if (json != null) {
            // optInt gives 0 and optString gives "" when a key is missing.
            info.setId(json.optInt("id"));
            info.setStatus(json.optInt("status"));
            info.setWangwang(json.optString("wangwang"));
            info.setMid(json.optString("mid"));
        }
        return info;
    }

    public static OrderGetNumBean getOrderNum(JSONObject json) {
        return fillNum(new OrderGetNumBean(), json);
    }

    public static OrderGetNumSupplyBean getOrderNumSupply(JSONObject json) {
        return fillNum(new OrderGetNumSupplyBean(), json);
    }

    /**
     * The type bound lets this single method fill both count beans, since OrderGetNumSupplyBean is
     * accepted wherever an OrderGetNumBean is. The bean it was given comes back with its exact
     * type.
     */
    private static <T extends OrderGetNumBean> T fillNum(T bean, JSONObject json) {
        // A null json is swapped for an empty object, so every count becomes "0" instead of being
        // left unset.
        JSONObject j = json != null ? json : new JSONObject();
        bean.setWaitGroupNum(j.optString("waitGroupNum", "0"));
        bean.setWaitPayNum(j.optString("waitPayNum", "0"));
        bean.setWaitSendNum(j.optString("waitSendNum", "0"));
        bean.setWaitTake(j.optString("waitTake", "0"));
        bean.setWaitEvaluteNum(j.optString("waitEvaluteNum", "0"));
        return bean;
    }

    public static OrderStoreProductBean getForthWithBuyShop(JSONObject json) {
        OrderStoreProductBean bean = new OrderStoreProductBean();
        if (json != null) {
            bean.setId(json.optString("id"));
            bean.setTitle(json.optString("title"));
            bean.setPic(json.optString("pic"));
            // A missing price or freight becomes 0.0. optDouble also parses a numeric string such
            // as "12.5".
            bean.setPrice(json.optDouble("price", 0));
            bean.setFreight(json.optDouble("freight", 0));
        }
        return bean;
    }
}
