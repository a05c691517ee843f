// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Plain JDK HttpServer + Gson; every reply is JSON {"code","message","resultCode"} with HTTP 200.
package hongbao.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private final HttpServer http;
    private final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        MemberApi.register(this);
        AddressApi.register(this);
        ExpressApi.register(this);
        ManageApi.register(this);
        OrderApi.register(this);
        FindApi.register(this);
        LifeApi.register(this);
        NewsApi.register(this);
        ProductApi.register(this);
        UnionApi.register(this);
        HomeApi.register(this);
        CartApi.register(this);
    }

    /** Binds 127.0.0.1 on a free port, starts serving and returns the running server. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.http.start();
        return s;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS verification code "sent" to that mobile, or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** The server state (for tests and for areas). */
    public Store store() {
        return store;
    }

    /** Adds an endpoint, path relative to the base URL, e.g. "member/login.do". */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().toString(); // not getPath(): "//x/y" would lose "x" as a host
            if (path.indexOf('?') >= 0) path = path.substring(0, path.indexOf('?'));
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8").trim();
            while (path.startsWith("/")) path = path.substring(1).trim();
            if (path.startsWith("img/") && "GET".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] png = store.uploads.get(path.substring(4));
                send(ex, "image/png", png != null ? png : Placeholder.PNG);
                return;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = null;
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase().startsWith("application/octet-stream")) {
                    body = readAll(ex.getRequestBody());
                } else if (type == null || !type.toLowerCase().startsWith("multipart/")) {
                    parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), params);
                } else {
                    parseMultipart(readAll(ex.getRequestBody()), type, params);
                }
            }
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            Handler h = routes.get(path);
            try {
                if (h == null) throw new ApiError("40400", "接口不存在");
                Object result;
                synchronized (store) {
                    Call call = new Call(path, params, store);
                    call.body = body;
                    result = h.handle(call);
                }
                if (result instanceof Page) {
                    send(ex, "text/html; charset=utf-8", ((Page) result).html.getBytes("UTF-8"));
                    return;
                }
                reply.put("code", "10000");
                reply.put("message", "成功");
                reply.put("resultCode", result);
            } catch (ApiError e) {
                reply.put("code", e.code);
                reply.put("message", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply.put("code", "50000");
                reply.put("message", "服务器内部错误");
            }
            send(ex, "application/json; charset=utf-8", gson.toJson(reply).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    /** A route's reply that is a web page (shown by the app's WebView): sent as it is, not as JSON. */
    public static final class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /**
     * A multipart form: text parts become params; each file part is stored under a new name
     * (served back under img/NAME), and that name becomes the param's value.
     */
    private void parseMultipart(byte[] body, String type, Map<String, String> into) throws IOException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return;
        String all = new String(body, "ISO-8859-1"); // one char per byte: the parts keep their bytes
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            String name = head < 0 ? null : attr(part.substring(0, head), "name");
            if (name == null) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes("ISO-8859-1");
            String file = attr(part.substring(0, head), "filename");
            if (file == null) {
                into.put(name, new String(bytes, "UTF-8"));
            } else if (bytes.length > 0) {
                synchronized (store) {
                    into.put(name, store.storeUpload(file, bytes));
                }
            }
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 64x64 solid light-grey PNG, made once (lazy holder, never changed afterwards). */
    private static final class Placeholder {
        static final byte[] PNG = make();

        private static byte[] make() {
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xDD, 0xDD, 0xDD));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
    }
}
