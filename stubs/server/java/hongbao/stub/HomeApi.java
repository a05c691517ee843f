// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "home": the home list (banners, product categories, communities, stations with their
// distance and open state) and the notices, from home.json; communities are life.json's.
package hongbao.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static hongbao.stub.Call.map;

public final class HomeApi {
    private HomeApi() { }

    public static void register(StubServer s) {
        JsonObject data = Store.read("home.json");
        Map<String, JsonObject> places = new HashMap<String, JsonObject>(); // station id -> pic, lat/lng, ifFwOpen
        for (JsonElement e : data.getAsJsonArray("stations")) places.put(Store.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());

        s.route("home/list.do", c -> {
            List<Object> banners = new ArrayList<Object>();
            for (JsonElement e : data.getAsJsonArray("banners")) banners.add(map("pic", Store.str(e.getAsJsonObject(), "pic")));
            List<Object> communities = new ArrayList<Object>();
            for (JsonObject o : c.store.communities) communities.add(LifeApi.community(o));
            JsonObject here = places.get(station(c));
            List<Object> stations = new ArrayList<Object>();
            for (JsonElement e : c.store.array("stations")) {
                JsonObject st = e.getAsJsonObject(), place = places.get(Store.str(st, "id"));
                stations.add(map("id", Store.str(st, "id"), "name", Store.str(st, "name"), "pic", Store.str(place, "pic"),
                        "address", Store.str(st, "address"), "distance", distance(here, place),
                        "ifFwOpen", place == null ? 0 : place.get("ifFwOpen").getAsInt()));
            }
            return map("bannerList", banners, "productTypeList", data.getAsJsonArray("productTypes"),
                    "communityList", communities, "serverList", stations);
        });
        // the notices for all stations and those of the caller's station, newest first
        s.route("manager/notice.do", c -> {
            String station = station(c);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonElement e : data.getAsJsonArray("notices")) {
                String of = Store.str(e.getAsJsonObject(), "stationId");
                if (of.isEmpty() || of.equals(station)) out.add(e.getAsJsonObject());
            }
            out.sort((a, b) -> Store.str(b, "createTime").compareTo(Store.str(a, "createTime")));
            return out;
        });
    }

    /** The caller's station: the one it names (managerId), else the logged-in user's, else "". */
    private static String station(Call c) {
        if (!c.param("managerId").isEmpty()) return c.param("managerId");
        return c.user == null ? "" : c.user.stationId;
    }

    /** Great-circle distance between two stations' positions, "850m" / "12.3km"; "" when either is unknown. */
    static String distance(JsonObject a, JsonObject b) {
        if (a == null || b == null) return "";
        double la1 = Math.toRadians(a.get("lat").getAsDouble()), la2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        double m = 2 * 6371000 * Math.asin(Math.sqrt(h));
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }
}
