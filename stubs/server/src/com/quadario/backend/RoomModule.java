/* Replacement of the app's backend: a live room as viewers see it: room info, chat, float messages, rankings, admins, user card, reports. */
package com.quadario.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.quadario.backend.LiveArea.error;
import static com.quadario.backend.LiveArea.map;

public class RoomModule implements Module {

    @Override
    public void register(BackendServer server) {
        server.route("/room/baseinfo", this::baseInfo);
        server.route("/room/baseuserinfo", r -> map("role", map("lv", LiveArea.of(r).role(r.requireUser(), r.param("hostid")))));
        server.route("/room/users", this::users);
        server.route("/room/tempact", this::tempAct);
        server.route("/room/watch", this::watch);
        server.route("/common/systemmsg", this::systemMessages);
        server.route("/message/send", this::send);
        server.route("/message/sendfloat", this::sendFloat);
        server.route("/message/floatmsglist", r -> map("items", floatTemplates(LiveArea.of(r))));
        server.route("/message/floatmsgnum", this::floatNum);
        server.route("/rank/devote", this::devote);
        server.route("/permission/roomlist", this::adminList);
        server.route("/permission/addadmin", r -> admin(r, true));
        server.route("/permission/deladmin", r -> admin(r, false));
        server.route("/permission/forbid", r -> forbid(r, true));
        server.route("/permission/unforbid", r -> forbid(r, false));
        server.route("/manage/closeroom", this::closeRoom);
        server.route("/report/add", this::report);
        server.route("/usercard/info", this::userCard);
        Relay relay = Relay.of(server);
        Relay.Upstream others = relay.upstream;
        relay.upstream = (srv, from, action, channel, envelope) -> {
            if ("intoroom".equals(action) || "leaveroom".equals(action)) upstream(srv, from, action, channel, envelope);
            else if (others != null) others.handle(srv, from, action, channel, envelope);
        };
    }

    /** The app's upstream messages: a viewer entered (intoroom) or left (leaveroom) the room channel. */
    static void upstream(BackendServer server, Store.User from, String action, String channel, com.google.gson.JsonObject envelope) {
        if (from == null || channel == null || channel.isEmpty()) return;
        LiveArea area = LiveArea.of(server);
        LiveRooms.Room room = area.rooms().get(channel);
        boolean viewer = !from.uid.equals(channel);
        if ("intoroom".equals(action)) {
            if (room == null && viewer) {
                // The room is not live (ended before the viewer came in): they are told it ended.
                area.toUser(from.uid, "room", "roomStatus", channel, map("playstatus", "0"));
                return;
            }
            if (viewer) area.rooms().enter(channel, from.uid);
            LiveArea.Session session = area.live(channel);
            if (session != null && room != null) session.maxViewers = Math.max(session.maxViewers, room.viewers.size());
            area.toRoom(channel, "room", "roomEnter", enter(area, from, channel));
        } else {
            if (viewer) area.rooms().leave(channel, from.uid);
            area.toRoom(channel, "room", "roomLeave", enter(area, from, channel));
        }
        if (room != null) area.toRoom(channel, "room", "roomNumber", map("number", String.valueOf(room.viewers.size())));
    }

    /** The room of hostid: its host, title, viewers, income and the stream to play. */
    private Object baseInfo(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Store.User host = area.userParam(r, "hostid");
        LiveRooms.Room room = area.rooms().get(host.uid);
        LiveArea.Session session = area.live(host.uid);
        if (room != null && !"host".equals(r.param("usertype")) && !me.uid.equals(host.uid)) {
            area.rooms().enter(host.uid, me.uid);
            if (session != null) session.maxViewers = Math.max(session.maxViewers, room.viewers.size());
        }
        String title = room != null ? room.title : session != null ? session.title : "";
        String photo = room != null && !room.photo.isEmpty() ? room.photo : host.avatar;
        String pull = room != null && !room.pullAddr.isEmpty() ? room.pullAddr : HostModule.pullAddr(r, host.uid);
        Map<String, Object> hostinfo = map("uid", host.uid, "nick", host.nick, "avatar", host.avatar,
                "gender", String.valueOf(host.gender), "vip", host.vip, "svip", host.svip,
                "roomlevel", UserViews.intExtra(host, "roomlevel", 1), "online", room != null ? 1 : 0,
                "title", title, "photo", photo, "share_url", shareUrl(r, host.uid));
        Map<String, Object> roominfo = map("title", title, "photo", photo,
                "personnum", String.valueOf(room == null ? 0 : room.viewers.size()),
                "receive", String.valueOf(area.income(host.uid)), "shareUrl", shareUrl(r, host.uid),
                "pullAddr", room == null ? "" : pull, "pull_sd_addr", room == null ? "" : pull + "_sd",
                "playstatus", room != null ? 1 : 0);
        return map("hostinfo", hostinfo, "roominfo", roominfo, "actlist", new ArrayList<>());
    }

    static Map<String, Object> enter(LiveArea area, Store.User u, String host) {
        Map<String, Object> body = map("from", area.from(u, host));
        body.put("score", area.spent(u.uid));
        return body;
    }

    static String shareUrl(Request r, String host) {
        return r.server.baseUrl() + "/static/share.html?hostid=" + host;
    }

    /** The viewers of the room, best contributors first. */
    private Object users(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        r.requireUser();
        String host = r.required("hostid");
        LiveRooms.Room room = area.rooms().get(host);
        LiveArea.Session session = area.live(host);
        List<Map<String, Object>> list = new ArrayList<>();
        if (room == null) return list;
        List<Store.User> viewers = new ArrayList<>();
        for (String uid : room.viewers) {
            Store.User u = area.user(uid);
            if (u != null) viewers.add(u);
        }
        viewers.sort((a, b) -> Long.compare(score(session, b.uid), score(session, a.uid)));
        int rank = 0;
        for (Store.User u : viewers) {
            list.add(map("uid", u.uid, "avatar", u.avatar, "gender", u.gender, "level", u.level, "vip", u.vip,
                    "svip", u.svip, "score", score(session, u.uid), "rank", ++rank, "blauth", ""));
        }
        return list;
    }

    private static long score(LiveArea.Session s, String uid) {
        Long v = s == null ? null : s.devote.get(uid);
        return v == null ? 0 : v;
    }

    /** What runs in the room now: a PK, a party, the lucky slot. */
    private Object tempAct(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        String host = r.required("hostid");
        return map("pk", PkModule.startInfo(area, host), "party", PartyModule.roomInfo(area, host),
                "lbj", map("status", 1, "luck_score", SlotModule.luckScore(area, me.uid)));
    }

    /** The watch task: the viewer watched hostid for time seconds more. */
    private Object watch(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        String host = r.required("hostid");
        long seconds = r.intParam("time", 0);
        area.watchSeconds.computeIfAbsent(me.uid, k -> new ConcurrentHashMap<>()).merge(host, seconds, Long::sum);
        area.rooms().watched(me.uid, host);
        return map("time", seconds);
    }

    /** The system lines shown when the room opens, and the host's notice. */
    private Object systemMessages(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        r.requireUser();
        String host = r.param("hostid", "");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map("title", "System", "title_color", "#FFE400",
                "msg", "Welcome! Be kind in the chat: vulgar, violent or illegal content gets the room closed.",
                "msg_color", "#FFFFFF", "act", "", "act_val", ""));
        LiveArea.Session session = area.sessions.get(host);
        if (session != null && !session.notice.isEmpty()) {
            list.add(map("title", "Notice", "title_color", "#FFE400", "msg", session.notice, "msg_color", "#FFFFFF",
                    "act", "", "act_val", ""));
        }
        return map("sysmsg", list);
    }

    private static void checkSpeak(LiveArea area, Store.User me, String host) throws BackendServer.ApiError {
        if (area.user(host) == null) throw error(1, "no such user");
        if (!area.rooms().isLive(host)) throw error(1000003, "the room is not live");
        if (area.forbidden(host).contains(me.uid)) throw error(1000004, "you are forbidden to speak in this room");
    }

    /** A chat line in the room. */
    private Object send(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        String host = r.required("hostid");
        String msg = r.required("msg");
        checkSpeak(area, me, host);
        Map<String, Object> body = map("from", area.from(me, host));
        // A language chosen in the room's input: the line goes to the room translated into it.
        String lang = r.param("translang", "");
        body.put("msg", lang.isEmpty() ? msg : DiscoverModule.translateText(msg, lang));
        area.toRoom(host, "room", "roomMessage", body);
        return map();
    }

    static List<Map<String, Object>> floatTemplates(LiveArea area) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonElement e = area.data("floatmsg.json");
        if (e.isJsonObject() && e.getAsJsonObject().has("items")) e = e.getAsJsonObject().get("items");
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                JsonObject o = x.getAsJsonObject();
                list.add(map("id", LiveArea.str(o, "id", ""), "price", LiveArea.num(o, "price", 0)));
            }
        }
        return list;
    }

    private static long floatPrice(LiveArea area, String fid) throws BackendServer.ApiError {
        for (Map<String, Object> t : floatTemplates(area)) {
            if (t.get("id").equals(fid)) return (Long) t.get("price");
        }
        throw error(1, "no such float message");
    }

    /** A paid float message: costs its template's price, goes to the host's income. */
    private Object sendFloat(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        String host = r.required("hostid");
        String msg = r.required("msg");
        String fid = r.required("fid");
        checkSpeak(area, me, host);
        long price = floatPrice(area, fid);
        area.charge(me, price);
        area.earn(host, price, area.live(host));
        area.toRoom(host, "room", "flyChat", map("from", area.from(me, host), "msg", msg, "style", fid));
        area.pushBalance(me, host);
        return map("balance", me.gold);
    }

    /** How many float messages of kind fid the balance pays for. */
    private Object floatNum(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        long price = floatPrice(area, r.required("fid"));
        return map("current", String.valueOf(price <= 0 ? 0 : me.gold / price));
    }

    /**
     * Who gave the host the most: ranktype/data pick the period (a type naming "day", "week" or
     * "month", or 0 day, 1 month; anything else counts all time).
     */
    private Object devote(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        r.requireUser();
        String host = r.required("hostid");
        String type = (r.param("ranktype", "") + " " + r.param("data", "")).toLowerCase();
        long since = 0;
        if (type.contains("day") || type.trim().equals("0") || type.contains("today")) since = LiveArea.now() - LiveArea.now() % 86400;
        else if (type.contains("week")) since = LiveArea.now() - 7 * 86400;
        else if (type.contains("month") || type.trim().equals("1")) since = LiveArea.now() - 30 * 86400;
        Map<String, Long> totals = new java.util.LinkedHashMap<>();
        for (LiveRooms.Gift g : area.rooms().gifts()) {
            if (g.toUid.equals(host) && g.time >= since) totals.merge(g.fromUid, g.coins, Long::sum);
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(totals.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            Store.User u = area.user(e.getKey());
            if (u == null) continue;
            items.add(map("uid", u.uid, "score", e.getValue(), "uinfo", map("uid", u.uid, "nick", u.nick,
                    "avatar", u.avatar, "gender", String.valueOf(u.gender), "age", UserViews.age(u),
                    "vip", String.valueOf(u.vip), "svip", String.valueOf(u.svip), "level", u.level)));
        }
        return map("total", items.size(), "items", UserViews.page(items, r, 20));
    }

    /** The admins of the signed-in host's room. */
    private Object adminList(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        String host = r.param("hostid", me.uid);
        List<Map<String, Object>> items = new ArrayList<>();
        for (String uid : area.admins(host)) {
            Store.User u = area.user(uid);
            if (u == null) continue;
            items.add(map("addtime", String.valueOf(LiveArea.now()), "roleinfo", map("lv", LiveArea.ROLE_ADMIN,
                    "role", "admin", "name", "admin", "power", ""), "uid", Integer.parseInt(u.uid), "uinfo", area.uinfo(u)));
        }
        return map("total", items.size(), "items", UserViews.page(items, r, 20));
    }

    /** The host makes uid an admin of their room, or takes it back. */
    private Object admin(Request r, boolean add) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Store.User u = area.userParam(r, "uid");
        String host = me.uid;
        if (u.uid.equals(host)) throw error(1, "the host is the room's owner");
        boolean changed = add ? area.admins(host).add(u.uid) : area.admins(host).remove(u.uid);
        if (changed) area.toRoom(host, "room", add ? "roomAddAdmin" : "roomRevokeAdmin", map("from", area.from(u, host)));
        return true;
    }

    /** The host or an admin forbids uid to speak in the room of hostid, or lifts it. */
    private Object forbid(Request r, boolean on) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Store.User u = area.userParam(r, "uid");
        String host = r.param("hostid", me.uid);
        int myRole = area.role(me, host);
        if (myRole == LiveArea.ROLE_USER) throw error(1000006, "no permission");
        if (area.role(u, host) >= myRole) throw error(1000006, "no permission");
        boolean changed = on ? area.forbidden(host).add(u.uid) : area.forbidden(host).remove(u.uid);
        if (changed) area.toRoom(host, "room", on ? "roomForbid" : "roomUnForbid", map("from", area.from(u, host)));
        return map();
    }

    /** A manager closes the room of hostid for a reason (1-4): the stream ends, the host can't start again. */
    private Object closeRoom(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Store.User host = area.userParam(r, "hostid");
        if (area.role(me, host.uid) < LiveArea.ROLE_ADMIN || me.uid.equals(host.uid)) throw error(1000006, "no permission");
        String reason = r.param("reason", "1");
        area.closed.put(host.uid, reason);
        area.toRoom(host.uid, "room", "forbidRoom", map("reason", reason));
        HostModule.end(area, host.uid);
        return map();
    }

    /** A report of a user or a host (source "live" from rooms), with a screenshot url in img. */
    private Object report(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Store.User u = area.userParam(r, "uid");
        if (u.uid.equals(me.uid)) throw error(1, "you can't report yourself");
        area.reports.add(map("from", me.uid, "uid", u.uid, "source", r.param("source", ""), "type", r.param("type", ""),
                "content", r.param("content", ""), "isstart", r.param("isstart", ""), "img", r.param("img", ""),
                "time", LiveArea.now()));
        return map();
    }

    /** The card of uid as seen in the room of curuid (the room's host: the card's callers in a room send the room there). */
    private Object userCard(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        r.requireUser();
        Store.User u = area.userParam(r, "uid");
        String host = r.param("curuid", "").isEmpty() ? r.param("hostid", "") : r.param("curuid", "");
        Map<String, Object> uinfo = area.uinfo(u);
        uinfo.put("blauth", "");
        uinfo.put("gdtype", host.isEmpty() ? "" : area.guardType(u.uid, host));
        uinfo.put("follow", Follows.count(r.server, u.uid, false));
        uinfo.put("fans", Follows.count(r.server, u.uid, true));
        uinfo.put("receive", area.income(u.uid));
        uinfo.put("send", area.spent(u.uid));
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map.Entry<String, Long> e : senders(area, u.uid).entrySet()) {
            if (top.size() == 3) break;
            Store.User s = area.user(e.getKey());
            if (s != null) top.add(map("uid", s.uid, "uinfo", area.uinfo(s)));
        }
        return map("uinfo", uinfo, "role", map("lv", String.valueOf(area.role(u, host))), "giftranklist", top,
                "forbid", host.isEmpty() || !area.forbidden(host).contains(u.uid) ? 0 : 1,
                "minfo", CallModule.minfo(u));
    }

    /** Who sent uid gifts, biggest total first. */
    static Map<String, Long> senders(LiveArea area, String uid) {
        Map<String, Long> totals = new java.util.LinkedHashMap<>();
        for (LiveRooms.Gift g : area.rooms().gifts()) if (g.toUid.equals(uid)) totals.merge(g.fromUid, g.coins, Long::sum);
        List<Map.Entry<String, Long>> entries = new ArrayList<>(totals.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        Map<String, Long> sorted = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, Long> e : entries) sorted.put(e.getKey(), e.getValue());
        return sorted;
    }
}
