// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
// Area "life": communities, the life posts in them (adlife), a poster's dynamics, posting with
// pictures and deleting one's own post, and the merchants settled in each community (life.json).
package hongbao.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;

import static hongbao.stub.Call.map;

public final class LifeApi {
    private LifeApi() { }

    static final class Post {
        String id, uid, title, pic, phone, communityId, content, createTime;
        final List<String> pics = new ArrayList<String>();
    }

    public static void register(StubServer s) {
        JsonObject data = Store.read("life.json");
        List<Post> posts = new ArrayList<Post>(); // oldest first
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = Store.str(o, "id"); p.uid = Store.str(o, "uid"); p.title = Store.str(o, "title");
            p.pic = Store.str(o, "pic"); p.phone = Store.str(o, "phone"); p.communityId = Store.str(o, "communityId");
            p.content = Store.str(o, "content"); p.createTime = Store.str(o, "createTime");
            for (JsonElement pic : o.getAsJsonArray("pics")) p.pics.add(pic.getAsString());
            posts.add(p);
            s.store().seenId("post", p.id);
        }
        // A user who is a merchant (by account mobile) may post in the merchant's communities.
        for (JsonElement e : data.getAsJsonArray("merchants")) {
            s.store().merchants.add(e.getAsJsonObject());
            s.store().seenId("merchant", Store.str(e.getAsJsonObject(), "id"));
            ManageApi.mayPost(s.store(), Store.str(e.getAsJsonObject(), "mobile"));
        }

        for (JsonElement e : data.getAsJsonArray("communities")) s.store().communities.add(e.getAsJsonObject());

        s.route("community/list.do", c -> {
            List<Object> out = new ArrayList<Object>();
            for (JsonObject o : c.store.communities) out.add(community(o));
            return out;
        });
        s.route("community/businessList.do", c -> {
            List<Object> out = new ArrayList<Object>();
            for (JsonObject o : c.store.merchants) {
                if (!Arrays.asList(Store.str(o, "communityIds").split(",")).contains(c.param("communityId"))) continue;
                out.add(map("id", Store.str(o, "id"), "adTitle", Store.str(o, "adTitle"), "adPic", Store.str(o, "adPic"),
                        "adPhone", Store.str(o, "adPhone"), "adAddress", Store.str(o, "adAddress")));
            }
            return out;
        });
        s.route("adlife/list.do", c -> {
            List<Object> out = new ArrayList<Object>();
            for (Post p : page(c, posts, null, c.param("communityId"))) {
                out.add(map("id", p.id, "uid", p.uid, "title", p.title, "pic", p.pic, "content", p.content,
                        "createTime", p.createTime));
            }
            return out;
        });
        s.route("adlife/detail.do", c -> {
            List<Object> out = new ArrayList<Object>();
            for (Post p : page(c, posts, c.param("uid"), c.param("communityId"))) {
                List<Object> picList = new ArrayList<Object>();
                for (String pic : p.pics) picList.add(map("pic", pic));
                out.add(map("id", p.id, "uid", p.uid, "phone", p.phone, "accountId", "", "content", p.content,
                        "createTime", p.createTime, "picList", picList));
            }
            return out;
        });
        s.route("adlife/addAdlife.do", c -> {
            Store.User u = c.login();
            if (c.param("content").isEmpty()) throw new ApiError("30001", "请输入要发布的内容");
            String communityId = c.param("communityId");
            boolean known = communityId.isEmpty();
            for (JsonObject o : c.store.communities) known |= Store.str(o, "id").equals(communityId);
            if (!known) throw new ApiError("30002", "社区不存在");
            Post p = new Post();
            p.id = c.store.nextId("post"); p.uid = u.id; p.phone = u.mobile;
            p.title = u.nickname.isEmpty() ? u.mobile : u.nickname; p.pic = u.pic;
            p.communityId = communityId; p.content = c.param("content");
            p.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            // the upload stored each picture part under a new name (served under img/)
            for (int i = 0; !c.param("pic" + i).isEmpty(); i++) p.pics.add(c.param("pic" + i));
            posts.add(p);
            return p.id;
        });
        s.route("adlife/delAdlife.do", c -> {
            Store.User u = c.login();
            Post found = null;
            for (Post p : posts) if (p.id.equals(c.param("id"))) found = p;
            if (found == null) throw new ApiError("30003", "信息不存在");
            if (!found.uid.equals(u.id)) throw new ApiError("30004", "只能删除自己发布的信息");
            posts.remove(found);
            return map();
        });
    }

    /** A community as the app reads it (community list, home list). */
    static Map<String, Object> community(JsonObject o) {
        return map("id", Store.str(o, "id"), "name", Store.str(o, "name"), "pic", Store.str(o, "pic"),
                "attentionNum", Store.str(o, "attentionNum"));
    }

    /** Newest first, filtered by poster (when uid != null) and by community (when not empty), one page. */
    private static List<Post> page(Call c, List<Post> posts, String uid, String communityId) {
        List<Post> hits = new ArrayList<Post>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if ((uid == null || p.uid.equals(uid)) && (communityId.isEmpty() || p.communityId.equals(communityId))) hits.add(p);
        }
        return c.page(hits, 10);
    }
}
