/* Replacement of the app's backend: the discover tab (people grid, moments with likes and comments, honey-chat hosts, translation, shares). */
package com.quadario.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DiscoverModule implements Module {

    /** One moment (a post): text, up to 9 pictures or one video with its cover. */
    public static class Moment {
        public String id;
        public String uid;
        public String text = "";
        public final List<String> imgs = new ArrayList<>();
        public String video = "";
        public long addtime = UserViews.now();
        /** Likers and when they liked, in order. */
        public final Map<String, Long> likes = new LinkedHashMap<>();
        public final List<Comment> comments = new ArrayList<>();
        public int shares;
    }

    public static class Comment {
        public String id;
        public String rcid;
        public String uid;
        /** The user replied to (the moment's owner for a plain comment). */
        public String replyid = "";
        public String text = "";
        public long addtime = UserViews.now();
    }

    /** The moments of one server. */
    public static class Moments {
        private final AtomicLong nextId = new AtomicLong(1);
        final AtomicLong nextCommentId = new AtomicLong(1);
        private final Map<String, Moment> byId = new LinkedHashMap<>();
        /** Shares by user, with their times (daily task). */
        final Map<String, List<Long>> sharesByUser = new LinkedHashMap<>();

        public synchronized Moment add(Moment m) {
            m.id = String.valueOf(nextId.getAndIncrement());
            byId.put(m.id, m);
            return m;
        }

        public synchronized Moment get(String id) {
            return id == null ? null : byId.get(id.trim());
        }

        public synchronized void remove(String id) {
            byId.remove(id);
        }

        /** All moments, newest first. */
        public synchronized List<Moment> all() {
            List<Moment> list = new ArrayList<>(byId.values());
            list.sort(Comparator.comparingLong((Moment m) -> Long.parseLong(m.id)).reversed());
            return list;
        }

        public List<Moment> byUser(String uid) {
            List<Moment> list = new ArrayList<>();
            for (Moment m : all()) if (m.uid.equals(uid)) list.add(m);
            return list;
        }

        public synchronized Comment comment(String commentId) {
            for (Moment m : byId.values()) {
                for (Comment c : m.comments) if (c.id.equals(commentId)) return c;
            }
            return null;
        }

        synchronized void shared(String uid) {
            sharesByUser.computeIfAbsent(uid, k -> new ArrayList<>()).add(UserViews.now());
        }

        public synchronized int sharesSince(String uid, long since) {
            int n = 0;
            for (long t : sharesByUser.getOrDefault(uid, new ArrayList<>())) if (t >= since) n++;
            return n;
        }
    }

    private static final Map<BackendServer, Moments> MOMENTS = new WeakHashMap<>();

    public static synchronized Moments moments(BackendServer server) {
        return MOMENTS.computeIfAbsent(server, s -> new Moments());
    }

    @Override
    public void register(BackendServer server) {
        server.route("/friend/list", this::friendList);
        server.route("/dynamic/list", this::momentList);
        server.route("/ucenter/dynamic", this::userMoments);
        server.route("/dynamic/info", this::momentInfo);
        server.route("/dynamic/likeadd", this::like);
        server.route("/dynamic/likeuserlist", this::likeList);
        server.route("/dynamic/commentlist", this::commentList);
        server.route("/dynamic/commentadd", this::addComment);
        server.route("/dynamic/commentdel", this::deleteComment);
        server.route("/dynamic/add", this::publish);
        server.route("/dynamic/del", this::deleteMoment);
        server.route("/manage/deldynamic", this::managerDeleteMoment);
        server.route("/dynamic/likemelist", this::likeMeList);
        server.route("/dynamic/commentmelist", this::commentMeList);
        server.route("/michat/list", this::honeyChatList);
        server.route("/common/trans", this::translate);
        server.route("/room/share", this::share);
        server.route("/share/dynamic", this::sharePage);
    }

    // ---- people grid ----

    private Object friendList(Request r) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        List<Store.User> users = new ArrayList<>();
        for (Store.User u : r.server.store.allUsers()) if (!u.uid.equals(me.uid) && u.ishide != 1) users.add(u);
        LiveRooms live = LiveRooms.of(r.server);
        users.sort(Comparator.comparingInt((Store.User u) -> live.isLive(u.uid) ? 0 : 1)
                .thenComparingInt(u -> 1 - UserViews.online(r.server, u))
                .thenComparing(u -> -Long.parseLong(u.uid)));
        List<Object> items = new ArrayList<>();
        for (Store.User u : UserViews.page(users, r, 20)) items.add(UserViews.uinfo(r.server, u));
        Map<String, Object> data = UserViews.items(items);
        data.put("banner", UserViews.items(banners(r)));
        return data;
    }

    /** The banners the server shows (data/banners.json: data.items [{img, act, act_val}]). */
    static List<Object> banners(Request r) {
        List<Object> list = new ArrayList<>();
        try {
            for (JsonElement e : ConfigModule.items(r.server.staticData("banners.json", r))) {
                list.add(BackendServer.GSON.fromJson(e, Map.class));
            }
        } catch (Exception ignored) {
            // no banners
        }
        return list;
    }

    // ---- moments ----

    static Map<String, Object> momentView(BackendServer server, String baseUrl, Moment m, Store.User viewer) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", m.id);
        v.put("uid", m.uid);
        v.put("text", m.text);
        v.put("likenum", m.likes.size());
        v.put("comnum", m.comments.size());
        v.put("addtime", m.addtime);
        v.put("uinfo", UserViews.uinfo(server, m.uid));
        v.put("img", imgs(baseUrl, m));
        v.put("share_url", baseUrl + "/share/dynamic?rcid=" + m.id);
        v.put("like", viewer != null && m.likes.containsKey(viewer.uid) ? 1 : 0);
        v.put("comment", m.comments.isEmpty() ? "" : m.comments.get(0).text);
        v.put("video", media(baseUrl, m.video));
        v.put("rtype", !m.video.isEmpty() ? "3" : m.imgs.isEmpty() ? "1" : "2");
        return v;
    }

    /** A stored file as a URL: an upload key (no scheme) is served by the storage at /oss/<key>. */
    static String media(String baseUrl, String path) {
        if (path == null || path.isEmpty() || path.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) return path == null ? "" : path;
        return baseUrl + "/oss/" + path.replaceFirst("^/+", "");
    }

    static List<Object> imgs(String baseUrl, Moment m) {
        List<Object> imgs = new ArrayList<>();
        for (String img : m.imgs) {
            String url = media(baseUrl, img);
            imgs.add(UserViews.map("bimg", url, "simg", url, "width", 0, "height", 0));
        }
        return imgs;
    }

    /** Everyone's moments, newest first, but those of users blocked either way. */
    private Object momentList(Request r) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        List<Moment> list = new ArrayList<>();
        for (Moment m : moments(r.server).all()) {
            Store.User author = r.server.store.user(m.uid);
            if (author == null || me.blocked.containsKey(m.uid) || author.blocked.containsKey(me.uid)) continue;
            list.add(m);
        }
        return momentPage(r, me, list, me);
    }

    private Object userMoments(Request r) throws Exception {
        Store.User me = r.requireUser();
        Store.User owner = r.param("uid", "").isEmpty() ? me : UserViews.userParam(r, "uid");
        return momentPage(r, me, moments(r.server).byUser(owner.uid), owner);
    }

    private Object momentPage(Request r, Store.User me, List<Moment> all, Store.User head) {
        List<Object> items = new ArrayList<>();
        for (Moment m : UserViews.page(all, r, 20)) items.add(momentView(r.server, r.baseUrl(), m, me));
        Map<String, Object> data = UserViews.items(items);
        data.put("uinfo", UserViews.uinfo(r.server, head));
        return data;
    }

    private Moment moment(Request r) throws BackendServer.ApiError {
        Moment m = moments(r.server).get(r.required("rcid"));
        if (m == null) throw new BackendServer.ApiError(1, "the moment was deleted");
        return m;
    }

    private Object momentInfo(Request r) throws Exception {
        Store.User me = r.requireUser();
        Moment m = moment(r);
        return UserViews.map("rcinfo", momentView(r.server, r.baseUrl(), m, me), "uinfo", UserViews.uinfo(r.server, m.uid));
    }

    private Object like(Request r) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        Moment m = moment(r);
        synchronized (m) {
            if (!m.likes.containsKey(me.uid)) {
                m.likes.put(me.uid, UserViews.now());
            }
            return m.likes.size();
        }
    }

    private Object likeList(Request r) throws Exception {
        r.requireUser();
        Moment m = moment(r);
        List<Map.Entry<String, Long>> likes;
        synchronized (m) {
            likes = new ArrayList<>(m.likes.entrySet());
        }
        java.util.Collections.reverse(likes);
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Long> e : UserViews.page(likes, r, 20)) {
            Store.User u = r.server.store.user(e.getKey());
            if (u == null) continue;
            items.add(UserViews.map("id", m.id + "_" + u.uid, "rcid", m.id, "uid", u.uid, "tid", m.uid,
                    "addtime", e.getValue(), "text", m.text, "nick", u.nick, "avatar", u.avatar,
                    "gender", u.gender, "age", UserViews.age(u), "vip", u.vip, "svip", u.svip));
        }
        return UserViews.items(items);
    }

    static Map<String, Object> commentView(BackendServer server, Comment c) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", c.id);
        v.put("uid", c.uid);
        v.put("rcid", c.rcid);
        v.put("replyid", c.replyid);
        v.put("text", c.text);
        v.put("addtime", c.addtime);
        v.put("uinfo", UserViews.uinfo(server, c.uid));
        v.put("reply_uinfo", UserViews.uinfo(server, c.replyid));
        return v;
    }

    private Object commentList(Request r) throws Exception {
        r.requireUser();
        Moment m = moment(r);
        List<Comment> comments;
        synchronized (m) {
            comments = new ArrayList<>(m.comments);
        }
        List<Object> items = new ArrayList<>();
        for (Comment c : UserViews.page(comments, r, 20)) items.add(commentView(r.server, c));
        return UserViews.items(items);
    }

    private Object addComment(Request r) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        Moment m = moment(r);
        String text = r.required("text").trim();
        if (text.isEmpty()) throw new BackendServer.ApiError(1, "empty comment");
        Comment c = new Comment();
        c.id = m.id + "-" + moments(r.server).nextCommentId.getAndIncrement();
        c.rcid = m.id;
        c.uid = me.uid;
        String replyTo = r.param("replyid", "").trim();
        c.replyid = r.server.store.user(replyTo) != null ? replyTo : m.uid;
        c.text = text;
        synchronized (m) {
            m.comments.add(c);
        }
        return UserViews.map("id", c.id, "uid", c.uid, "rcid", c.rcid, "replyid", c.replyid, "text", c.text,
                "addtime", c.addtime);
    }

    private Object deleteComment(Request r) throws Exception {
        Store.User me = r.requireUser();
        Moments all = moments(r.server);
        Comment c = all.comment(r.required("id").trim());
        if (c == null) throw new BackendServer.ApiError(1, "the comment was deleted");
        Moment m = all.get(c.rcid);
        if (!c.uid.equals(me.uid) && (m == null || !m.uid.equals(me.uid)) && !isManager(me)) {
            throw new BackendServer.ApiError(1, "you can't delete this comment");
        }
        if (m != null) {
            synchronized (m) {
                m.comments.remove(c);
            }
        }
        return true;
    }

    private Object publish(Request r) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        Moment m = new Moment();
        m.uid = me.uid;
        m.text = r.param("text", "").trim();
        String img = r.param("img", "").trim();
        if (!img.isEmpty()) {
            try {
                JsonElement parsed = JsonParser.parseString(img);
                JsonArray array = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
                if (parsed.isJsonPrimitive()) array.add(parsed);
                for (JsonElement e : array) if (!e.getAsString().isEmpty()) m.imgs.add(e.getAsString());
            } catch (RuntimeException e) {
                for (String s : img.split(",")) if (!s.trim().isEmpty()) m.imgs.add(s.trim());
            }
        }
        m.video = r.param("video", "").trim();
        if (m.imgs.size() > 9) throw new BackendServer.ApiError(1, "at most 9 pictures");
        if (!m.video.isEmpty() && m.imgs.size() > 1) throw new BackendServer.ApiError(1, "a video goes with one cover");
        if (m.text.isEmpty() && m.imgs.isEmpty() && m.video.isEmpty()) throw new BackendServer.ApiError(1, "nothing to post");
        moments(r.server).add(m);
        return UserViews.map("rcid", m.id);
    }

    static boolean isManager(Store.User user) {
        return LiveArea.isManager(user);
    }

    private Object deleteMoment(Request r) throws Exception {
        Store.User me = r.requireUser();
        Moment m = moment(r);
        if (!m.uid.equals(me.uid)) throw new BackendServer.ApiError(1, "not your moment");
        moments(r.server).remove(m.id);
        return true;
    }

    private Object managerDeleteMoment(Request r) throws Exception {
        Store.User me = r.requireUser();
        if (!isManager(me)) throw new BackendServer.ApiError(1, "managers only");
        Moment m = moment(r);
        moments(r.server).remove(m.id);
        if (!m.uid.equals(me.uid)) {
            MessagesModule.systemMessage(r.server, m.uid, "Moment removed",
                    "Your moment \"" + m.text + "\" was removed by a manager.");
        }
        return true;
    }

    // ---- news notices from moments ----

    private static Map<String, Object> rcinfo(String baseUrl, Moment m) {
        return UserViews.map("text", m.text, "rtype", !m.video.isEmpty() ? 3 : m.imgs.isEmpty() ? 1 : 2, "img", imgs(baseUrl, m));
    }

    private Object likeMeList(Request r) throws Exception {
        Store.User me = r.requireUser();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Moment m : moments(r.server).byUser(me.uid)) {
            synchronized (m) {
                for (Map.Entry<String, Long> e : m.likes.entrySet()) {
                    if (e.getKey().equals(me.uid)) continue;
                    all.add(UserViews.map("uid", e.getKey(), "rcid", m.id, "addtime", e.getValue(),
                            "uinfo", UserViews.uinfo(r.server, e.getKey()), "rcinfo", rcinfo(r.baseUrl(), m)));
                }
            }
        }
        all.sort(Comparator.comparingLong((Map<String, Object> x) -> (Long) x.get("addtime")).reversed());
        return UserViews.items(UserViews.page(all, r, 20));
    }

    private Object commentMeList(Request r) throws Exception {
        Store.User me = r.requireUser();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Moment m : moments(r.server).all()) {
            synchronized (m) {
                for (Comment c : m.comments) {
                    if (c.uid.equals(me.uid)) continue;
                    if (!m.uid.equals(me.uid) && !c.replyid.equals(me.uid)) continue;
                    all.add(UserViews.map("id", c.id, "text", c.text, "uid", c.uid, "rcid", m.id, "addtime", c.addtime,
                            "uinfo", UserViews.uinfo(r.server, c.uid), "rcinfo", rcinfo(r.baseUrl(), m)));
                }
            }
        }
        all.sort(Comparator.comparingLong((Map<String, Object> x) -> (Long) x.get("addtime")).reversed());
        return UserViews.items(UserViews.page(all, r, 20));
    }

    // ---- honey chat ----

    private Object honeyChatList(Request r) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        String filter = r.param("ctcode", "").trim().toUpperCase();
        List<Store.User> hosts = new ArrayList<>();
        for (Store.User u : r.server.store.allUsers()) {
            if (u.uid.equals(me.uid) || UserViews.ml(u) != 1 || u.ishide == 1) continue;
            if (!filter.isEmpty() && !filter.equals("ALL") && !filter.equals(UserViews.ctcode(u))
                    && !filter.equalsIgnoreCase(u.country)) continue;
            hosts.add(u);
        }
        hosts.sort(Comparator.comparingInt((Store.User u) -> -UserViews.online(r.server, u))
                .thenComparing(u -> -Long.parseLong(u.uid)));
        List<Object> items = new ArrayList<>();
        for (Store.User u : UserViews.page(hosts, r, 20)) {
            Map<String, Object> uinfo = UserViews.uinfo(r.server, u);
            items.add(UserViews.map("id", u.uid, "uid", u.uid,
                    "cover", UserViews.strExtra(u, "mlcover", u.avatar),
                    "hot", LiveRooms.of(r.server).giftTotals(true, 0).getOrDefault(u.uid, 0L),
                    "online", uinfo.get("online"),
                    "wstatus", UserViews.intExtra(u, "wstatus", 0),
                    "videoprice", UserViews.videoPrice(u),
                    "voiceprice", UserViews.voicePrice(u),
                    "addtime", u.uid, "uinfo", uinfo));
        }
        return UserViews.items(items);
    }

    // ---- translation and shares ----

    /** The text in the target language. No translation service is reachable here: the text comes back marked with the language. */
    static String translateText(String text, String lang) {
        String l = lang == null || lang.trim().isEmpty() ? "en" : lang.trim();
        return "[" + l + "] " + text;
    }

    private Object translate(Request r) throws Exception {
        r.requireUser();
        String text = r.required("text");
        String trans = translateText(text, r.param("translang"));
        return UserViews.map("event", 0, "trans", trans, "reqId", r.param("reqId", ""), "original", text);
    }

    /** The page a shared moment links to. */
    private Object sharePage(Request r) throws Exception {
        Moment m = moment(r);
        Store.User owner = r.server.store.user(m.uid);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(owner == null ? "" : owner.nick)).append("</title></head><body><p>")
                .append(escape(m.text)).append("</p>");
        for (String img : m.imgs) html.append("<img src=\"").append(escape(media(r.baseUrl(), img))).append("\">");
        if (!m.video.isEmpty()) html.append("<video src=\"").append(escape(media(r.baseUrl(), m.video))).append("\" controls></video>");
        html.append("</body></html>");
        return new BackendServer.Raw(html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Object share(Request r) throws Exception {
        Store.User me = r.requireUser();
        String type = r.param("type", "");
        String rcid = r.param("rcid", "");
        Moments all = moments(r.server);
        if ("record".equals(type) || "dynamic".equals(type)) {
            // the feed sends the moment's id as share_type and its author as rcid
            Moment m = all.get(rcid);
            if (m == null) m = all.get(r.param("share_type", ""));
            if (m == null) throw new BackendServer.ApiError(1, "the moment was deleted");
            synchronized (m) {
                m.shares++;
            }
        } else {
            String host = r.param("hostid", rcid);
            if (LiveRooms.of(r.server).isLive(host)) {
                LiveArea area = LiveArea.of(r.server);
                area.toRoom(host, "room", "roomShare", UserViews.map("from", area.from(me, host)));
            }
        }
        all.shared(me.uid);
        return true;
    }
}
