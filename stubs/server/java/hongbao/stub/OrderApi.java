// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "order": the user's orders (list, detail, status changes, delete, counts, payment info; list
// and counts with ifFarmer=1 are a farmer's orders, see UnionApi),
// product evaluations and the logistics of an order's or a parcel's waybill.
// Orders start from orders.json; placing orders comes with later areas (they add to store.orders
// through addOrder).
package hongbao.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;

import static hongbao.stub.Call.map;

public final class OrderApi {
    private OrderApi() { }

    /** Status changes a user may ask for: from → allowed targets (cancel, apply cancel/refund, confirm receipt). */
    private static final Map<String, List<String>> MOVES = new HashMap<String, List<String>>();

    static {
        MOVES.put("1", Arrays.asList("5"));
        MOVES.put("2", Arrays.asList("6", "7"));
        MOVES.put("3", Arrays.asList("4"));
    }

    public static void register(StubServer s) {
        Store store = s.store();
        for (JsonElement e : Store.read("orders.json").getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            store.orders.put(Store.str(o, "orderId"), o);
            store.seenId("order", Store.str(o, "orderId"));
            for (JsonElement d : o.getAsJsonArray("orderDetailList")) {
                store.seenId("orderDetail", Store.str(d.getAsJsonObject(), "id"));
            }
        }

        s.route("order/list.do", c -> {
            String status = c.param("status");
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject o : listed(c)) {
                if (status.isEmpty() || status.equals(Store.str(o, "status"))) hits.add(o);
            }
            List<Object> out = new ArrayList<Object>();
            for (JsonObject o : c.page(hits, 20)) out.add(o.deepCopy());
            return out;
        });
        s.route("order/detail.do", c -> owned(c).deepCopy());
        s.route("order/delOrder.do", c -> {
            JsonObject o = owned(c);
            String status = Store.str(o, "status");
            if (!status.equals("4") && !status.equals("5")) throw new ApiError("40002", "只能删除已完成或已取消的订单");
            c.store.orders.remove(Store.str(o, "orderId"));
            return map();
        });
        s.route("order/updateStatus.do", c -> {
            JsonObject o = owned(c);
            String to = c.param("status");
            List<String> allowed = MOVES.get(Store.str(o, "status"));
            if (allowed == null || !allowed.contains(to)) throw new ApiError("40003", "当前订单状态不能进行此操作");
            o.addProperty("status", Integer.parseInt(to));
            o.addProperty(to.equals("5") ? "cancelTime" : to.equals("4") ? "finishTime" : "applyTime", now());
            return map();
        });
        s.route("order/getNum.do", c -> {
            int[] n = new int[9];
            int evaluate = 0;
            for (JsonObject o : listed(c)) {
                int st = o.get("status").getAsInt();
                if (st >= 0 && st < n.length) n[st]++;
                if (st == 4) evaluate += pending(o).size();
            }
            return map("waitGroupNum", n[8], "waitPayNum", n[1], "waitSendNum", n[2], "waitTake", n[3],
                    "waitEvaluteNum", evaluate);
        });
        s.route("order/pay.do", c -> {
            JsonObject o = unpaid(c);
            String total = String.format("%.2f", o.get("order_sumPrice").getAsDouble());
            String title = Store.str(o.getAsJsonArray("orderDetailList").get(0).getAsJsonObject(), "title");
            if (c.param("payType").equals("1")) {
                String info = "partner=\"2088000000000000\"&seller_id=\"pay@hongbao.example\"&out_trade_no=\""
                        + Store.str(o, "orderId") + "\"&subject=\"" + title + "\"&body=\"" + Store.str(o, "storeName")
                        + "\"&total_fee=\"" + total + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                        + "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
                return info + "&sign=\"" + Store.md5(info) + "\"&sign_type=\"MD5\"";
            }
            if (c.param("payType").equals("2")) {
                // Makes up the nonce and prepayid here and signs the app-pay fields in key order
                // with no "&key=" and merchant API key at the end, whereas WeChat Pay issues the
                // prepayid from its unified order call and signs the same fields with that key
                // appended before the MD5.
                String nonce = c.store.randomHex(16), prepay = "wx" + c.store.randomHex(14);
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                String sign = Store.md5("appid=wxhongbao&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000000"
                        + "&prepayid=" + prepay + "&timestamp=" + time).toUpperCase();
                return map("appid", "wxhongbao", "noncestr", nonce, "partnerid", "1900000000", "timestamp", time,
                        "package", "Sign=WXPay", "sign", sign, "prepayid", prepay);
            }
            throw new ApiError("40006", "请选择支付方式");
        });

        s.route("productEvaluate/list.do", c -> {
            List<Object> out = new ArrayList<Object>();
            for (JsonObject o : mine(c)) {
                if (o.get("status").getAsInt() != 4) continue;
                for (JsonObject d : pending(o)) {
                    out.add(map("orderDetailId", Store.str(d, "id"), "productId", Store.str(d, "itemId"),
                            "title", Store.str(d, "title"), "img", Store.str(d, "img"), "price", d.get("price")));
                }
            }
            return out;
        });
        s.route("productEvaluate/addEva.do", c -> {
            Store.User u = c.login();
            String productId = c.param("productId"), detailId = c.param("orderDetailId");
            if (productId.isEmpty()) throw new ApiError("40007", "评价对象不存在");
            if (c.param("content").isEmpty()) throw new ApiError("40008", "请填写评价内容");
            // An order item's evaluation also takes it off the pending list; without one it is a
            // service's (a poster's) evaluation, kept under that id.
            if (!detailId.isEmpty()) {
                JsonObject item = null;
                for (JsonObject o : mine(c)) {
                    for (JsonElement d : o.getAsJsonArray("orderDetailList")) {
                        JsonObject x = d.getAsJsonObject();
                        if (o.get("status").getAsInt() == 4 && detailId.equals(Store.str(x, "id"))
                                && productId.equals(Store.str(x, "itemId"))) item = x;
                    }
                }
                if (item == null) throw new ApiError("40009", "订单商品不存在或未完成");
                if (item.has("evaluated")) throw new ApiError("40010", "该商品已评价");
                item.addProperty("evaluated", true);
            }
            Store.Evaluation ev = new Store.Evaluation();
            ev.id = c.store.nextId("evaluation"); ev.productId = productId; ev.userId = u.id; ev.orderDetailId = detailId;
            ev.content = c.param("content"); ev.evaPic = c.param("evaPic"); ev.time = now();
            List<Store.Evaluation> list = c.store.evaluations.get(productId);
            if (list == null) c.store.evaluations.put(productId, list = new ArrayList<Store.Evaluation>());
            list.add(ev);
            return map();
        });

        s.route("express/info.do", c -> {
            Store.User u = c.login();
            String waybill = c.param("waybillNo");
            String company = companyName(c.store, c.param("expressId"));
            List<Object> traces = new ArrayList<Object>();
            for (JsonObject o : mine(c)) {
                if (waybill.isEmpty() || !waybill.equals(Store.str(o, "logisticsId"))) continue;
                if (o.get("status").getAsInt() == 4) {
                    traces.add(trace(Store.str(o, "finishTime"), "快件已签收，感谢使用" + company));
                }
                traces.add(trace(Store.str(o, "sendTime"), "【" + Store.str(o, "storeName") + "】已发货，" + company
                        + "已揽收，运单号 " + waybill));
                if (o.has("payTime")) traces.add(trace(Store.str(o, "payTime"), "订单已付款，等待服务站发货"));
                traces.add(trace(Store.str(o, "add_time"), "订单已提交"));
            }
            for (Store.Parcel p : c.store.parcels.values()) {
                if (p.userId.equals(u.id) && p.waybillNum.equals(waybill)) {
                    traces.add(trace(p.createDate, "快件已由" + p.expressName + "揽收，运单号 " + waybill));
                }
            }
            if (traces.isEmpty()) throw new ApiError("40004", "暂无物流信息");
            return map("expressName", company, "waybillNo", waybill, "traces", traces);
        });
    }

    /** The logged-in user's orders, newest first. */
    private static List<JsonObject> mine(Call c) throws ApiError {
        Store.User u = c.login();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : c.store.orders.values()) if (u.id.equals(Store.str(o, "userId"))) out.add(o);
        out.sort((a, b) -> Store.str(b, "add_time").compareTo(Store.str(a, "add_time")));
        return out;
    }

    /** With ifFarmer=1 the farmer's orders (UnionApi), else the user's own. */
    private static List<JsonObject> listed(Call c) throws ApiError {
        return "1".equals(c.param("ifFarmer")) ? UnionApi.orders(c) : mine(c);
    }

    /** The logged-in user's order named by the "orderId" param, or "订单不存在". */
    static JsonObject owned(Call c) throws ApiError {
        Store.User u = c.login();
        JsonObject o = c.store.orders.get(c.param("orderId"));
        if (o == null || !u.id.equals(Store.str(o, "userId"))) throw new ApiError("40001", "订单不存在");
        return o;
    }

    /** The owned order (see owned) if it waits for payment (status 1), else "该订单不是待付款订单". */
    static JsonObject unpaid(Call c) throws ApiError {
        JsonObject o = owned(c);
        if (o.get("status").getAsInt() != 1) throw new ApiError("40005", "该订单不是待付款订单");
        return o;
    }

    /**
     * Places a new order of the user (with the "note" param, paid online, added now) into the store
     * under a new id and returns it; the caller may add fields of its own.
     */
    static JsonObject addOrder(Call c, Store.User u, int status, String type, String storeName, String storePic,
            double freight, double sum, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", c.store.nextId("order"));
        o.addProperty("userId", u.id);
        o.addProperty("status", status);
        o.addProperty("type", type);
        o.addProperty("supportmethod", "在线支付");
        o.addProperty("storeName", storeName);
        o.addProperty("storePic", storePic);
        o.addProperty("freight", freight);
        o.addProperty("order_sumPrice", sum);
        o.addProperty("note", c.param("note"));
        o.addProperty("add_time", now());
        o.add("orderDetailList", items);
        c.store.orders.put(Store.str(o, "orderId"), o);
        return o;
    }

    /** A new order's item (orderDetailList) under a new id. */
    static JsonObject item(Store store, String itemId, String title, String img, Number price, int quantity, String category) {
        JsonObject item = new JsonObject();
        item.addProperty("id", store.nextId("orderDetail"));
        item.addProperty("itemId", itemId);
        item.addProperty("title", title);
        item.addProperty("img", img);
        item.addProperty("price", price);
        item.addProperty("quantity", quantity);
        item.addProperty("category", category);
        return item;
    }

    /** An order's items not yet evaluated. */
    private static List<JsonObject> pending(JsonObject o) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement d : o.getAsJsonArray("orderDetailList")) {
            if (!d.getAsJsonObject().has("evaluated")) out.add(d.getAsJsonObject());
        }
        return out;
    }

    private static String companyName(Store store, String id) {
        for (JsonElement st : store.array("stations")) {
            JsonArray cs = st.getAsJsonObject().getAsJsonArray("companies");
            if (cs == null) continue;
            for (JsonElement co : cs) if (id.equals(Store.str(co.getAsJsonObject(), "id"))) return Store.str(co.getAsJsonObject(), "name");
        }
        return "快递公司";
    }

    private static Map<String, Object> trace(String time, String context) {
        return map("time", time, "context", context);
    }

    /** The time now as orders, evaluations and parcels keep it. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
