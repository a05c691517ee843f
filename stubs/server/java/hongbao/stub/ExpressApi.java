// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "express": parcel pickup requests (events with a 6-digit pickup code) and the user's parcels.
// The server plays the courier: a waiting pickup is collected Store.pickupMillis after its request
// (checked on each express request), and only then does its parcel join the user's list.
package hongbao.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.*;

import static hongbao.stub.Call.map;

public final class ExpressApi {
    private ExpressApi() { }

    public static void register(StubServer s) {
        s.route("express/getExpress.do", c -> {
            Store.User u = c.login();
            collect(c.store);
            Store.ExpressEvent latest = null;
            for (Store.ExpressEvent e : c.store.expressEvents) if (e.userId.equals(u.id)) latest = e;
            String stationId = latest == null ? u.stationId : latest.stationId;
            String phone = Store.str(c.store.station(stationId), "phone");
            if (latest == null) return map("id", 0, "status", 0, "wangwang", phone, "mid", stationId);
            return map("id", latest.code, "status", latest.status, "wangwang", phone, "mid", stationId);
        });
        s.route("express/expressEventAdd.do", c -> {
            Store.User u = c.login();
            Store.Address a = AddressApi.owned(c, c.param("addressId"));
            Store.ExpressEvent e = new Store.ExpressEvent();
            e.code = newPickupCode(c.store); e.status = 0; e.userId = u.id; e.addressId = a.id; e.stationId = a.stationId;
            e.requestedAt = System.currentTimeMillis();
            c.store.expressEvents.add(e);
            return String.valueOf(e.code);
        });
        s.route("express/getUserExpressList.do", c -> {
            Store.User u = c.login();
            collect(c.store);
            List<Store.Parcel> mine = new ArrayList<Store.Parcel>();
            for (Store.Parcel p : c.store.parcels.values()) if (p.userId.equals(u.id)) mine.add(p);
            Collections.reverse(mine);
            List<Object> out = new ArrayList<Object>();
            for (Store.Parcel p : c.page(mine, 10)) {
                out.add(map("id", p.id, "expressEventId", p.expressEventId, "expressCompanyId", p.expressCompanyId,
                        "expressName", p.expressName, "waybillNum", p.waybillNum, "createDate", p.createDate,
                        "time", p.createDate));
            }
            return out;
        });
        s.route("express/delExpress.do", c -> {
            Store.User u = c.login();
            Store.Parcel p = c.store.parcels.get(c.param("id"));
            if (p == null || !p.userId.equals(u.id)) throw new ApiError("30004", "快件不存在");
            c.store.parcels.remove(p.id);
            return map();
        });
    }

    /** The courier collects each pickup that has waited Store.pickupMillis: status 1, and its parcel is listed. */
    private static void collect(Store store) {
        for (Store.ExpressEvent e : store.expressEvents) {
            if (e.status != 0 || System.currentTimeMillis() - e.requestedAt < store.pickupMillis) continue;
            e.status = 1;
            JsonObject st = store.station(e.stationId);
            JsonArray companies = st != null && st.has("companies") ? st.getAsJsonArray("companies") : new JsonArray();
            JsonObject company = companies.size() > 0 ? companies.get(0).getAsJsonObject() : null;
            Store.Parcel p = new Store.Parcel();
            p.id = store.nextId("parcel"); p.userId = e.userId; p.expressEventId = String.valueOf(e.code);
            p.expressCompanyId = Store.str(company, "id"); p.expressName = Store.str(company, "name");
            p.waybillNum = store.randomDigits(12);
            p.createDate = OrderApi.now();
            store.parcels.put(p.id, p);
        }
    }

    private static int newPickupCode(Store store) {
        while (true) {
            int code = 100000 + store.random.nextInt(900000);
            boolean used = false;
            for (Store.ExpressEvent e : store.expressEvents) used |= e.code == code;
            if (!used) return code;
        }
    }
}
