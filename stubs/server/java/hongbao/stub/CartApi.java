// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "cart": each user's cart (Store.cart): list grouped by station, add (the same product and
// kind add up on one row), change a row's quantity, delete several rows. Checking out goes through
// order/addOrder.do with type "1" (ProductApi), which takes the ordered rows out (checkedOut).
package hongbao.stub;

import com.google.gson.JsonObject;

import java.util.*;

import static hongbao.stub.Call.map;

public final class CartApi {
    private CartApi() { }

    public static void register(StubServer s) {
        s.route("cart/list.do", c -> {
            Store.User u = c.login();
            Map<String, List<Object>> byStation = new LinkedHashMap<String, List<Object>>();
            for (Store.CartItem i : c.store.cart) {
                if (!i.userId.equals(u.id)) continue;
                JsonObject p = c.store.products.get(i.productId);
                String station = Store.str(p, "serstationId");
                byStation.computeIfAbsent(station, k -> new ArrayList<Object>()).add(map("id", i.id, "productId", i.productId,
                        "num", String.valueOf(i.num), "cate", i.cate, "product", map("pic", ProductApi.pics(p).get(0),
                                "title", Store.str(p, "title") + Store.str(p, "spec"), "price", Store.str(p, "price"),
                                "sermanagerId", Store.str(c.store.shops.get(station), "sermanagerId"))));
            }
            List<Object> out = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> e : byStation.entrySet()) {
                // the app shows name + "服务站"
                String name = Store.str(c.store.station(e.getKey()), "name").replaceFirst("服务站$", "");
                out.add(map("id", e.getKey(), "name", name, "cartList", e.getValue()));
            }
            return out;
        });
        s.route("cart/addCart.do", c -> {
            Store.User u = c.login();
            ProductApi.product(c.store.products, c.param("productId"));
            int num = ProductApi.count(c, "num");
            for (Store.CartItem i : c.store.cart) {
                if (i.userId.equals(u.id) && i.productId.equals(c.param("productId")) && i.cate.equals(c.param("cate"))) {
                    i.num += num;
                    return map();
                }
            }
            Store.CartItem i = new Store.CartItem();
            i.id = c.store.nextId("cart"); i.userId = u.id; i.productId = c.param("productId"); i.cate = c.param("cate"); i.num = num;
            c.store.cart.add(i);
            return map();
        });
        s.route("cart/updateNum.do", c -> {
            int num = ProductApi.count(c, "num");
            owned(c, c.param("id")).num = num;
            return map();
        });
        s.route("cart/delCart.do", c -> {
            List<Store.CartItem> rows = new ArrayList<Store.CartItem>();
            for (String id : c.param("ids").split(",")) rows.add(owned(c, id.trim()));
            c.store.cart.removeAll(rows);
            return map();
        });
    }

    /** After a cart checkout: the user's rows of the ordered products (comma lists productId, category) leave the cart. */
    static void checkedOut(Call c, Store.User u) {
        String[] ids = c.param("productId").split(","), cates = c.param("category").split(",", -1);
        for (int k = 0; k < ids.length; k++) {
            String id = ids[k].trim(), cate = k < cates.length ? cates[k].trim() : "";
            c.store.cart.removeIf(i -> i.userId.equals(u.id) && i.productId.equals(id) && i.cate.equals(cate));
        }
    }

    private static Store.CartItem owned(Call c, String id) throws ApiError {
        Store.User u = c.login();
        for (Store.CartItem i : c.store.cart) {
            if (i.id.equals(id) && i.userId.equals(u.id)) return i;
        }
        throw new ApiError("40020", "购物车里没有这件商品");
    }
}
