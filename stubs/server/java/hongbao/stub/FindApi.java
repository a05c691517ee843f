// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "find": the 发现 products (find.json) with their suppliers, the user's shares of them, and
// ordering one: the order goes into the order store (OrderApi) as unpaid, or for a group-buy
// product as waiting for its group with the buyer as host.
package hongbao.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;

import static hongbao.stub.Call.map;

public final class FindApi {
    private FindApi() { }

    public static void register(StubServer s) {
        Map<String, JsonObject> products = new LinkedHashMap<String, JsonObject>(); // newest first
        for (JsonElement e : Store.read("find.json").getAsJsonArray("products")) {
            products.put(Store.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        // The user's shares: user id -> product ids, latest share first, each product once.
        Map<String, List<String>> shares = new HashMap<String, List<String>>();

        s.route("findProduct/list.do", c -> {
            String typeId = c.param("typeId"), title = c.param("title"), px = c.param("px");
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject p : products.values()) {
                if ((typeId.isEmpty() || typeId.equals(Store.str(p, "typeId"))) && Store.str(p, "title").contains(title)) {
                    hits.add(p);
                }
            }
            // px 1: 价格从低到高, 2: 价格从高到低, otherwise newest first
            if (px.equals("1") || px.equals("2")) {
                hits.sort(Comparator.comparingDouble(p -> p.get("price").getAsDouble()));
                if (px.equals("2")) Collections.reverse(hits);
            }
            return c.page(hits, 10);
        });
        s.route("findProduct/addShare.do", c -> {
            Store.User u = c.login();
            String id = product(products, c).get("id").getAsString();
            List<String> mine = shares.get(u.id);
            if (mine == null) shares.put(u.id, mine = new ArrayList<String>());
            mine.remove(id);
            mine.add(0, id);
            return map();
        });
        s.route("findProduct/shareList.do", c -> {
            Store.User u = c.login();
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (String id : shares.getOrDefault(u.id, Collections.<String>emptyList())) hits.add(products.get(id));
            return c.page(hits, 10);
        });
        s.route("order/findConfirmOrder.do", c -> {
            c.login();
            JsonObject p = product(products, c);
            count(c);
            return map("id", Store.str(p, "id"), "title", Store.str(p, "title"), "pic", firstPic(p),
                    "price", p.get("price"), "freight", p.get("freight"));
        });
        s.route("order/findAddOrder.do", c -> {
            Store.User u = c.login();
            JsonObject p = product(products, c);
            int num = count(c);
            if (c.param("addressId").isEmpty()) throw new ApiError("40012", "请选择收货地址");
            AddressApi.owned(c, c.param("addressId"));
            boolean group = "1".equals(Store.str(p, "type"));
            double price = p.get("price").getAsDouble(), freight = p.get("freight").getAsDouble();
            String id = c.store.nextId("order"), now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            JsonObject item = new JsonObject();
            item.addProperty("id", c.store.nextId("orderDetail"));
            item.addProperty("itemId", Store.str(p, "id"));
            item.addProperty("title", Store.str(p, "title"));
            item.addProperty("img", firstPic(p));
            item.addProperty("price", price);
            item.addProperty("quantity", num);
            item.addProperty("category", c.param("category"));
            item.addProperty("freight", freight);
            JsonArray items = new JsonArray();
            items.add(item);

            JsonObject o = new JsonObject();
            o.addProperty("orderId", id);
            o.addProperty("userId", u.id);
            o.addProperty("status", group ? 8 : 1);
            o.addProperty("type", group ? "1" : "0");
            o.addProperty("supportmethod", "在线支付");
            o.addProperty("storeName", Store.str(p.getAsJsonObject("supplier"), "uname"));
            o.addProperty("storePic", firstPic(p));
            o.addProperty("freight", freight);
            o.addProperty("order_sumPrice", Math.round((price * num + freight) * 100) / 100.0);
            o.addProperty("note", c.param("note"));
            o.addProperty("add_time", now);
            o.add("orderDetailList", items);
            o.add("picList", p.get("picList").deepCopy());
            if (group) {
                // The group starts now; the buyer hosts it and waits for groupNum - 1 others.
                o.addProperty("joinNo", "J" + id);
                o.addProperty("payTime", now);
                JsonArray join = new JsonArray();
                JsonObject host = new JsonObject();
                host.addProperty("pic", u.pic);
                host.addProperty("ifHost", "1");
                host.addProperty("nickname", u.nickname);
                join.add(host);
                o.add("joinUserList", join);
            }
            c.store.orders.put(id, o);
            return id;
        });
    }

    /** The product named by the "productId" param, or "商品不存在". */
    private static JsonObject product(Map<String, JsonObject> products, Call c) throws ApiError {
        JsonObject p = products.get(c.param("productId"));
        if (p == null) throw new ApiError("40011", "商品不存在");
        return p;
    }

    /** The "productNum" param: a count of at least 1. */
    private static int count(Call c) throws ApiError {
        int n = c.intParam("productNum", 0);
        if (n < 1) throw new ApiError("40013", "购买数量有误");
        return n;
    }

    private static String firstPic(JsonObject p) {
        JsonArray pics = p.getAsJsonArray("picList");
        return pics.size() == 0 ? "" : Store.str(pics.get(0).getAsJsonObject(), "pic");
    }
}
