/* Replacement of the app's backend: my info and profiles, profile edits and avatars, follows, fans, blacklist, visitors, feedback. */
package com.quadario.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Profile data kept per user in Store.User.extra: "avatars" (the avatar album, ProfileModule.avatars), "marry",
 * "work". Read from other modules when present: "covers" (EncounterModule), "videoprice", "voiceprice", "ml",
 * "wstatus", "mlcover" (1-to-1 call settings), "exp", "hostexp", "roomlevel", "vip_end", "svip_end", "ismanager";
 * gifts received come from LiveRooms.gifts().
 */
public class ProfileModule implements Module {

    /** One server's profile state. */
    private static class State {
        /** owner uid -> (visitor uid -> last visit, seconds) */
        final Map<String, Map<String, Long>> visitors = new ConcurrentHashMap<>();
        final List<Map<String, Object>> feedback = Collections.synchronizedList(new ArrayList<>());
    }

    private static final Map<BackendServer, State> STATES = new WeakHashMap<>();
    private static final AtomicLong AVATAR_IDS = new AtomicLong(1);

    private static synchronized State state(BackendServer server) {
        return STATES.computeIfAbsent(server, s -> new State());
    }

    /** Who visited the profile of uid: visitor -> last visit (seconds). */
    static Map<String, Long> visitors(BackendServer server, String uid) {
        return state(server).visitors.getOrDefault(uid, new LinkedHashMap<>());
    }

    /** The feedback received (/common/feedback): {uid, text, email, img, time}, oldest first. */
    public static List<Map<String, Object>> feedback(BackendServer server) {
        return state(server).feedback;
    }

    @Override
    public void register(BackendServer server) {
        server.route("/user/myinfo", r -> myInfo(r.server, r.requireUser()));
        server.route("/user/liteinfo", r -> {
            Store.User me = r.requireUser();
            Store.User u = r.param("uid", "").isEmpty() ? me : userParam(r, "uid");
            return UserViews.map("minfo", minfo(u));
        });
        server.route("/ucenter/info", this::personalCenter);
        server.route("/profile/infoedit", this::editProfile);
        server.route("/profile/delavatar", r -> {
            deleteAvatar(r.requireUser(), r.required("id"));
            return new LinkedHashMap<>();
        });
        server.route("/profile/changeavatar", r -> {
            Store.User me = r.requireUser();
            Map<String, Object> a = findAvatar(me, r.required("id"));
            List<Map<String, Object>> album = avatars(me);
            synchronized (album) {
                album.remove(a);
                album.add(0, a);
            }
            me.avatar = String.valueOf(a.get("avatar"));
            return new LinkedHashMap<>();
        });
        server.route("/manage/delavatar", r -> {
            Store.User me = r.requireUser();
            if (UserViews.intExtra(me, "ismanager", 0) != 1) throw new BackendServer.ApiError(403, "only a manager may do this");
            Store.User u = userParam(r, "uid");
            String id = r.param("avatarid", "");
            if (id.isEmpty()) {
                avatars(u).clear();
                u.avatar = "";
            } else {
                deleteAvatar(u, id);
            }
            return new LinkedHashMap<>();
        });

        server.route("/user/followlist", r -> followList(r, r.requireUser()));
        server.route("/ucenter/followlist", r -> {
            r.requireUser();
            return followList(r, r.param("uid", "").isEmpty() ? r.requireUser() : userParam(r, "uid"));
        });
        server.route("/user/followadd", this::follow);
        server.route("/user/followdel", r -> {
            Store.User me = r.requireUser();
            Follows.unfollow(r.server, me.uid, r.required("hostid").trim());
            return true;
        });
        server.route("/user/pushopen", r -> setPush(r, true));
        server.route("/user/pushclose", r -> setPush(r, false));
        server.route("/ucenter/checkfollow", r -> {
            Store.User me = r.requireUser();
            Map<String, Object> data = new LinkedHashMap<>();
            for (String id : r.required("hostid").split(",")) {
                if (!id.trim().isEmpty()) data.put(id.trim(), Follows.isFollowing(r.server, me.uid, id.trim()));
            }
            return data;
        });
        server.route("/user/fanslist", this::fansList);

        server.route("/black/list", this::blacklist);
        server.route("/black/add", r -> {
            Store.User me = r.requireUser();
            Store.User u = userParam(r, "tgid");
            if (u == me) throw new BackendServer.ApiError(1, "you can't block yourself");
            me.blocked.putIfAbsent(u.uid, UserViews.now());
            return true;
        });
        server.route("/black/del", r -> {
            Store.User me = r.requireUser();
            me.blocked.remove(r.required("tgid").trim());
            return true;
        });
        server.route("/black/check", r -> Follows.isBlocked(r.server, r.requireUser().uid, r.required("tgid").trim()));

        server.route("/friend/viewerlist", this::visitorList);
        server.route("/common/feedback", r -> {
            Store.User me = r.requireUser();
            String text = r.param("text", "").trim();
            if (text.isEmpty()) throw new BackendServer.ApiError(1, "write your feedback");
            state(r.server).feedback.add(UserViews.map("uid", me.uid, "text", text, "email", r.param("email", ""),
                    "img", r.param("img", ""), "time", UserViews.now()));
            return true;
        });
    }

    // ------------------------------------------------------------------ my info

    /**
     * /user/myinfo with any extra: uinfo and minfo (LoginPswModel), detail (MyInfoDetailModel), balance
     * (MyInfoBalanceModel), number (PersonalCenterModel).
     */
    static Map<String, Object> myInfo(BackendServer server, Store.User me) {
        Map<String, Object> data = loginInfo(server, me);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("birthday", me.birthday);
        detail.put("country", me.country);
        detail.put("language", me.language);
        detail.put("marry", UserViews.strExtra(me, "marry", "0"));
        detail.put("sign", me.sign);
        detail.put("work", UserViews.strExtra(me, "work", ""));
        detail.put("vip_end", UserViews.strExtra(me, "vip_end", "0"));
        detail.put("svip_end", UserViews.strExtra(me, "svip_end", "0"));
        data.put("detail", detail);
        data.put("balance", String.valueOf(me.gold));
        Map<String, Object> number = new LinkedHashMap<>();
        number.put("fans", Follows.count(server, me.uid, true));
        number.put("follow", Follows.count(server, me.uid, false));
        Map<String, Long> visitors = state(server).visitors.get(me.uid);
        number.put("view", visitors == null ? 0 : visitors.size());
        number.put("userexp", exp(me.level, UserViews.intExtra(me, "exp", 0)));
        number.put("hostexp", exp(UserViews.intExtra(me, "roomlevel", 1), UserViews.intExtra(me, "hostexp", 0)));
        data.put("number", number);
        return data;
    }

    /** {uinfo, minfo} as LoginPswModel reads them (the answer of /user/login and of /user/myinfo). */
    static Map<String, Object> loginInfo(BackendServer server, Store.User u) {
        Map<String, Object> uinfo = UserViews.uinfo(server, u);
        uinfo.put("phone", u.phone.isEmpty() ? "" : Store.normRegion(u.regionid) + "|" + u.phone);
        uinfo.put("status", 1);
        uinfo.put("ltip", "");
        uinfo.put("lttime", 0);
        uinfo.put("ctime", u.regtime);
        uinfo.put("at", 0);
        uinfo.put("ishide", u.ishide);
        uinfo.put("ismanager", UserViews.intExtra(u, "ismanager", 0));
        uinfo.put("coverck", covers(u).isEmpty() ? 0 : 1);
        uinfo.put("avatarck", u.avatar.isEmpty() ? 0 : 1);
        uinfo.put("cid", "0");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uinfo", uinfo);
        data.put("minfo", minfo(u));
        return data;
    }

    /** The 1-to-1 call settings of the user (MInfo). */
    static Map<String, Object> minfo(Store.User u) {
        return UserViews.map("ml", UserViews.ml(u), "videoprice", UserViews.intExtra(u, "videoprice", 0),
                "voiceprice", UserViews.intExtra(u, "voiceprice", 0), "mlcover", UserViews.strExtra(u, "mlcover", ""),
                "wstatus", UserViews.intExtra(u, "wstatus", 0));
    }

    /** Level progress: level n spans n*n*100 .. (n+1)*(n+1)*100 experience. */
    private static Map<String, Object> exp(int level, int current) {
        long min = (long) level * level * 100, max = (long) (level + 1) * (level + 1) * 100;
        return UserViews.map("level", level, "current", String.valueOf(Math.max(current, min)), "min", String.valueOf(min),
                "max", String.valueOf(max));
    }

    // ------------------------------------------------------------------ profiles

    /** A user's profile page (PersonalCenterInfo); a visit by someone else is recorded as a visitor. */
    private Object personalCenter(Request r) throws Exception {
        Store.User me = r.requireUser();
        Store.User u = r.param("uid", "").isEmpty() ? me : userParam(r, "uid");
        if (u != me && me.ishide == 0) {
            state(r.server).visitors.computeIfAbsent(u.uid, k -> new ConcurrentHashMap<>()).put(me.uid, UserViews.now());
        }
        Map<String, Object> uinfo = UserViews.uinfo(r.server, u);
        uinfo.put("fans", Follows.count(r.server, u.uid, true));
        uinfo.put("follow", Follows.count(r.server, u.uid, false));
        uinfo.put("regtime", u.regtime);
        uinfo.put("roomtype", 0);
        uinfo.put("work", UserViews.strExtra(u, "work", ""));
        uinfo.put("marry", num(UserViews.strExtra(u, "marry", "0")));
        uinfo.put("blauth", "");
        LiveRooms.Room room = LiveRooms.of(r.server).get(u.uid);
        Map<String, Object> roominfo = UserViews.map("title", room == null ? "" : room.title, "playstatus", room == null ? 0 : 1,
                "roomstatus", room == null ? 0 : 1);
        List<Object> coverlist = new ArrayList<>();
        for (String c : covers(u)) coverlist.add(UserViews.map("cover", c));
        Map<String, Integer> received = new LinkedHashMap<>();
        for (LiveRooms.Gift g : LiveRooms.of(r.server).gifts()) {
            if (g.toUid.equals(u.uid)) received.merge(g.giftId, g.num, Integer::sum);
        }
        List<Object> giftlist = new ArrayList<>();
        for (Map.Entry<String, Integer> e : received.entrySet()) {
            giftlist.add(UserViews.map("gift_id", e.getKey(), "quantity", String.valueOf(e.getValue())));
        }
        List<Object> followlist = new ArrayList<>();
        for (String id : Follows.following(r.server, u.uid)) {
            if (followlist.size() == 20) break;
            followlist.add(followItem(r.server, u, id));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uinfo", uinfo);
        data.put("roominfo", roominfo);
        data.put("avatarlist", new ArrayList<>(avatars(u)));
        data.put("coverlist", coverlist);
        data.put("giftlist", giftlist);
        data.put("carList", new ArrayList<>());
        data.put("followlist", followlist);
        data.put("minfo", minfo(u));
        return data;
    }

    /** /profile/infoedit: one of avatar, nick, marry, birthday, country, language, work, sign, ishide. */
    private Object editProfile(Request r) throws Exception {
        Store.User me = r.requireUser();
        boolean changed = false;
        String v;
        if ((v = r.param("avatar")) != null) {
            if (v.trim().isEmpty()) throw new BackendServer.ApiError(1, "missing avatar");
            addAvatar(me, v.trim());
            changed = true;
        }
        if ((v = r.param("nick")) != null) {
            if (v.trim().isEmpty()) throw new BackendServer.ApiError(1, "the nickname can't be empty");
            me.nick = v.trim();
            changed = true;
        }
        if ((v = r.param("marry")) != null) {
            me.extra.put("marry", v.trim());
            changed = true;
        }
        if ((v = r.param("birthday")) != null) {
            me.birthday = v.trim();
            changed = true;
        }
        if ((v = r.param("country")) != null) {
            me.country = v.trim();
            changed = true;
        }
        if ((v = r.param("language")) != null) {
            me.language = v.trim();
            changed = true;
        }
        if ((v = r.param("work")) != null) {
            me.extra.put("work", v.trim());
            changed = true;
        }
        if ((v = r.param("sign")) != null) {
            me.sign = v.trim();
            changed = true;
        }
        if ((v = r.param("ishide")) != null) {
            me.ishide = "1".equals(v.trim()) || "true".equalsIgnoreCase(v.trim()) ? 1 : 0;
            changed = true;
        }
        if ((v = r.param("gender")) != null) {
            me.gender = r.intParam("gender", me.gender);
            changed = true;
        }
        if (!changed) throw new BackendServer.ApiError(1, "nothing to change");
        return new LinkedHashMap<>();
    }

    // ------------------------------------------------------------------ avatars

    /** The user's avatar album, current avatar first: [{id, avatar, addtime}]. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> avatars(Store.User u) {
        return (List<Map<String, Object>>) u.extra.computeIfAbsent("avatars", k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Adds an avatar to the album and makes it the current one. */
    static void addAvatar(Store.User u, String url) {
        List<Map<String, Object>> album = avatars(u);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", String.valueOf(AVATAR_IDS.getAndIncrement()));
        a.put("avatar", url);
        a.put("addtime", String.valueOf(UserViews.now()));
        album.add(0, a);
        u.avatar = url;
    }

    private static Map<String, Object> findAvatar(Store.User u, String id) throws BackendServer.ApiError {
        synchronized (avatars(u)) {
            for (Map<String, Object> a : avatars(u)) {
                if (id.trim().equals(a.get("id"))) return a;
            }
        }
        throw new BackendServer.ApiError(1, "no such avatar");
    }

    /** Removes an avatar; when it was the current one the next in the album takes its place. */
    private static void deleteAvatar(Store.User u, String id) throws BackendServer.ApiError {
        Map<String, Object> a = findAvatar(u, id);
        List<Map<String, Object>> album = avatars(u);
        synchronized (album) {
            album.remove(a);
            if (u.avatar.equals(a.get("avatar"))) u.avatar = album.isEmpty() ? "" : String.valueOf(album.get(0).get("avatar"));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> covers(Store.User u) {
        Object v = u.extra.get("covers");
        List<String> out = new ArrayList<>();
        if (v instanceof List) for (Object o : (List<Object>) v) out.add(String.valueOf(o));
        return out;
    }

    // ------------------------------------------------------------------ follows, fans, blacklist, visitors

    private Object follow(Request r) throws Exception {
        Store.User me = r.requireUser();
        Store.User host = userParam(r, "hostid");
        if (host == me) throw new BackendServer.ApiError(1, "you can't follow yourself");
        boolean added = Follows.follow(r.server, me.uid, host.uid);
        if (added && LiveRooms.of(r.server).isLive(host.uid)) {
            Relay.toRoom(r.server, host.uid, Relay.envelope("room", "roomFollow", host.uid, UserViews.map("from", Relay.brief(me))));
        }
        return true;
    }

    private Object setPush(Request r, boolean on) throws Exception {
        Store.User me = r.requireUser();
        String host = r.required("hostid").trim();
        if (!Follows.isFollowing(r.server, me.uid, host)) throw new BackendServer.ApiError(1, "follow the host first");
        Follows.setPush(r.server, me.uid, host, on);
        return true;
    }

    /** The users u follows (FollowsModel): {uid, push, uinfo}, latest first. */
    private Object followList(Request r, Store.User u) {
        List<Object> items = new ArrayList<>();
        for (String id : UserViews.page(Follows.following(r.server, u.uid), r, 20)) items.add(followItem(r.server, u, id));
        return UserViews.items(items);
    }

    private static Map<String, Object> followItem(BackendServer server, Store.User follower, String uid) {
        return UserViews.map("uid", uid, "addtime", String.valueOf(Follows.since(server, follower.uid, uid)),
                "push", Follows.push(server, follower.uid, uid) ? "1" : "0", "uinfo", UserViews.uinfo(server, uid));
    }

    /** My fans (FansModel): {uid, follow ("1" when I follow them back), uinfo}, latest first. */
    private Object fansList(Request r) throws Exception {
        Store.User me = r.requireUser();
        List<Object> items = new ArrayList<>();
        for (String id : UserViews.page(Follows.fans(r.server, me.uid), r, 20)) {
            items.add(UserViews.map("uid", id, "follow", Follows.isFollowing(r.server, me.uid, id) ? "1" : "0",
                    "uinfo", UserViews.uinfo(r.server, id)));
        }
        return UserViews.items(items);
    }

    private Object blacklist(Request r) throws Exception {
        Store.User me = r.requireUser();
        List<Map.Entry<String, Long>> entries = new ArrayList<>(me.blocked.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Long> e : UserViews.page(entries, r, 20)) {
            items.add(UserViews.map("uid", e.getKey(), "addtime", e.getValue(), "uinfo", UserViews.uinfo(r.server, e.getKey())));
        }
        return UserViews.items(items);
    }

    /** Who looked at my profile (NewFriendModel), last visit first. */
    private Object visitorList(Request r) throws Exception {
        Store.User me = r.requireUser();
        Map<String, Long> visits = state(r.server).visitors.getOrDefault(me.uid, new LinkedHashMap<>());
        List<Map.Entry<String, Long>> entries = new ArrayList<>(visits.entrySet());
        entries.removeIf(e -> r.server.store.user(e.getKey()) == null);
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Long> e : UserViews.page(entries, r, 20)) {
            items.add(UserViews.map("uid", e.getKey(), "addtime", e.getValue(), "uinfo", UserViews.uinfo(r.server, e.getKey())));
        }
        Map<String, Object> data = UserViews.items(items);
        data.put("total", entries.size());
        return data;
    }

    // ------------------------------------------------------------------ helpers

    private static Store.User userParam(Request r, String name) throws BackendServer.ApiError {
        Store.User u = r.server.store.user(r.required(name).trim());
        if (u == null) throw new BackendServer.ApiError(1, "no such user");
        return u;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
