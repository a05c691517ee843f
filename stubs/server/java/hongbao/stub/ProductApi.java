// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "product": the stations' goods (products.json) by category, paged and sorted, a product's
// detail with its evaluations (kept by OrderApi), and buying: the order preview with the station's
// freight rule, placing the order (stock and price checked) into the order store as unpaid, and
// pay on delivery.
package hongbao.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.*;

import static hongbao.stub.Call.map;

public final class ProductApi {
    private ProductApi() { }

    /** One line of an order: a product, how many and the chosen kind. */
    private static final class Line {
        JsonObject p;
        int num;
        String category;
    }

    /** The money of some lines under a station's freight rule, in cents. */
    private static final class Totals {
        long by, bby, freight;

        long sum() {
            return by + bby + freight;
        }
    }

    public static void register(StubServer s) {
        JsonObject data = Store.read("products.json");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("shops").entrySet()) {
            s.store().shops.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            s.store().products.put(Store.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("evaluations")) {
            JsonObject o = e.getAsJsonObject();
            Store.Evaluation ev = new Store.Evaluation();
            ev.id = s.store().nextId("evaluation"); ev.productId = Store.str(o, "productId"); ev.userId = Store.str(o, "userId");
            ev.content = Store.str(o, "content"); ev.evaPic = Store.str(o, "evaPic"); ev.time = Store.str(o, "time");
            ev.reply = Store.str(o, "reply"); ev.isAnonymous = Store.str(o, "isAnonymous");
            s.store().evaluations.computeIfAbsent(ev.productId, k -> new ArrayList<Store.Evaluation>()).add(ev);
        }

        s.route("product/list.do", c -> {
            String typeId = c.param("typeId"), title = c.param("title"), px = c.param("px"), station = c.param("serstationId");
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject p : c.store.products.values()) {
                if ((typeId.isEmpty() || typeId.equals(Store.str(p, "typeId"))) && Store.str(p, "title").contains(title)
                        && (station.isEmpty() || station.equals(Store.str(p, "serstationId")))) {
                    hits.add(p);
                }
            }
            // px "1": 销量从高到低, "3": 价格从低到高, "2": 价格从高到低, otherwise 综合 (the catalogue's order)
            if (px.equals("1")) hits.sort(Comparator.comparingInt((JsonObject p) -> p.get("sales").getAsInt()).reversed());
            if (px.equals("3")) hits.sort(Comparator.comparing(ProductApi::price));
            if (px.equals("2")) hits.sort(Comparator.comparing(ProductApi::price).reversed());
            List<Object> out = new ArrayList<Object>();
            for (JsonObject p : c.page(hits, 10)) {
                out.add(map("id", Store.str(p, "id"), "title", Store.str(p, "title"), "spec", Store.str(p, "spec"),
                        "price", p.get("price"), "sale_num", p.get("sales"), "img", pics(p).get(0)));
            }
            return out;
        });
        s.route("product/detail.do", c -> {
            JsonObject p = product(c.store.products, c.param("productId"));
            String station = Store.str(p, "serstationId");
            JsonObject shop = c.store.shops.get(station);
            List<Object> picList = new ArrayList<Object>(), evaluations = new ArrayList<Object>();
            for (String pic : pics(p)) picList.add(map("pic", pic));
            for (Store.Evaluation ev : c.store.evaluations.getOrDefault(Store.str(p, "id"), Collections.<Store.Evaluation>emptyList())) {
                Store.User u = "1".equals(ev.isAnonymous) ? null : c.store.users.get(ev.userId); // 匿名的不带评价人
                evaluations.add(0, map("pic", u == null ? "" : u.pic, "nickname", u == null ? "" : u.nickname,
                        "isAnonymous", ev.isAnonymous, "content", ev.content, "reply", ev.reply,
                        "createTime", ev.time, "evaPic", ev.evaPic));
            }
            return map("id", Store.str(p, "id"), "title", Store.str(p, "title"), "spec", Store.str(p, "spec"),
                    "price", p.get("price"), "stock", p.get("stock"), "sale_num", p.get("sales"), "picMainList", picList,
                    "categoryList", p.get("kinds"), "serstationId", station, "sermanagerId", Store.str(shop, "sermanagerId"),
                    "storeName", Store.str(c.store.station(station), "name"), "storePic", Store.str(shop, "pic"),
                    "evaluateList", evaluations);
        });
        s.route("order/confirmOrder.do", c -> {
            Store.User u = c.login();
            List<Line> lines = lines(c);
            String station = Store.str(lines.get(0).p, "serstationId");
            JsonObject shop = c.store.shops.get(station);
            Totals t = totals(shop, lines);
            Object address = map("id", "");
            List<Store.Address> mine = new ArrayList<Store.Address>(c.store.addresses.values());
            Collections.reverse(mine); // the newest address of the product's station is the default
            for (Store.Address a : mine) {
                if (a.userId.equals(u.id) && a.stationId.equals(station)) {
                    address = AddressApi.json(c.store, a);
                    break;
                }
            }
            List<Object> by = new ArrayList<Object>(), bby = new ArrayList<Object>();
            int all = 0;
            for (Line l : lines) {
                (l.p.get("freeShipping").getAsBoolean() ? by : bby).add(map("pic", pics(l.p).get(0), "title",
                        Store.str(l.p, "title") + Store.str(l.p, "spec"), "price", l.p.get("price"), "num", l.num,
                        "category", l.category));
                all += l.num;
            }
            return map("address", address, "byList", by, "bbyList", bby, "meetAmount", shop.get("meetAmount"),
                    "orderPrice", yuan(t.sum()), "allNum", all, "fightPrice", yuan(t.freight));
        });
        s.route("order/addOrder.do", c -> {
            Store.User u = c.login();
            List<Line> lines = lines(c);
            AddressApi.chosen(c);
            String station = Store.str(lines.get(0).p, "serstationId");
            JsonObject shop = c.store.shops.get(station);
            Totals t = totals(shop, lines);
            BigDecimal asked;
            try {
                asked = new BigDecimal(c.param("order_Price"));
            } catch (NumberFormatException e) {
                asked = null;
            }
            if (asked == null || asked.compareTo(BigDecimal.valueOf(t.sum(), 2)) != 0) {
                throw new ApiError("40014", "商品价格有变动，请重新下单");
            }
            JsonArray items = new JsonArray();
            for (Line l : lines) {
                l.p.addProperty("stock", l.p.get("stock").getAsInt() - l.num);
                l.p.addProperty("sales", l.p.get("sales").getAsInt() + l.num);
                items.add(OrderApi.item(c.store, Store.str(l.p, "id"), Store.str(l.p, "title") + Store.str(l.p, "spec"),
                        pics(l.p).get(0), l.p.get("price").getAsNumber(), l.num, l.category));
            }
            JsonObject o = OrderApi.addOrder(c, u, 1, "0", Store.str(c.store.station(station), "name"), Store.str(shop, "pic"),
                    t.freight / 100.0, t.sum() / 100.0, items);
            o.addProperty("addressId", c.param("addressId"));
            if (c.param("type").equals("1")) CartApi.checkedOut(c, u); // 购物车结算
            return Store.str(o, "orderId");
        });
        s.route("order/nowPay.do", c -> {
            JsonObject o = OrderApi.unpaid(c);
            o.addProperty("status", 2);
            o.addProperty("supportmethod", "货到付款");
            return map();
        });
    }

    /** The named param as a quantity: at least 1, else "购买数量有误". */
    static int count(Call c, String param) throws ApiError {
        int n = c.intParam(param, 0);
        if (n < 1) throw new ApiError("40013", "购买数量有误");
        return n;
    }

    /** The lines named by the comma lists productId, productNum and category, each in stock. */
    private static List<Line> lines(Call c) throws ApiError {
        String[] ids = c.param("productId").split(","), nums = c.param("productNum").split(",");
        String[] cates = c.param("category").split(",", -1);
        List<Line> out = new ArrayList<Line>();
        for (int i = 0; i < ids.length; i++) {
            Line l = new Line();
            l.p = product(c.store.products, ids[i].trim());
            try {
                l.num = i < nums.length ? Integer.parseInt(nums[i].trim()) : 0;
            } catch (NumberFormatException e) {
                l.num = 0;
            }
            if (l.num < 1) throw new ApiError("40013", "购买数量有误");
            if (l.num > l.p.get("stock").getAsInt()) throw new ApiError("40015", Store.str(l.p, "title") + "库存不足");
            l.category = i < cates.length ? cates[i].trim() : "";
            out.add(l);
        }
        return out;
    }

    /** Free-shipping goods never pay freight; the others pay the station's freight below its meetAmount. */
    private static Totals totals(JsonObject shop, List<Line> lines) {
        Totals t = new Totals();
        for (Line l : lines) {
            long cents = price(l.p).movePointRight(2).longValueExact() * l.num;
            if (l.p.get("freeShipping").getAsBoolean()) t.by += cents; else t.bby += cents;
        }
        if (t.bby > 0 && t.bby < shop.get("meetAmount").getAsBigDecimal().movePointRight(2).longValue()) {
            t.freight = shop.get("freight").getAsBigDecimal().movePointRight(2).longValueExact();
        }
        return t;
    }

    /** The product with that id in a catalogue, or "商品不存在". */
    static JsonObject product(Map<String, JsonObject> products, String id) throws ApiError {
        JsonObject p = products.get(id);
        if (p == null) throw new ApiError("40011", "商品不存在");
        return p;
    }

    private static BigDecimal price(JsonObject p) {
        return p.get("price").getAsBigDecimal().setScale(2);
    }

    static List<String> pics(JsonObject p) {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : p.getAsJsonArray("pics")) out.add(e.getAsString());
        return out;
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }
}
