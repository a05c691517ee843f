// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "address": the user's delivery addresses, each tied to a station from the data file.
package hongbao.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static hongbao.stub.Call.map;

public final class AddressApi {
    private AddressApi() { }

    public static void register(StubServer s) {
        s.route("address/list.do", c -> {
            Store.User u = c.login();
            String stationId = c.param("stationId");
            List<Object> out = new ArrayList<Object>();
            for (Store.Address a : c.store.addresses.values()) {
                if (a.userId.equals(u.id) && (stationId.isEmpty() || stationId.equals(a.stationId))) {
                    out.add(json(c.store, a));
                }
            }
            Collections.reverse(out);
            return out;
        });
        s.route("address/add.do", c -> {
            Store.User u = c.login();
            Store.Address a = new Store.Address();
            fill(c, a);
            a.userId = u.id;
            a.stationId = c.param("stationId").isEmpty() ? u.stationId : c.param("stationId");
            a.id = c.store.nextId("address");
            c.store.addresses.put(a.id, a);
            return json(c.store, a);
        });
        s.route("address/update.do", c -> {
            Store.Address a = owned(c, c.param("id"));
            fill(c, a);
            if (!c.param("stationId").isEmpty()) a.stationId = c.param("stationId");
            return json(c.store, a);
        });
    }

    /** The logged-in user's address with that id, or "地址不存在". */
    public static Store.Address owned(Call c, String id) throws ApiError {
        Store.User u = c.login();
        Store.Address a = c.store.addresses.get(id);
        if (a == null || !a.userId.equals(u.id)) throw new ApiError("30003", "地址不存在");
        return a;
    }

    /** The address an order is placed to (the "addressId" param): "请选择收货地址" when none, else owned. */
    static Store.Address chosen(Call c) throws ApiError {
        if (c.param("addressId").isEmpty()) throw new ApiError("40012", "请选择收货地址");
        return owned(c, c.param("addressId"));
    }

    /** Validates name/mobile/address params and only then copies them into the address. */
    private static void fill(Call c, Store.Address a) throws ApiError {
        String name = c.param("name"), mobile = c.param("mobile"), address = c.param("address");
        if (name.isEmpty() || mobile.isEmpty() || address.isEmpty()) {
            throw new ApiError("30001", "请填写完整的收货信息");
        }
        if (!mobile.matches("\\d{11}")) throw new ApiError("30002", "手机号格式不正确");
        a.name = name;
        a.mobile = mobile;
        a.address = address;
    }

    public static Map<String, Object> json(Store store, Store.Address a) {
        JsonObject st = store.station(a.stationId);
        return map("id", a.id, "name", a.name, "mobile", a.mobile, "address", a.address,
                "managerAddress", st == null ? null : Store.str(st, "address"), "stationId", a.stationId);
    }
}
