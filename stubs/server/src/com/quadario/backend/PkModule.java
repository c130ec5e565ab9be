/* Replacement of the app's backend: PK battles between two live hosts: matching, invitations, scores from gifts, results and records. */
package com.quadario.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.quadario.backend.LiveArea.error;
import static com.quadario.backend.LiveArea.map;
import static com.quadario.backend.LiveArea.now;

public class PkModule implements Module {

    /** A battle time in seconds, then the punishment time. */
    static final long BATTLE = 300, PUNISH = 60;

    /** One battle: f (who invited or waited) against t. */
    static class Pk {
        String id;
        String channelid;
        String f;
        String t;
        long start;
        long end;
        final Map<String, Long> score = new ConcurrentHashMap<>();
        /** host -> (uid -> coins) */
        final Map<String, Map<String, Long>> contrib = new ConcurrentHashMap<>();

        String other(String host) {
            return host.equals(f) ? t : f;
        }

        long score(String host) {
            return score.getOrDefault(host, 0L);
        }

        /** 1 won, 0 lost, 2 a draw, for host. */
        int stat(String host) {
            long mine = score(host), theirs = score(other(host));
            return mine == theirs ? 2 : mine > theirs ? 1 : 0;
        }
    }

    static class State {
        final LinkedHashSet<String> queue = new LinkedHashSet<>();
        /** inviter -> invited host */
        final Map<String, String> invites = new ConcurrentHashMap<>();
        final Map<String, Pk> current = new ConcurrentHashMap<>();
        final List<Pk> done = new CopyOnWriteArrayList<>();
    }

    static State state(LiveArea area) {
        return area.part(State.class, State::new);
    }

    @Override
    public void register(BackendServer server) {
        server.route("/pk/random", this::random);
        server.route("/pk/stop", this::stop);
        server.route("/pk/invite", this::invite);
        server.route("/pk/reply", this::reply);
        server.route("/pk/end", r -> end(r));
        server.route("/pk/error", this::channelError);
        server.route("/pk/list", this::list);
        server.route("/pk/stands", this::stands);
        server.route("/pk/contributions", this::contributions);
        server.route("/pk/rankinfo", this::rankInfo);
    }

    private static Store.User liveHost(Request r, LiveArea area) throws BackendServer.ApiError {
        Store.User me = r.requireUser();
        if (area.live(me.uid) == null) throw error(1000003, "you are not live");
        if (state(area).current.containsKey(me.uid)) throw error(108001, "already in a PK");
        return me;
    }

    /** Random match: paired with a host who waits, or waits for the next one. */
    private Object random(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = liveHost(r, area);
        State st = state(area);
        String other = null;
        synchronized (st) {
            for (String uid : st.queue) {
                if (!uid.equals(me.uid) && area.live(uid) != null && !st.current.containsKey(uid)) {
                    other = uid;
                    break;
                }
            }
            if (other == null) {
                st.queue.add(me.uid);
                return true;
            }
            st.queue.remove(other);
            st.queue.remove(me.uid);
        }
        start(area, other, me.uid);
        return true;
    }

    /** Stops waiting for a match, or withdraws the invitation to uid. */
    private Object stop(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        State st = state(area);
        synchronized (st) {
            st.queue.remove(me.uid);
        }
        String invited = st.invites.remove(me.uid);
        if (invited != null) area.toUser(invited, "pk", "applyCancel", invited, map("fuid", me.uid));
        return true;
    }

    /** Invites the live host uid; they answer with /pk/reply. */
    private Object invite(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = liveHost(r, area);
        Store.User host = area.userParam(r, "uid");
        if (host.uid.equals(me.uid)) throw error(1, "you can't invite yourself");
        if (area.live(host.uid) == null) throw error(108003, "the host is not live");
        State st = state(area);
        if (st.current.containsKey(host.uid)) throw error(108001, "the host is in a PK");
        st.invites.put(me.uid, host.uid);
        area.toUser(host.uid, "pk", "apply", host.uid, map("uid", me.uid, "nick", me.nick, "avatar", me.avatar, "pkid", me.uid));
        return true;
    }

    /** The invited host answers the invitation of pkid (the inviter's uid): content 1/agree or 0/refuse. */
    private Object reply(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        State st = state(area);
        String inviter = r.param("pkid", "");
        if (!me.uid.equals(st.invites.get(inviter))) {
            inviter = null;
            for (Map.Entry<String, String> e : st.invites.entrySet()) if (e.getValue().equals(me.uid)) inviter = e.getKey();
        }
        if (inviter == null) throw error(108002, "the invitation is gone");
        st.invites.remove(inviter);
        String content = r.param("content", "0");
        boolean agree = "1".equals(content) || "agree".equalsIgnoreCase(content);
        area.toUser(inviter, "pk", "response", inviter, map("uid", me.uid, "nick", me.nick, "isagree", agree ? 1 : 0));
        if (!agree) return true;
        if (area.live(inviter) == null || st.current.containsKey(inviter)) throw error(108003, "the host is not available");
        if (area.live(me.uid) == null || st.current.containsKey(me.uid)) throw error(108001, "you are not available");
        start(area, inviter, me.uid);
        return true;
    }

    static Pk start(LiveArea area, String f, String t) {
        State st = state(area);
        Pk pk = new Pk();
        pk.id = area.nextId();
        pk.channelid = "pk_" + pk.id;
        pk.f = f;
        pk.t = t;
        pk.start = now();
        pk.score.put(f, 0L);
        pk.score.put(t, 0L);
        st.current.put(f, pk);
        st.current.put(t, pk);
        for (String host : new String[] {f, t}) {
            LiveRooms.Room room = area.rooms().get(host);
            if (room != null) room.pk = true;
        }
        Map<String, Object> body = startInfo(area, pk);
        area.toRoom(f, "pk", "start", body);
        area.toRoom(t, "pk", "start", body);
        return pk;
    }

    private static Map<String, Object> host(LiveArea area, String uid) {
        Store.User u = area.user(uid);
        return map("uid", uid, "nick", u == null ? "" : u.nick, "avatar", u == null ? "" : u.avatar);
    }

    static Map<String, Object> startInfo(LiveArea area, Pk pk) {
        return map("channelid", pk.channelid, "status", 1, "pkState", 101, "pkid", pk.id, "finfo", host(area, pk.f),
                "tinfo", host(area, pk.t), "starttime", pk.start, "nowtime", now(), "critratio", 0, "critend", 0L,
                "punishstart", pk.start + BATTLE, "punishend", pk.start + BATTLE + PUNISH,
                "fscore", pk.score(pk.f), "tscore", pk.score(pk.t));
    }

    /** The PK the room of host is in, as /room/tempact gives it, or null. */
    static Map<String, Object> startInfo(LiveArea area, String host) {
        Pk pk = state(area).current.get(host);
        return pk == null ? null : startInfo(area, pk);
    }

    /** Ends the battle: the result (cut) and the end (finish) go to both rooms. */
    static void finish(LiveArea area, Pk pk, String reason) {
        State st = state(area);
        synchronized (pk) {
            if (pk.end != 0) return;
            pk.end = now();
        }
        st.current.remove(pk.f, pk);
        st.current.remove(pk.t, pk);
        st.done.add(pk);
        for (String host : new String[] {pk.f, pk.t}) {
            LiveRooms.Room room = area.rooms().get(host);
            if (room != null) room.pk = false;
        }
        int fstat = pk.stat(pk.f), tstat = pk.stat(pk.t);
        if (fstat == 2) fstat = tstat = 0;
        Map<String, Object> cut = map("fuid", pk.f, "fstat", fstat, "tstat", tstat, "isCut", 0,
                "punishstart", pk.end, "punishend", pk.end + PUNISH, "fscore", pk.score(pk.f), "tscore", pk.score(pk.t));
        Map<String, Object> fin = map("channelid", pk.channelid, "pkid", pk.id, "fuid", pk.f, "tuid", pk.t,
                "fscore", pk.score(pk.f), "tscore", pk.score(pk.t), "reason", reason);
        for (String host : new String[] {pk.f, pk.t}) {
            area.toRoom(host, "pk", "cut", cut);
            area.toRoom(host, "pk", "finish", fin);
        }
    }

    private Object end(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Pk pk = state(area).current.get(me.uid);
        if (pk != null) finish(area, pk, "end");
        return true;
    }

    /** The battle channel failed on the host's side: the battle ends. */
    private Object channelError(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Pk pk = state(area).current.get(me.uid);
        if (pk != null) {
            area.toRoom(pk.other(me.uid), "pk", "joinError", map("uid", me.uid, "code", r.param("code", "")));
            finish(area, pk, "error");
        }
        return true;
    }

    /** The live hosts who can be invited now. */
    private Object list(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        State st = state(area);
        List<Map<String, Object>> list = new ArrayList<>();
        for (LiveRooms.Room room : area.rooms().list()) {
            if (room.hostUid.equals(me.uid) || st.current.containsKey(room.hostUid) || room.isParty()) continue;
            Store.User u = area.user(room.hostUid);
            if (u == null) continue;
            list.add(map("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "level", u.level,
                    "vip", String.valueOf(u.vip), "svip", String.valueOf(u.svip)));
        }
        return list;
    }

    /** The PK record of the host from: battles, win rate, score, and the last opponents. */
    private Object stands(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        r.requireUser();
        String host = r.required("from");
        List<Pk> mine = new ArrayList<>();
        for (Pk pk : state(area).done) if (pk.f.equals(host) || pk.t.equals(host)) mine.add(pk);
        Collections.reverse(mine);
        int wins = 0;
        long receive = 0;
        List<Map<String, Object>> items = new ArrayList<>();
        for (Pk pk : mine) {
            int stat = pk.stat(host);
            if (stat == 1) wins++;
            receive += pk.score(host);
            Store.User other = area.user(pk.other(host));
            if (items.size() < 20 && other != null) {
                items.add(map("uid", other.uid, "nick", other.nick, "avatar", other.avatar, "stat", String.valueOf(stat)));
            }
        }
        String rate = mine.isEmpty() ? "0" : String.valueOf(wins * 100 / mine.size());
        return map("pkInfo", map("playTotal", String.valueOf(mine.size()), "winRate", rate, "receive", String.valueOf(receive)),
                "items", items);
    }

    /** The PK pkid of the host from (or their current or last one). */
    static Pk find(LiveArea area, String host, String pkid) {
        State st = state(area);
        List<Pk> all = new ArrayList<>(st.done);
        all.addAll(st.current.values());
        Pk last = null;
        for (Pk pk : all) {
            if (pkid != null && (pk.id.equals(pkid) || pk.channelid.equals(pkid))) return pk;
            if (host != null && (pk.f.equals(host) || pk.t.equals(host)) && (last == null || pk.start >= last.start)) last = pk;
        }
        return host == null ? null : st.current.getOrDefault(host, last);
    }

    /** Who gave the host from how much in the battle. */
    private Object contributions(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        r.requireUser();
        String host = r.required("from");
        Pk pk = find(area, host, r.param("pkid"));
        List<Map<String, Object>> items = new ArrayList<>();
        if (pk != null) {
            for (Map.Entry<String, Long> e : sorted(pk.contrib.get(host))) {
                Store.User u = area.user(e.getKey());
                if (u == null) continue;
                items.add(map("uid", u.uid, "score", String.valueOf(e.getValue()), "uinfo", map("nick", u.nick,
                        "avatar", u.avatar, "gender", String.valueOf(u.gender), "level", String.valueOf(u.level),
                        "roomlevel", String.valueOf(UserViews.intExtra(u, "roomlevel", 1)))));
            }
        }
        return map("items", UserViews.page(items, r, 20));
    }

    static List<Map.Entry<String, Long>> sorted(Map<String, Long> m) {
        List<Map.Entry<String, Long>> list = new ArrayList<>(m == null ? new ArrayList<>() : m.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return list;
    }

    /** The two hosts' scores in the battle channelid, with their three best supporters. */
    private Object rankInfo(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        r.requireUser();
        Pk pk = find(area, null, r.required("channelid"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (pk == null) return list;
        for (String host : new String[] {pk.f, pk.t}) {
            List<Map<String, Object>> top = new ArrayList<>();
            for (Map.Entry<String, Long> e : sorted(pk.contrib.get(host))) {
                if (top.size() == 3) break;
                top.add(map("uid", e.getKey(), "score", e.getValue(), "uinfo", area.uinfo(e.getKey())));
            }
            list.add(map("hostid", host, "score", pk.score(host), "ranklist", top));
        }
        return list;
    }

    /** A gift in the room of host during a battle counts for that host. */
    static void onGift(LiveArea area, Store.User from, String host, long coins) {
        Pk pk = state(area).current.get(host);
        if (pk == null) return;
        long score = pk.score.merge(host, coins, Long::sum);
        long mine = pk.contrib.computeIfAbsent(host, k -> new ConcurrentHashMap<>()).merge(from.uid, coins, Long::sum);
        Map<String, Object> body = map("from", area.from(from, host), "hostid", host, "hostscore", score, "userscore", mine);
        area.toRoom(pk.f, "pk", "score", body);
        area.toRoom(pk.t, "pk", "score", body);
    }

    /** The host's stream ended: no more waiting, inviting or battling. */
    static void onEnd(LiveArea area, String host) {
        State st = state(area);
        synchronized (st) {
            st.queue.remove(host);
        }
        st.invites.remove(host);
        Pk pk = st.current.get(host);
        if (pk != null) finish(area, pk, "ended");
    }
}
