/* Replacement of the app's backend: private messages and conversations, stickers, system messages, red dots and notices (gifts, visitors), contacts. */
package com.quadario.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class MessagesModule implements Module {

    /** Messages a user without VIP may send per day to someone who never wrote back (errno 1001001 after). */
    static final int STRANGER_DAILY_LIMIT = 5;

    /** One private message: the im._Message the app reads. */
    static class Pm {
        long id;
        String fid;
        String tid;
        long addtime = UserViews.now();
        /** The msg body: type, text, emoji, img, video, giftid, giftnum, transtext, ishello, hostid, title, content, photo... */
        final Map<String, Object> body = new LinkedHashMap<>();
        /** Read by the receiver (cleanunread, ack). */
        volatile boolean read;

        String type() {
            return String.valueOf(body.get("type"));
        }
    }

    static class SysMsg {
        String id;
        String title;
        String text;
        long sendtime = UserViews.now();
        volatile boolean read;
    }

    /** What this module keeps for one server. */
    static class State {
        final AtomicLong nextId = new AtomicLong(1);
        final List<Pm> messages = new CopyOnWriteArrayList<>();
        /** uid -> partner -> id of the last message hidden by /pmsg/delchat. */
        final Map<String, Map<String, Long>> deletedUpTo = new ConcurrentHashMap<>();
        final Map<String, List<SysMsg>> sysmsgs = new ConcurrentHashMap<>();
        /** uid -> when the red dots were last cleared. */
        final Map<String, Long> dotsCleared = new ConcurrentHashMap<>();

        List<SysMsg> sys(String uid) {
            return sysmsgs.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
        }
    }

    private static final Map<BackendServer, State> STATES = new WeakHashMap<>();

    static synchronized State state(BackendServer server) {
        return STATES.computeIfAbsent(server, s -> new State());
    }

    // ---- what other modules call ----

    /** Leaves a system message (the notifications screen) for the user. */
    public static void systemMessage(BackendServer server, String uid, String title, String text) {
        State st = state(server);
        SysMsg m = new SysMsg();
        m.id = String.valueOf(st.nextId.getAndIncrement());
        m.title = title;
        m.text = text;
        st.sys(uid).add(m);
    }

    /** Private messages the user sent since `since` (seconds): the tasks count them. */
    public static int sentSince(BackendServer server, String uid, long since) {
        int n = 0;
        for (Pm m : state(server).messages) if (m.fid.equals(uid) && m.addtime >= since) n++;
        return n;
    }

    @Override
    public void register(BackendServer server) {
        server.route("/pmsg/sendtext", r -> send(r, "text"));
        server.route("/pmsg/sendimg", r -> send(r, "img"));
        server.route("/pmsg/sendvideo", r -> send(r, "video"));
        server.route("/pmsg/sendemoji", r -> send(r, "emoji"));
        server.route("/pmsg/sendgift", r -> send(r, "gift"));
        server.route("/pmsg/sharehost", this::shareHost);
        server.route("/pmsg/chatlist", this::chatList);
        server.route("/pmsg/msglist", this::msgList);
        server.route("/pmsg/cleanunread", this::cleanUnread);
        server.route("/pmsg/ack", this::ack);
        server.route("/pmsg/trans", this::translate);
        server.route("/pmsg/onlinestatus", this::onlineStatus);
        server.route("/pmsg/delchat", this::deleteChat);
        server.route("/pmsg/emojibuy", this::buyEmoji);
        server.route("/dot/list", this::dots);
        server.route("/dot/cleanall", this::cleanDots);
        server.route("/sysmsg/msglist", this::systemMessages);
        server.route("/gift/receivelist", this::giftsReceived);
        server.route("/contact/search", this::contacts);
    }

    // ---- sending ----

    static Map<String, Object> view(Pm m) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", String.valueOf(m.id));
        v.put("fid", m.fid);
        v.put("tid", m.tid);
        v.put("addtime", m.addtime);
        v.put("isnew", m.read ? 0 : 1);
        v.put("msg", new LinkedHashMap<>(m.body));
        return v;
    }

    /** The message to its receiver over the IM relay: type user, action message, body the _Message plus the sender's nick. */
    static void deliver(BackendServer server, Pm m) {
        Map<String, Object> body = view(m);
        Store.User from = server.store.user(m.fid);
        body.put("nick", from == null ? "" : from.nick);
        Relay.toUser(server, m.tid, Relay.envelope("user", "message", "", body));
    }

    private static boolean vip(Store.User u) {
        return u.vip > 0 || u.svip > 0;
    }

    private static long startOfToday() {
        return java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    /** Errno 1001004 if the receiver blocked the sender, 1001001 past the daily limit towards a stranger. */
    private static void checkMayWrite(BackendServer server, Store.User me, Store.User to) throws BackendServer.ApiError {
        if (to.uid.equals(me.uid)) throw new BackendServer.ApiError(1, "you can't message yourself");
        if (to.blocked.containsKey(me.uid)) throw new BackendServer.ApiError(1001004, "you were blocked by this user");
        if (vip(me)) return;
        boolean answered = false;
        int today = 0;
        long since = startOfToday();
        for (Pm m : state(server).messages) {
            if (m.fid.equals(to.uid) && m.tid.equals(me.uid)) answered = true;
            if (m.fid.equals(me.uid) && m.tid.equals(to.uid) && m.addtime >= since) today++;
        }
        if (!answered && today >= STRANGER_DAILY_LIMIT) {
            throw new BackendServer.ApiError(1001001, "upgrade to VIP to send more messages to this user today");
        }
    }

    private Object send(Request r, String type) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        Store.User to = UserViews.userParam(r, "tid");
        checkMayWrite(r.server, me, to);
        Pm m = new Pm();
        m.fid = me.uid;
        m.tid = to.uid;
        m.body.put("type", type);
        switch (type) {
            case "text":
                String text = r.required("text");
                m.body.put("text", text);
                m.body.put("ishello", r.param("ishello", "0"));
                String lang = r.param("translang", "");
                if (!lang.isEmpty()) m.body.put("transtext", DiscoverModule.translateText(text, lang));
                break;
            case "img":
                m.body.put("img", r.required("img"));
                break;
            case "video":
                m.body.put("img", r.param("img", ""));
                m.body.put("video", r.required("video"));
                break;
            case "emoji":
                m.body.put("emoji", r.required("emoji"));
                break;
            case "gift":
                String giftId = r.required("giftid");
                int num = Math.max(1, r.intParam("giftnum", 1));
                LiveArea.of(r.server).sendGift(me, to.uid, "", giftId, num, null);
                m.body.put("giftid", giftId);
                m.body.put("giftnum", num);
                break;
            default:
                throw new BackendServer.ApiError(1, "unknown message type");
        }
        store(r.server, m);
        return view(m);
    }

    private static void store(BackendServer server, Pm m) {
        State st = state(server);
        synchronized (st) {
            m.id = st.nextId.getAndIncrement();
            st.messages.add(m);
        }
        deliver(server, m);
    }

    private Object shareHost(Request r) throws Exception {
        Store.User me = r.requireUser();
        Store.User host = UserViews.userParam(r, "hostid");
        LiveRooms.Room room = LiveRooms.of(r.server).get(host.uid);
        List<Object> sent = new ArrayList<>();
        for (String tid : UserViews.ids(r.required("tids"))) {
            Store.User to = r.server.store.user(tid.trim());
            if (to == null || to.uid.equals(me.uid) || to.blocked.containsKey(me.uid)) continue;
            Pm m = new Pm();
            m.fid = me.uid;
            m.tid = to.uid;
            m.body.put("type", "share");
            m.body.put("hostid", host.uid);
            m.body.put("title", room != null && !room.title.isEmpty() ? room.title : host.nick);
            m.body.put("content", r.param("message", ""));
            m.body.put("photo", room != null && !room.photo.isEmpty() ? room.photo : host.avatar);
            store(r.server, m);
            sent.add(view(m));
        }
        return sent;
    }

    // ---- conversations ----

    private static long deletedUpTo(State st, String uid, String partner) {
        Map<String, Long> d = st.deletedUpTo.get(uid);
        return d == null ? 0 : d.getOrDefault(partner, 0L);
    }

    /** The user's messages with partner (or all partners for null) that are not deleted, oldest first. */
    private static List<Pm> conversation(State st, String uid, String partner) {
        List<Pm> list = new ArrayList<>();
        for (Pm m : st.messages) {
            String other = m.fid.equals(uid) ? m.tid : m.tid.equals(uid) ? m.fid : null;
            if (other == null || (partner != null && !partner.equals(other))) continue;
            if (m.id <= deletedUpTo(st, uid, other)) continue;
            list.add(m);
        }
        return list;
    }

    private static String preview(Pm m) {
        switch (m.type()) {
            case "text":
                return String.valueOf(m.body.get("text"));
            case "img":
                return "[image]";
            case "video":
                return "[video]";
            case "emoji":
                return "[sticker]";
            case "gift":
                return "[gift]";
            case "share":
                return "[share]";
            default:
                return "[" + m.type() + "]";
        }
    }

    private Object chatList(Request r) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        State st = state(r.server);
        Map<String, Pm> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (Pm m : conversation(st, me.uid, null)) {
            String other = m.fid.equals(me.uid) ? m.tid : m.fid;
            last.put(other, m);
            if (m.tid.equals(me.uid) && !m.read) unread.merge(other, 1, Integer::sum);
        }
        List<Pm> lasts = new ArrayList<>(last.values());
        lasts.sort(Comparator.comparingLong((Pm m) -> m.id).reversed());
        List<Object> items = new ArrayList<>();
        for (Pm m : UserViews.page(lasts, r, 20)) {
            String other = m.fid.equals(me.uid) ? m.tid : m.fid;
            items.add(UserViews.map("id", other, "tid", other, "unread", unread.getOrDefault(other, 0),
                    "lastmsg", preview(m), "lasttime", m.addtime, "sid", m.fid, "lastid", m.id,
                    "uinfo", UserViews.uinfo(r.server, other)));
        }
        return UserViews.items(items);
    }

    /** Messages with tid, newest first, older than msgid when given (the app pages back from its oldest). */
    private Object msgList(Request r) throws Exception {
        Store.User me = r.requireUser();
        String tid = r.required("tid").trim();
        long before = Long.MAX_VALUE;
        try {
            long cursor = Long.parseLong(r.param("msgid", "").trim());
            if (cursor > 0) before = cursor;
        } catch (NumberFormatException ignored) {
            // from the newest
        }
        List<Pm> list = conversation(state(r.server), me.uid, tid);
        Collections.reverse(list);
        List<Object> items = new ArrayList<>();
        int size = UserViews.pageSize(r, 20);
        for (Pm m : list) {
            if (m.id >= before) continue;
            if (items.size() >= size) break;
            items.add(view(m));
        }
        return UserViews.items(items);
    }

    private Object cleanUnread(Request r) throws Exception {
        Store.User me = r.requireUser();
        String tid = r.param("tid", "").trim();
        for (Pm m : state(r.server).messages) {
            if (m.tid.equals(me.uid) && (tid.isEmpty() || m.fid.equals(tid))) m.read = true;
        }
        return true;
    }

    private Object ack(Request r) throws Exception {
        Store.User me = r.requireUser();
        Set<String> ids = new LinkedHashSet<>(UserViews.ids(r.param("msgids", "")));
        for (Pm m : state(r.server).messages) {
            if (m.tid.equals(me.uid) && ids.contains(String.valueOf(m.id))) m.read = true;
        }
        return true;
    }

    private Object translate(Request r) throws Exception {
        Store.User me = r.requireUser();
        String id = r.param("id", "");
        String text = r.param("text", "");
        Pm found = null;
        for (Pm m : state(r.server).messages) {
            if (String.valueOf(m.id).equals(id) && (m.fid.equals(me.uid) || m.tid.equals(me.uid))) found = m;
        }
        if (text.isEmpty() && found != null) text = String.valueOf(found.body.get("text"));
        if (text.isEmpty()) throw new BackendServer.ApiError(1, "missing text");
        String trans = DiscoverModule.translateText(text, r.param("translang"));
        if (found != null) found.body.put("transtext", trans);
        return UserViews.map("id", id, "trans", trans);
    }

    private Object onlineStatus(Request r) throws Exception {
        r.requireUser();
        Map<String, String> status = new LinkedHashMap<>();
        for (String uid : UserViews.ids(r.param("uids", ""))) {
            Store.User u = r.server.store.user(uid.trim());
            if (u != null) status.put(u.uid, String.valueOf(UserViews.online(r.server, u)));
        }
        return status;
    }

    private Object deleteChat(Request r) throws Exception {
        Store.User me = r.requireUser();
        String partner = r.param("id", r.param("tid", "")).trim();
        if (partner.isEmpty()) throw new BackendServer.ApiError(1, "missing id");
        long lastId = 0;
        State st = state(r.server);
        for (Pm m : conversation(st, me.uid, partner)) {
            lastId = Math.max(lastId, m.id);
            if (m.tid.equals(me.uid)) m.read = true;
        }
        st.deletedUpTo.computeIfAbsent(me.uid, k -> new ConcurrentHashMap<>()).put(partner, lastId);
        return true;
    }

    // ---- stickers ----

    /** The sticker packs on sale (data/emojilist.json, shared with the config module). */
    private static List<JsonObject> emojiCatalogue(Request r) throws java.io.IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : ConfigModule.items(r.server.staticData("emojilist.json", r))) {
            if (e.isJsonObject()) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** Buys a sticker pack for oneself, or for tid as a gift; errno 106002 without enough gold. */
    private Object buyEmoji(Request r) throws Exception {
        Store.User me = r.requireUser();
        String id = r.required("emojiId").trim();
        JsonObject pack = null;
        for (JsonObject e : emojiCatalogue(r)) if (id.equals(e.get("id").getAsString())) pack = e;
        if (pack == null) throw new BackendServer.ApiError(1, "no such sticker pack");
        String tid = r.param("tid", "").trim();
        Store.User owner = tid.isEmpty() || tid.equals(me.uid) ? me : UserViews.userParam(r, "tid");
        long cost = ConfigModule.num(pack.get("price"));
        Set<String> owned = ConfigModule.emojis(owner);
        if (owned.contains(id) || cost == 0) {
            throw new BackendServer.ApiError(1, owner == me ? "you already have this sticker pack" : "they already have this sticker pack");
        }
        synchronized (me) {
            if (me.gold < cost) throw new BackendServer.ApiError(106002, "not enough gold coins");
            me.gold -= cost;
        }
        owned.add(id);
        if (owner != me) {
            String name = id;
            JsonElement names = pack.get("name");
            if (names != null && names.isJsonObject() && names.getAsJsonObject().has("en")) name = names.getAsJsonObject().get("en").getAsString();
            systemMessage(r.server, owner.uid, "Sticker pack", me.nick + " gave you the sticker pack \"" + name + "\".");
        }
        return UserViews.map("balance", me.gold);
    }

    // ---- red dots, notices ----

    private Object dots(Request r) throws Exception {
        Store.User me = r.requireUser();
        State st = state(r.server);
        long since = st.dotsCleared.getOrDefault(me.uid, 0L);
        int like = 0, comment = 0;
        for (DiscoverModule.Moment m : DiscoverModule.moments(r.server).all()) {
            synchronized (m) {
                if (m.uid.equals(me.uid)) {
                    for (Map.Entry<String, Long> e : m.likes.entrySet()) {
                        if (!e.getKey().equals(me.uid) && e.getValue() > since) like++;
                    }
                }
                for (DiscoverModule.Comment c : m.comments) {
                    if (c.uid.equals(me.uid) || c.addtime <= since) continue;
                    if (m.uid.equals(me.uid) || c.replyid.equals(me.uid)) comment++;
                }
            }
        }
        int gifts = 0;
        for (LiveRooms.Gift g : LiveRooms.of(r.server).gifts()) if (g.toUid.equals(me.uid) && g.time > since) gifts++;
        int views = 0;
        for (Map.Entry<String, Long> v : ProfileModule.visitors(r.server, me.uid).entrySet()) {
            Store.User u = r.server.store.user(v.getKey());
            if (u != null && u.ishide != 1 && v.getValue() > since) views++;
        }
        int sys = 0;
        for (SysMsg m : st.sys(me.uid)) if (!m.read) sys++;
        return UserViews.map("like", like, "receivegift", gifts, "support", 0, "comment", comment, "view", views, "sysmsg", sys);
    }

    private Object cleanDots(Request r) throws Exception {
        Store.User me = r.requireUser();
        State st = state(r.server);
        st.dotsCleared.put(me.uid, UserViews.now());
        for (SysMsg m : st.sys(me.uid)) m.read = true;
        return true;
    }

    private Object systemMessages(Request r) throws Exception {
        Store.User me = r.requireUser();
        List<SysMsg> all = new ArrayList<>(state(r.server).sys(me.uid));
        Collections.reverse(all);
        List<Object> items = new ArrayList<>();
        for (SysMsg m : UserViews.page(all, r, 20)) {
            m.read = true;
            Map<String, Object> part = UserViews.map("color", "#333333", "type", "text", "val", m.text, "act", "", "act_val", "");
            List<Object> content = new ArrayList<>();
            content.add(part);
            Map<String, Object> item = new LinkedHashMap<>(part);
            item.put("content", content);
            item.put("id", m.id);
            item.put("title", m.title);
            item.put("sendtime", String.valueOf(m.sendtime));
            item.put("topic", m.title);
            items.add(item);
        }
        return UserViews.items(items);
    }

    private Object giftsReceived(Request r) throws Exception {
        Store.User me = r.requireUser();
        List<LiveRooms.Gift> list = new ArrayList<>();
        for (LiveRooms.Gift g : LiveRooms.of(r.server).gifts()) if (g.toUid.equals(me.uid)) list.add(g);
        Collections.reverse(list);
        List<Object> items = new ArrayList<>();
        for (LiveRooms.Gift g : UserViews.page(list, r, 20)) {
            items.add(UserViews.map("from_uid", g.fromUid, "gift_id", g.giftId, "quantity", g.num, "time", g.time,
                    "uinfo", UserViews.uinfo(r.server, g.fromUid)));
        }
        return UserViews.items(items);
    }

    /** The user's contacts to pick from (recommend a host, invite to a party): follows, then fans, page by page. */
    private Object contacts(Request r) throws Exception {
        Store.User me = r.requireUser();
        Set<String> uids = new LinkedHashSet<>(me.follows.keySet());
        for (Store.User u : r.server.store.allUsers()) if (u.follows.containsKey(me.uid)) uids.add(u.uid);
        List<Store.User> users = new ArrayList<>();
        for (String uid : uids) {
            Store.User u = r.server.store.user(uid);
            if (u != null && !u.uid.equals(me.uid)) users.add(u);
        }
        List<Object> items = new ArrayList<>();
        for (Store.User u : UserViews.page(users, r, 20)) {
            Map<String, Object> item = UserViews.uinfo(r.server, u);
            item.put("blauth", "");
            item.put("roomtyp", "");
            item.put("type", "");
            item.put("flag", "");
            items.add(item);
        }
        return UserViews.items(items);
    }
}
