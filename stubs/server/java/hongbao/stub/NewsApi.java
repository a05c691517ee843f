// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "news": the papers of news.json (topics per key, newest first, paged), the article pages
// and the guide page the app's WebView shows, and the read counts raised by news/read.do.
package hongbao.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static hongbao.stub.Call.map;

public final class NewsApi {
    private NewsApi() { }

    public static void register(StubServer s) {
        JsonObject data = Store.read("news.json");
        Map<String, List<JsonObject>> papers = new HashMap<String, List<JsonObject>>(); // key -> topics, newest first
        Map<String, JsonObject> topics = new HashMap<String, JsonObject>();             // id -> topic
        Map<String, Integer> reads = new HashMap<String, Integer>();                    // id -> read count
        for (Map.Entry<String, JsonElement> p : data.getAsJsonObject("papers").entrySet()) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : p.getValue().getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                list.add(t);
                topics.put(Store.str(t, "id"), t);
                reads.put(Store.str(t, "id"), t.get("readnum").getAsInt());
            }
            list.sort((a, b) -> Store.str(b, "publishDate").compareTo(Store.str(a, "publishDate")));
            papers.put(p.getKey(), list);
        }

        // Page 1 is always the newest. Later pages count only the topics published at or before
        // publishDate (the newest date the app saw on page 1), so that new topics don't shift them.
        // pageNumber is the page to ask for next; pageNow is "2" while more pages follow, else "1".
        s.route("news/list.do", c -> {
            List<JsonObject> paper = papers.get(c.param("key"));
            if (paper == null) throw new ApiError("30006", "没有这份报纸");
            int page = c.intParam("pageNumber", 1), size = c.intParam("pageSize", 10);
            String before = page > 1 ? c.param("publishDate") : "";
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject t : paper) {
                if (before.isEmpty() || Store.str(t, "publishDate").compareTo(before) <= 0) hits.add(t);
            }
            List<Object> out = new ArrayList<Object>();
            for (JsonObject t : c.page(hits, 10)) {
                String id = Store.str(t, "id");
                out.add(map("id", id, "title", Store.str(t, "title"), "topicType", Store.str(t, "topicType"),
                        "publishDate", Store.str(t, "publishDate"), "readnum", reads.get(id)));
            }
            boolean more = page >= 1 && size >= 1 && (long) page * size < hits.size();
            return map("pageNumber", String.valueOf(page + 1), "pageNow", more ? "2" : "1", "topicList", out);
        });
        s.route("news/read.do", c -> {
            String id = Store.str(article(topics, c), "id");
            reads.put(id, reads.get(id) + 1);
            return reads.get(id);
        });
        s.route("page/news.html", c -> {
            JsonObject t = article(topics, c);
            return page(Store.str(t, "title"), Store.str(t, "publishDate") + "　阅读 " + reads.get(Store.str(t, "id")), t);
        });
        JsonObject guide = data.getAsJsonObject("guide");
        s.route("page/guide.html", c -> page(Store.str(guide, "title"), "", guide));
    }

    /** The article (topic of type "2") named by the "id" param. */
    private static JsonObject article(Map<String, JsonObject> topics, Call c) throws ApiError {
        JsonObject t = topics.get(c.param("id"));
        if (t == null || !"2".equals(Store.str(t, "topicType"))) throw new ApiError("30007", "文章不存在");
        return t;
    }

    private static StubServer.Page page(String title, String line, JsonObject o) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h2>").append(title).append("</h2>");
        if (!line.isEmpty()) sb.append("<p style=\"color:#999999\">").append(line).append("</p>");
        for (JsonElement p : o.getAsJsonArray("content")) sb.append("<p>").append(p.getAsString()).append("</p>");
        return new StubServer.Page(sb.append("</body></html>").toString());
    }
}
