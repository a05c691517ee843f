// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "manage": community merchants kept by an ad admin (a user with adAdmin "2", managing the
// communities listed in its adTypeId), their authorisation and its extension paid with the
// admin's integral, picture upload, and the app version check with its download page (manage.json).
package hongbao.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;

import static hongbao.stub.Call.map;

public final class ManageApi {
    private ManageApi() { }

    /** Integral paid per month of extension. */
    static final int MONTH_PRICE = 100;

    static final class Merchant {
        String id, mobile, adTitle, adPic, adPhone, adAddress, communityIds, adTime;
    }

    public static void register(StubServer s) {
        JsonObject data = Store.read("manage.json");
        Map<String, String> communities = new LinkedHashMap<String, String>(); // id -> name
        for (JsonElement e : data.getAsJsonArray("communities")) {
            communities.put(Store.str(e.getAsJsonObject(), "id"), Store.str(e.getAsJsonObject(), "name"));
        }
        List<Merchant> merchants = new ArrayList<Merchant>(); // oldest first
        int[] lastId = {0};
        for (JsonElement e : data.getAsJsonArray("merchants")) {
            JsonObject o = e.getAsJsonObject();
            Merchant m = new Merchant();
            m.id = Store.str(o, "id"); m.mobile = Store.str(o, "mobile"); m.adTitle = Store.str(o, "adTitle");
            m.adPic = Store.str(o, "adPic"); m.adPhone = Store.str(o, "adPhone"); m.adAddress = Store.str(o, "adAddress");
            m.communityIds = Store.str(o, "communityIds"); m.adTime = Store.str(o, "adTime");
            merchants.add(m);
            lastId[0] = Math.max(lastId[0], Integer.parseInt(m.id));
        }

        s.route("manage/fwyxList.do", c -> {
            Set<String> mine = admin(c);
            List<Object> out = new ArrayList<Object>();
            for (int i = merchants.size() - 1; i >= 0; i--) {
                Merchant m = merchants.get(i);
                if (!Collections.disjoint(mine, ids(m.communityIds))) out.add(json(m, communities));
            }
            return out;
        });
        s.route("manage/delAdIm.do", c -> {
            Merchant m = managed(c, merchants);
            merchants.remove(m);
            return map();
        });
        s.route("manage/getAdlifeType.do", c -> {
            Set<String> mine = admin(c);
            List<Object> out = new ArrayList<Object>();
            for (Map.Entry<String, String> e : communities.entrySet()) {
                if (mine.contains(e.getKey())) out.add(map("id", e.getKey(), "name", e.getValue()));
            }
            return out;
        });
        s.route("manage/lwPower.do", c -> {
            Set<String> mine = admin(c);
            String mobile = c.param("mobile");
            if (c.store.userByMobile(mobile) == null) throw new ApiError("40003", "甩啦账号不存在");
            for (Merchant m : merchants) {
                if (m.mobile.equals(mobile)) throw new ApiError("40004", "该账号已是社区商家");
            }
            if (c.param("adTitle").isEmpty() || c.param("adPhone").isEmpty() || c.param("adAddress").isEmpty()) {
                throw new ApiError("40005", "请填写完整的商家信息");
            }
            int months = months(c);
            Set<String> chosen = ids(c.param("adTypeId"));
            if (chosen.isEmpty()) throw new ApiError("40006", "请选择所属社区");
            if (!mine.containsAll(chosen)) throw new ApiError("40007", "无权管理该社区");
            if (!c.store.uploads.containsKey(c.param("adPic"))) throw new ApiError("40008", "请上传图片");
            Merchant m = new Merchant();
            m.id = String.valueOf(++lastId[0]); m.mobile = mobile; m.adTitle = c.param("adTitle");
            m.adPic = c.param("adPic"); m.adPhone = c.param("adPhone"); m.adAddress = c.param("adAddress");
            m.communityIds = String.join(",", chosen);
            m.adTime = LocalDate.now().plusMonths(months).toString();
            merchants.add(m);
            return map("id", m.id);
        });
        s.route("manage/payIntegral.do", c -> {
            Merchant m = managed(c, merchants);
            int months = months(c);
            int cost = months * MONTH_PRICE;
            if (c.user.score < cost) throw new ApiError("40009", "积分不足，需要 " + cost + " 积分，现有 " + c.user.score);
            c.user.score -= cost;
            LocalDate from = LocalDate.parse(m.adTime);
            if (from.isBefore(LocalDate.now())) from = LocalDate.now();
            m.adTime = from.plusMonths(months).toString();
            return map("adTime", m.adTime, "score", String.valueOf(c.user.score));
        });

        s.route("upload/image.do", c -> {
            if (!c.store.imgTokens.remove(c.param("token"))) throw new ApiError("40010", "上传凭证无效");
            if (c.body == null || c.body.length == 0) throw new ApiError("40011", "没有图片数据");
            String name = c.store.nextId("upload") + "_" + c.param("name").replaceAll("[^A-Za-z0-9._-]", "");
            c.store.uploads.put(name, c.body);
            return map("url", name);
        });

        JsonObject version = data.getAsJsonObject("version");
        String page = "download/hongbao-" + Store.str(version, "versionName") + ".html";
        s.page(page, ("<html><head><meta charset=\"utf-8\"><title>红包社区 V " + Store.str(version, "versionName")
                + "</title></head><body><h1>红包社区 V " + Store.str(version, "versionName") + "</h1><p>"
                + Store.str(version, "update_log") + "</p><p>安装包请向管理员索取。</p></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        s.route("common/upgrade.do", c -> map(
                "update", c.intParam("versionCode", 0) < version.get("versionCode").getAsInt() ? "Yes" : "No",
                "versionName", Store.str(version, "versionName"),
                "update_log", Store.str(version, "update_log"),
                "path", s.baseUrl() + page));
    }

    /** The communities the caller administers; refused unless logged in as an ad admin. */
    private static Set<String> admin(Call c) throws ApiError {
        Store.User u = c.login();
        if (!"2".equals(u.adAdmin)) throw new ApiError("40001", "无权管理社区商家");
        return ids(u.adTypeId);
    }

    /** The merchant named by the "id" param, in one of the caller's communities. */
    private static Merchant managed(Call c, List<Merchant> merchants) throws ApiError {
        Set<String> mine = admin(c);
        for (Merchant m : merchants) {
            if (m.id.equals(c.param("id"))) {
                if (Collections.disjoint(mine, ids(m.communityIds))) throw new ApiError("40002", "无权管理该商家");
                return m;
            }
        }
        throw new ApiError("40012", "商家不存在");
    }

    private static int months(Call c) throws ApiError {
        int months = c.intParam("months", 0);
        if (months < 1 || months > 120) throw new ApiError("40013", "授权时效请填写 1-120 的月数");
        return months;
    }

    private static Set<String> ids(String csv) {
        Set<String> out = new LinkedHashSet<String>();
        for (String id : csv.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        return out;
    }

    /** A merchant as the app reads it; adAdmin "2" while its authorisation runs, "1" once expired. */
    private static Map<String, Object> json(Merchant m, Map<String, String> communities) {
        List<String> names = new ArrayList<String>();
        for (String id : ids(m.communityIds)) if (communities.containsKey(id)) names.add(communities.get(id));
        return map("id", m.id, "mobile", m.mobile, "adTitle", m.adTitle, "adTypeName", String.join(",", names),
                "adPhone", m.adPhone, "imPhone", m.mobile, "adTime", m.adTime, "adAddress", m.adAddress,
                "adPic", m.adPic, "adAdmin", LocalDate.parse(m.adTime).isBefore(LocalDate.now()) ? "1" : "2");
    }
}
