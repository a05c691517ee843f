// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
package hongbao.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.*;

/**
 * All server state, per StubServer instance. Loaded fresh from /stub-data.json and then changed
 * only by requests. Requests are handled one at a time while holding this object's lock.
 */
public class Store {
    /** The whole data file; areas read their own sections from it. */
    public final JsonObject data;
    public final SecureRandom random = new SecureRandom();

    public final Map<String, User> users = new LinkedHashMap<String, User>();       // id -> user
    public final Map<String, User> tokens = new HashMap<String, User>();            // token -> user
    public final Set<String> nonces = new HashSet<String>();                         // unused nonces
    public final Map<String, String> signs = new HashMap<String, String>();         // sign -> mobile
    public final Map<String, String> smsCodes = new HashMap<String, String>();      // mobile -> last code
    public final Map<String, Address> addresses = new LinkedHashMap<String, Address>(); // id -> address, oldest first
    public final List<ExpressEvent> expressEvents = new ArrayList<ExpressEvent>();  // oldest first
    public final Map<String, Parcel> parcels = new LinkedHashMap<String, Parcel>(); // id -> parcel, oldest first
    /** Orders by orderId (the app's OrderBean shape plus "userId"; items may carry "evaluated"), newest last. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
    /** Evaluations by product id, oldest first. */
    public final Map<String, List<Evaluation>> evaluations = new HashMap<String, List<Evaluation>>();
    /** Uploaded images by name, consulted before the placeholder for GET img/NAME. */
    public final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /** Communities (life.json, filled by LifeApi), in order. */
    public final List<JsonObject> communities = new ArrayList<JsonObject>();
    /** Merchants settled in communities (life.json; kept by manage/*), oldest first. */
    public final List<JsonObject> merchants = new ArrayList<JsonObject>();
    /** Picture-upload tokens handed out by member/getImgToken.do, each good for one upload. */
    public final Set<String> imgTokens = new HashSet<String>();
    /** Every user's cart rows (CartApi), oldest first. */
    public final List<CartItem> cart = new ArrayList<CartItem>();
    /** The stations' goods by id (products.json, filled by ProductApi), in 综合 order; orders change stock and sales. */
    public final Map<String, JsonObject> products = new LinkedHashMap<String, JsonObject>();
    /** Each station's shop by station id (products.json, filled by ProductApi): pic, freight rule, sermanagerId. */
    public final Map<String, JsonObject> shops = new HashMap<String, JsonObject>();

    private final Map<String, Integer> lastIds = new HashMap<String, Integer>();

    public static class User {
        public String id, mobile, passwordMd5, nickname, pic, sex, adTypeId, adAdmin, ifFarmer, stationId;
        public int score; // 积分
        public final Set<String> tokens = new HashSet<String>();
    }

    public static class Address {
        public String id, userId, name, mobile, address, stationId;
    }

    public static class ExpressEvent {
        public int code;
        public int status; // 0 等待, 1 激活 (collected by the courier)
        public String userId, addressId, stationId;
        public long requestedAt; // System.currentTimeMillis() of the request
    }

    /**
     * The courier's side: a waiting pickup is collected this long after its request (status 1, and
     * its parcel joins the user's list). System property stub.pickupSeconds, 10 by default; tests
     * may set the field.
     */
    public long pickupMillis = Long.getLong("stub.pickupSeconds", 10) * 1000;

    public static class Evaluation {
        public String id, productId, userId, orderDetailId, content, evaPic, time;
        public String reply = "", isAnonymous = "0"; // 商家回复；"1" 匿名
    }

    /** One cart row: a product of one kind (cate, may be "") and how many. */
    public static class CartItem {
        public String id, userId, productId, cate;
        public int num;
    }

    public static class Parcel {
        public String id, userId, expressEventId, expressCompanyId, expressName, waybillNum, createDate;
    }

    public Store() {
        data = read("stub-data.json");
        for (JsonElement e : array("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "id"); u.mobile = str(o, "mobile"); u.passwordMd5 = str(o, "passwordMd5").toLowerCase();
            u.nickname = str(o, "nickname"); u.pic = str(o, "pic"); u.sex = str(o, "sex");
            u.adTypeId = str(o, "adTypeId"); u.adAdmin = str(o, "adAdmin"); u.ifFarmer = str(o, "ifFarmer");
            u.stationId = str(o, "stationId");
            u.score = o.has("score") ? o.get("score").getAsInt() : 0;
            users.put(u.id, u);
            seenId("user", u.id);
        }
        for (JsonElement e : array("addresses")) {
            JsonObject o = e.getAsJsonObject();
            Address a = new Address();
            a.id = str(o, "id"); a.userId = str(o, "userId"); a.name = str(o, "name");
            a.mobile = str(o, "mobile"); a.address = str(o, "address"); a.stationId = str(o, "stationId");
            addresses.put(a.id, a);
            seenId("address", a.id);
        }
        for (JsonElement e : array("cart")) {
            JsonObject o = e.getAsJsonObject();
            CartItem i = new CartItem();
            i.id = str(o, "id"); i.userId = str(o, "userId"); i.productId = str(o, "productId"); i.cate = str(o, "cate");
            i.num = o.get("num").getAsInt();
            cart.add(i);
            seenId("cart", i.id);
        }
    }

    /** A data file beside the server (on the class path), e.g. an area's own catalogue. */
    public static JsonObject read(String file) {
        InputStream in = Store.class.getResourceAsStream("/" + file);
        if (in == null) throw new IllegalStateException(file + " not on the class path");
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            try { in.close(); } catch (IOException ignored) { }
        }
    }

    /** A section of the data file as an array (empty when absent). */
    public JsonArray array(String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A string field of a JSON object, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The station with that id from the data file, or null. */
    public JsonObject station(String id) {
        for (JsonElement e : array("stations")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    public String firstStationId() {
        JsonArray st = array("stations");
        return st.size() == 0 ? "" : str(st.get(0).getAsJsonObject(), "id");
    }

    /** Next numeric id (as a string) for a kind of record. */
    public String nextId(String kind) {
        Integer last = lastIds.get(kind);
        int next = (last == null ? 0 : last) + 1;
        lastIds.put(kind, next);
        return String.valueOf(next);
    }

    /** Records an id read from a data file so that nextId(kind) goes past it. */
    public void seenId(String kind, String id) {
        try {
            int n = Integer.parseInt(id);
            Integer last = lastIds.get(kind);
            if (last == null || n > last) lastIds.put(kind, n);
        } catch (NumberFormatException ignored) { }
    }

    /** Keeps an uploaded file under a new name (served back under img/NAME, keeping the file's extension) and returns that name. */
    public String storeUpload(String fileName, byte[] bytes) {
        String name = "up" + nextId("upload") + (fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.')));
        uploads.put(name, bytes);
        return name;
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + random.nextInt(9));
        while (sb.length() < n) sb.append(random.nextInt(10));
        return sb.toString();
    }

    public String newToken(User u) {
        String t = randomHex(16);
        tokens.put(t, u);
        u.tokens.add(t);
        return t;
    }

    public static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
