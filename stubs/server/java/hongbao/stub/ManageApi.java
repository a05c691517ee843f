// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "manage": the community merchants (Store.merchants, from life.json) kept by an ad admin
// (a user with adAdmin "2"): list, authorise an account as a merchant of some communities (it may
// then post there, as LifeApi reads adTypeId), deregister, and extend an authorisation paid with
// the admin's integral; picture upload; the app version check with its download page (manage.json).
package hongbao.stub;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.*;

import static hongbao.stub.Call.map;

public final class ManageApi {
    private ManageApi() { }

    /** Integral paid per month of extension. */
    static final int MONTH_PRICE = 100;

    public static void register(StubServer s) {
        JsonObject data = Store.read("manage.json");

        s.route("manage/fwyxList.do", c -> {
            admin(c);
            Map<String, String> communities = communities(c.store);
            List<Object> out = new ArrayList<Object>();
            for (int i = c.store.merchants.size() - 1; i >= 0; i--) out.add(json(c.store.merchants.get(i), communities));
            return out;
        });
        s.route("manage/delAdIm.do", c -> {
            JsonObject m = merchant(c);
            c.store.merchants.remove(m);
            mayPost(c.store, Store.str(m, "mobile"));
            return map();
        });
        s.route("manage/getAdlifeType.do", c -> {
            admin(c);
            List<Object> out = new ArrayList<Object>();
            for (Map.Entry<String, String> e : communities(c.store).entrySet()) out.add(map("id", e.getKey(), "name", e.getValue()));
            return out;
        });
        s.route("manage/lwPower.do", c -> {
            admin(c);
            String mobile = c.param("mobile");
            if (c.store.userByMobile(mobile) == null) throw new ApiError("40003", "甩啦账号不存在");
            if (c.param("adTitle").isEmpty() || c.param("adPhone").isEmpty() || c.param("adAddress").isEmpty()) {
                throw new ApiError("40005", "请填写完整的商家信息");
            }
            int months = months(c);
            Set<String> chosen = ids(c.param("adTypeId"));
            if (chosen.isEmpty() || !communities(c.store).keySet().containsAll(chosen)) throw new ApiError("40006", "请选择所属社区");
            if (!c.store.uploads.containsKey(c.param("adPic"))) throw new ApiError("40008", "请上传图片");
            JsonObject m = new JsonObject();
            m.addProperty("id", c.store.nextId("merchant"));
            m.addProperty("mobile", mobile);
            for (String k : new String[] {"adTitle", "adPic", "adPhone", "adAddress"}) m.addProperty(k, c.param(k));
            m.addProperty("communityIds", String.join(",", chosen));
            m.addProperty("adTime", LocalDate.now().plusMonths(months).toString());
            c.store.merchants.add(m);
            mayPost(c.store, mobile);
            return map("id", Store.str(m, "id"));
        });
        s.route("manage/payIntegral.do", c -> {
            JsonObject m = merchant(c);
            int months = months(c);
            int cost = months * MONTH_PRICE;
            if (c.user.score < cost) throw new ApiError("40009", "积分不足，需要 " + cost + " 积分，现有 " + c.user.score);
            c.user.score -= cost;
            LocalDate from = LocalDate.parse(Store.str(m, "adTime"));
            if (from.isBefore(LocalDate.now())) from = LocalDate.now();
            m.addProperty("adTime", from.plusMonths(months).toString());
            return map("adTime", Store.str(m, "adTime"), "score", String.valueOf(c.user.score));
        });

        s.route("upload/image.do", c -> {
            if (!c.store.imgTokens.remove(c.param("token"))) throw new ApiError("40010", "上传凭证无效");
            if (c.body == null || c.body.length == 0) throw new ApiError("40011", "没有图片数据");
            return map("url", c.store.storeUpload(c.param("name"), c.body));
        });

        JsonObject version = data.getAsJsonObject("version");
        String page = "download/hongbao-" + Store.str(version, "versionName") + ".html";
        String html = "<html><head><meta charset=\"utf-8\"><title>红包社区 V " + Store.str(version, "versionName")
                + "</title></head><body><h1>红包社区 V " + Store.str(version, "versionName") + "</h1><p>"
                + Store.str(version, "update_log") + "</p><p>安装包请向管理员索取。</p></body></html>";
        s.route(page, c -> new StubServer.Page(html));
        s.route("common/upgrade.do", c -> map(
                "update", c.intParam("versionCode", 0) < version.get("versionCode").getAsInt() ? "Yes" : "No",
                "versionName", Store.str(version, "versionName"),
                "update_log", Store.str(version, "update_log"),
                "path", s.baseUrl() + page));
    }

    /** Refused unless logged in as an ad admin. */
    private static void admin(Call c) throws ApiError {
        if (!"2".equals(c.login().adAdmin)) throw new ApiError("40001", "无权管理社区商家");
    }

    /** The merchant named by the "id" param (for an ad admin). */
    private static JsonObject merchant(Call c) throws ApiError {
        admin(c);
        for (JsonObject m : c.store.merchants) if (Store.str(m, "id").equals(c.param("id"))) return m;
        throw new ApiError("40012", "商家不存在");
    }

    /** The account may post in the communities of the merchants it is (its adTypeId, which getUser reports). */
    static void mayPost(Store store, String mobile) {
        Store.User u = store.userByMobile(mobile);
        if (u == null) return;
        Set<String> ids = new LinkedHashSet<String>();
        for (JsonObject m : store.merchants) if (Store.str(m, "mobile").equals(mobile)) ids.addAll(ids(Store.str(m, "communityIds")));
        u.adTypeId = String.join(",", ids);
    }

    /** The communities (Store.communities, from life.json): id -> name, in order. */
    private static Map<String, String> communities(Store store) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (JsonObject o : store.communities) out.put(Store.str(o, "id"), Store.str(o, "name"));
        return out;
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
    private static Map<String, Object> json(JsonObject m, Map<String, String> communities) {
        List<String> names = new ArrayList<String>();
        for (String id : ids(Store.str(m, "communityIds"))) if (communities.containsKey(id)) names.add(communities.get(id));
        String adTime = Store.str(m, "adTime");
        return map("id", Store.str(m, "id"), "mobile", Store.str(m, "mobile"), "adTitle", Store.str(m, "adTitle"),
                "adTypeName", String.join(",", names), "adPhone", Store.str(m, "adPhone"), "imPhone", Store.str(m, "mobile"),
                "adTime", adTime, "adAddress", Store.str(m, "adAddress"), "adPic", Store.str(m, "adPic"),
                "adAdmin", LocalDate.parse(adTime).isBefore(LocalDate.now()) ? "1" : "2");
    }
}
