/* Replacement of the app's backend: encounter (swipe likes with a daily quota, super likes, matches, who liked me) and cover photos. */
package com.quadario.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class EncounterModule implements Module {

    /** Likes per day: users without VIP, VIP members; SVIP members have no limit. Past it: errno 1001001. */
    static final int DAILY_LIKES = 10, DAILY_LIKES_VIP = 30;
    static final int MAX_COVERS = 6;

    /** One like: when, and whether it was a super like. */
    static class Like {
        final long time = UserViews.now();
        final boolean superLike;

        Like(boolean superLike) {
            this.superLike = superLike;
        }
    }

    /** liker -> liked -> the like. */
    static class State {
        final Map<String, Map<String, Like>> likes = new ConcurrentHashMap<>();

        Map<String, Like> of(String uid) {
            return likes.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
        }

        boolean likes(String a, String b) {
            Map<String, Like> m = likes.get(a);
            return m != null && m.containsKey(b);
        }
    }

    private static final Map<BackendServer, State> STATES = new WeakHashMap<>();

    static synchronized State state(BackendServer server) {
        return STATES.computeIfAbsent(server, s -> new State());
    }

    /** The user's cover photos (paths the upload gave), first is the main one. */
    @SuppressWarnings("unchecked")
    public static List<String> covers(Store.User user) {
        Object c = user.extra.get("covers");
        return c instanceof List ? new ArrayList<>((List<String>) c) : new ArrayList<>();
    }

    @Override
    public void register(BackendServer server) {
        server.route("/friend/encounterlist", this::encounters);
        server.route("/friend/dolike", this::like);
        server.route("/friend/bothlikelist", this::matches);
        server.route("/friend/dellike", this::unmatch);
        server.route("/friend/adorerlist", this::adorers);
        server.route("/cover/get", this::getCovers);
        server.route("/cover/save", this::saveCovers);
    }

    /** Users to swipe: not liked yet, not blocked either way; the other gender first, then those with covers, then newest. */
    private Object encounters(Request r) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        State st = state(r.server);
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : r.server.store.allUsers()) {
            if (u.uid.equals(me.uid) || u.ishide == 1 || st.likes(me.uid, u.uid)) continue;
            if (me.blocked.containsKey(u.uid) || u.blocked.containsKey(me.uid)) continue;
            list.add(u);
        }
        list.sort(Comparator.comparingInt((Store.User u) -> me.gender != 0 && u.gender == me.gender ? 1 : 0)
                .thenComparingInt(u -> covers(u).isEmpty() ? 1 : 0)
                .thenComparing(u -> -Long.parseLong(u.uid)));
        List<Object> items = new ArrayList<>();
        for (Store.User u : list.subList(0, Math.min(20, list.size()))) {
            List<String> covers = covers(u);
            items.add(UserViews.map("uid", u.uid, "nick", u.nick, "avatar", covers.isEmpty() ? u.avatar : covers.get(0),
                    "gender", u.gender, "age", UserViews.age(u), "country", u.country, "sign", u.sign));
        }
        return UserViews.items(items);
    }

    private static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private Object like(Request r) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        Store.User other = UserViews.userParam(r, "likeuid");
        if (other.uid.equals(me.uid)) throw new BackendServer.ApiError(1, "you can't like yourself");
        boolean superLike = "1".equals(r.param("super", "0").trim());
        State st = state(r.server);
        Map<String, Like> mine = st.of(me.uid);
        synchronized (mine) {
            Like existing = mine.get(other.uid);
            if (existing == null) {
                if (superLike && me.vip <= 0 && me.svip <= 0) throw new BackendServer.ApiError(1, "super like is for VIP members");
                if (me.svip <= 0) {
                    long since = startOfToday();
                    int today = 0;
                    for (Like l : mine.values()) if (l.time >= since) today++;
                    if (today >= (me.vip > 0 ? DAILY_LIKES_VIP : DAILY_LIKES)) {
                        throw new BackendServer.ApiError(1001001, "no likes left today");
                    }
                }
                existing = new Like(superLike);
                mine.put(other.uid, existing);
            }
            boolean both = st.likes(other.uid, me.uid);
            return UserViews.map("both", both ? 1 : 0, "uid", other.uid, "type", existing.superLike ? 1 : 0);
        }
    }

    private static Map<String, Object> row(BackendServer server, Store.User u) {
        return UserViews.map("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "gender", u.gender, "age", UserViews.age(u),
                "sign", u.sign, "vip", u.vip, "svip", u.svip);
    }

    /** Mutual likes, the latest match first. */
    private Object matches(Request r) throws Exception {
        Store.User me = r.requireUser();
        State st = state(r.server);
        List<Store.User> list = new ArrayList<>();
        Map<String, Long> matchedAt = new java.util.HashMap<>();
        for (Map.Entry<String, Like> e : st.of(me.uid).entrySet()) {
            Store.User u = r.server.store.user(e.getKey());
            Like theirs = st.of(e.getKey()).get(me.uid);
            if (u == null || theirs == null) continue;
            list.add(u);
            matchedAt.put(u.uid, Math.max(e.getValue().time, theirs.time));
        }
        list.sort(Comparator.comparingLong((Store.User u) -> -matchedAt.get(u.uid)).thenComparing(u -> -Long.parseLong(u.uid)));
        List<Object> items = new ArrayList<>();
        for (Store.User u : UserViews.page(list, r, 20)) items.add(row(r.server, u));
        return UserViews.items(items);
    }

    /** Ends a match: my like of likeuid is withdrawn (they stay among those who like me). */
    private Object unmatch(Request r) throws Exception {
        Store.User me = r.requireUser();
        Store.User other = UserViews.userParam(r, "likeuid");
        state(r.server).of(me.uid).remove(other.uid);
        return UserViews.map("both", 0, "uid", other.uid, "type", 0);
    }

    /** Who liked me and whom I have not liked back, the latest first. */
    private Object adorers(Request r) throws Exception {
        Store.User me = r.requireUser();
        State st = state(r.server);
        List<Store.User> list = new ArrayList<>();
        Map<String, Long> at = new java.util.HashMap<>();
        for (Map.Entry<String, Map<String, Like>> e : st.likes.entrySet()) {
            Like like = e.getValue().get(me.uid);
            Store.User u = r.server.store.user(e.getKey());
            if (like == null || u == null || st.likes(me.uid, u.uid)) continue;
            list.add(u);
            at.put(u.uid, like.time);
        }
        list.sort(Comparator.comparingLong((Store.User u) -> -at.get(u.uid)).thenComparing(u -> -Long.parseLong(u.uid)));
        List<Object> items = new ArrayList<>();
        for (Store.User u : UserViews.page(list, r, 20)) items.add(row(r.server, u));
        return UserViews.items(items);
    }

    private Object getCovers(Request r) throws Exception {
        return covers(r.requireUser());
    }

    /** coverlist: a JSON list of the uploaded paths, in order. Sets coverck (the app then lets the user like). */
    private Object saveCovers(Request r) throws Exception {
        Store.User me = r.requireUser();
        List<String> covers = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(r.required("coverlist"));
            for (JsonElement c : e.getAsJsonArray()) {
                String path = c.isJsonNull() ? "" : c.getAsString().trim();
                if (!path.isEmpty()) covers.add(path);
            }
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(1, "coverlist is not a list");
        }
        if (covers.size() > MAX_COVERS) throw new BackendServer.ApiError(1, "at most " + MAX_COVERS + " covers");
        me.extra.put("covers", covers);
        me.extra.put("coverck", covers.isEmpty() ? 0 : 1);
        return true;
    }
}
