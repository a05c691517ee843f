// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "union": the farmers' union (微商联盟). A farmer (ifFarmer "1") supplies products
// (union.json); his orders are the orders holding them, shown with his items only, and the finished
// ones are his income. He may ask to withdraw his balance: the request stays pending (商家处理中).
package hongbao.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static hongbao.stub.Call.map;

public final class UnionApi {
    private UnionApi() { }

    /** Farmer id → the ids of the products he supplies. */
    private static final JsonObject SUPPLIES = Store.read("union.json").getAsJsonObject("supplies");

    public static void register(StubServer s) {
        // Withdrawals the merchant has not handled yet: user id → amount.
        Map<String, Double> pending = new HashMap<String, Double>();

        s.route("common/ifLogin.do", c -> {
            farmer(c);
            return map();
        });
        s.route("user/myIncomeOrder.do", c -> c.page(income(c), 10));
        s.route("user/myIncomeMoney.do", c -> {
            double cash = pending.getOrDefault(farmer(c).id, 0.0);
            return map("money", money(balance(c, pending)), "cash", money(cash), "cashStatus", cash > 0 ? "1" : "0");
        });
        s.route("user/withdrawals.do", c -> {
            Store.User u = farmer(c);
            if (pending.containsKey(u.id)) throw new ApiError("70002", "已有提现申请，商家处理中");
            double amount;
            try {
                amount = Double.parseDouble(c.param("money"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0 || amount > balance(c, pending) + 0.001) throw new ApiError("70003", "提现金额有误");
            pending.put(u.id, amount);
            return map();
        });
    }

    /** The logged-in user if he is a farmer, else "暂无权限". */
    static Store.User farmer(Call c) throws ApiError {
        Store.User u = c.login();
        if (!"1".equals(u.ifFarmer)) throw new ApiError("70001", "您还不是靠谱农户，暂无权限");
        return u;
    }

    /** The farmer's view of the orders holding his products (his items, their total and freight), newest first. */
    static List<JsonObject> orders(Call c) throws ApiError {
        Store.User u = farmer(c);
        JsonArray supplied = SUPPLIES.has(u.id) ? SUPPLIES.getAsJsonArray(u.id) : new JsonArray();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : c.store.orders.values()) {
            JsonArray items = new JsonArray();
            double sum = 0, freight = 0;
            for (JsonElement d : o.getAsJsonArray("orderDetailList")) {
                JsonObject item = d.getAsJsonObject();
                if (!supplied.contains(item.get("itemId"))) continue;
                items.add(item.deepCopy());
                freight += item.get("freight").getAsDouble();
                sum += item.get("price").getAsDouble() * item.get("quantity").getAsInt();
            }
            if (items.size() == 0) continue;
            JsonObject v = o.deepCopy();
            v.add("orderDetailList", items);
            v.addProperty("freight", freight);
            v.addProperty("order_sumPrice", Math.round((sum + freight) * 100) / 100.0);
            out.add(v);
        }
        out.sort((a, b) -> Store.str(b, "add_time").compareTo(Store.str(a, "add_time")));
        return out;
    }

    /** The finished ones of the farmer's orders. */
    private static List<JsonObject> income(Call c) throws ApiError {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : orders(c)) if (o.get("status").getAsInt() == 4) out.add(o);
        return out;
    }

    /** Income less the pending withdrawal. */
    private static double balance(Call c, Map<String, Double> pending) throws ApiError {
        double sum = 0;
        for (JsonObject o : income(c)) sum += o.get("order_sumPrice").getAsDouble();
        return sum - pending.getOrDefault(c.user.id, 0.0);
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }
}
