// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "find": the 发现 products (find.json) with their suppliers, the user's shares of them, and
// ordering one: the order goes into the order store (OrderApi) as unpaid, or for a group-buy
// product as waiting for its group with the buyer as host.
package hongbao.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
            String id = ProductApi.product(products, c.param("productId")).get("id").getAsString();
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
            JsonObject p = ProductApi.product(products, c.param("productId"));
            ProductApi.count(c, "productNum");
            return map("id", Store.str(p, "id"), "title", Store.str(p, "title"), "pic", firstPic(p),
                    "price", p.get("price"), "freight", p.get("freight"));
        });
        s.route("order/findAddOrder.do", c -> {
            Store.User u = c.login();
            JsonObject p = ProductApi.product(products, c.param("productId"));
            int num = ProductApi.count(c, "productNum");
            AddressApi.chosen(c);
            boolean group = "1".equals(Store.str(p, "type"));
            double price = p.get("price").getAsDouble(), freight = p.get("freight").getAsDouble();

            JsonObject item = OrderApi.item(c.store, Store.str(p, "id"), Store.str(p, "title"), firstPic(p), price, num,
                    c.param("category"));
            item.addProperty("freight", freight);
            JsonArray items = new JsonArray();
            items.add(item);

            JsonObject o = OrderApi.addOrder(c, u, group ? 8 : 1, group ? "1" : "0", Store.str(p.getAsJsonObject("supplier"), "uname"),
                    firstPic(p), freight, Math.round((price * num + freight) * 100) / 100.0, items);
            String id = Store.str(o, "orderId");
            o.add("picList", p.get("picList").deepCopy());
            if (group) {
                // The group starts now; the buyer hosts it and waits for groupNum - 1 others.
                o.addProperty("joinNo", "J" + id);
                o.addProperty("payTime", Store.str(o, "add_time"));
                JsonArray join = new JsonArray();
                JsonObject host = new JsonObject();
                host.addProperty("pic", u.pic);
                host.addProperty("ifHost", "1");
                host.addProperty("nickname", u.nickname);
                join.add(host);
                o.add("joinUserList", join);
            }
            return id;
        });
    }

    private static String firstPic(JsonObject p) {
        JsonArray pics = p.getAsJsonArray("picList");
        return pics.size() == 0 ? "" : Store.str(pics.get(0).getAsJsonObject(), "pic");
    }
}
