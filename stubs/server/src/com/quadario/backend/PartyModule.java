/* Replacement of the app's backend: party rooms: seat requests, the host's answers, invitations, seat control, the members on seats. */
package com.quadario.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.quadario.backend.LiveArea.error;
import static com.quadario.backend.LiveArea.map;

public class PartyModule implements Module {

    static final int SEATS = 8;

    /** The party of one host: its RTC channel, the members on seats (sort 0 is the host) and who asks for one. */
    static class Party {
        final String host;
        final String channelid;
        final List<Map<String, Object>> seats = new ArrayList<>();
        final LinkedHashMap<String, Long> applicants = new LinkedHashMap<>();
        final Map<String, Long> score = new ConcurrentHashMap<>();
        long hostScore;

        Party(String host, String channelid) {
            this.host = host;
            this.channelid = channelid;
        }

        Map<String, Object> seat(String uid) {
            for (Map<String, Object> m : seats) if (uid.equals(String.valueOf(m.get("uid")))) return m;
            return null;
        }

        int freeSort() {
            for (int sort = 1; sort < SEATS; sort++) {
                boolean used = false;
                for (Map<String, Object> m : seats) used |= ((Number) m.get("sort")).intValue() == sort;
                if (!used) return sort;
            }
            return -1;
        }
    }

    static Map<String, Party> parties(LiveArea area) {
        @SuppressWarnings("unchecked")
        Map<String, Party> m = area.part(PartyMap.class, PartyMap::new);
        return m;
    }

    static class PartyMap extends ConcurrentHashMap<String, Party> {
    }

    static Map<String, Object> member(Store.User u, int sort) {
        return map("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "gender", String.valueOf(u.gender), "audio", 1,
                "video", 1, "sort", sort);
    }

    @Override
    public void register(BackendServer server) {
        server.route("/party/applylist", this::applyList);
        server.route("/party/apply", this::apply);
        server.route("/party/cancel", this::cancel);
        server.route("/party/response", this::respond);
        server.route("/party/invite", this::invite);
        server.route("/party/control", this::control);
        server.route("/party/callback", r -> {
            // The host joined the party's channel: the seats go to the host (who may not be in the IM room yet).
            LiveArea area = LiveArea.of(r);
            Party p = party(area, r.requireUser().uid);
            synchronized (p) {
                area.toUser(p.host, "party", "partyUserList", p.host, map("uid", p.host, "users", new ArrayList<>(p.seats)));
            }
            return true;
        });
        server.route("/party/useronline", r -> seats(r));
        server.route("/party/userleave", r -> seats(r));
        server.route("/party/endchannel", this::endChannel);
    }

    /** The party opens with the host's party stream. */
    static void open(LiveArea area, Store.User host, String channelid) {
        Party p = new Party(host.uid, channelid);
        p.seats.add(member(host, 0));
        parties(area).put(host.uid, p);
    }

    static void onEnd(LiveArea area, String host) {
        parties(area).remove(host);
    }

    /** The party of the room, as /room/tempact gives it, or null. */
    static Map<String, Object> roomInfo(LiveArea area, String host) {
        Party p = parties(area).get(host);
        if (p == null || area.live(host) == null) return null;
        synchronized (p) {
            return map("channelid", p.channelid, "users", new ArrayList<>(p.seats));
        }
    }

    static Party party(LiveArea area, String host) throws BackendServer.ApiError {
        Party p = parties(area).get(host);
        if (p == null || area.live(host) == null) throw error(107001, "no party in this room");
        return p;
    }

    private void userList(LiveArea area, Party p) {
        synchronized (p) {
            area.toRoom(p.host, "party", "partyUserList", map("uid", p.host, "users", new ArrayList<>(p.seats)));
        }
    }

    /** Who waits for a seat in the party of hostid, first come first. */
    private Object applyList(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        r.requireUser();
        Party p = party(area, r.required("hostid"));
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (p) {
            for (String uid : p.applicants.keySet()) {
                Store.User u = area.user(uid);
                if (u != null) list.add(LiveArea.userInfo(u));
            }
        }
        return map("list", UserViews.page(list, r, 200));
    }

    /** A viewer asks the host of hostid for a seat. */
    private Object apply(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Party p = party(area, r.required("hostid"));
        if (p.host.equals(me.uid)) throw error(1, "the host has a seat");
        synchronized (p) {
            if (p.seat(me.uid) != null) throw error(107002, "you have a seat already");
            p.applicants.put(me.uid, LiveArea.now());
        }
        area.toRoom(p.host, "party", "partyApply", map("uinfo", LiveArea.userInfo(me)));
        return map();
    }

    /** A viewer withdraws their request (uid, their own). */
    private Object cancel(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        String uid = r.param("uid", me.uid);
        Store.User u = area.user(uid);
        if (u == null) throw error(1, "no such user");
        for (Party p : parties(area).values()) {
            boolean removed;
            synchronized (p) {
                removed = p.applicants.remove(uid) != null;
            }
            if (removed) area.toRoom(p.host, "party", "partyCancel", LiveArea.userInfo(u));
        }
        return map();
    }

    /** The host answers the request of uid (isagree 1 yes, 0 no); errno 107003 when uid asks no more. */
    private Object respond(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Party p = party(area, me.uid);
        Store.User u = area.userParam(r, "uid");
        int agree = r.intParam("isagree", 0) == 1 ? 1 : 0;
        synchronized (p) {
            if (p.applicants.remove(u.uid) == null) throw error(107003, "the user has left");
            if (agree == 1 && p.seat(u.uid) == null) {
                int sort = p.freeSort();
                if (sort < 0) {
                    p.applicants.put(u.uid, LiveArea.now());
                    throw error(107004, "the seats are full");
                }
                p.seats.add(member(u, sort));
            }
        }
        area.toRoom(p.host, "party", "partyApplyResponse", map("uid", u.uid, "isagree", agree));
        if (agree == 1) userList(area, p);
        return true;
    }

    /** The host invites uid to the party: they get a notice in the room that opens it. */
    private Object invite(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Party p = party(area, me.uid);
        for (String uid : r.required("uid").split(",")) {
            Store.User u = area.user(uid.trim());
            if (u == null || u.uid.equals(me.uid)) continue;
            Map<String, Object> body = map("from", area.from(me, p.host));
            body.putAll(map("title", "Party", "title_color", "#FFE400", "msg", me.nick + " invites you to the party",
                    "msg_color", "#FFFFFF", "act", "openroom", "act_val", p.host));
            area.toUser(u.uid, "room", "roomSystemMessage", p.host, body);
        }
        return map();
    }

    /**
     * The host controls the member uid: act 1 microphone off, 2 on, 3 camera off, 4 on, 5 off the
     * seat, 6 asks for their video; type 1 tells the member, type 2 tells the room.
     */
    private Object control(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Party p = party(area, me.uid);
        Store.User u = area.userParam(r, "uid");
        int act = r.intParam("act", 0);
        int type = r.intParam("type", 1);
        int sort;
        synchronized (p) {
            Map<String, Object> seat = p.seat(u.uid);
            if (seat == null) throw error(107005, "the user has no seat");
            sort = ((Number) seat.get("sort")).intValue();
            if (act == 1) seat.put("audio", 0);
            if (act == 2) seat.put("audio", 1);
            if (act == 3) seat.put("video", 0);
            if (act == 4) seat.put("video", 1);
            if (act == 5 && sort != 0) p.seats.remove(seat);
        }
        if (type == 2) {
            area.toRoom(p.host, "party", "partyControlled", map("act", act, "uid", Long.parseLong(u.uid),
                    "channelid", p.channelid, "rid", Long.parseLong(p.host)));
        } else {
            area.toUser(u.uid, "party", "partyControl", p.host, map("act", act, "sort", sort));
        }
        if (act >= 1 && act <= 5) userList(area, p);
        return true;
    }

    /** The host reports the members on seats now (users: their JSON list). */
    private Object seats(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Party p = party(area, me.uid);
        String users = r.param("users", "");
        List<Map<String, Object>> seats = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(users);
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    JsonObject o = x.getAsJsonObject();
                    Store.User u = area.user(LiveArea.str(o, "uid", ""));
                    if (u == null) continue;
                    Map<String, Object> m = member(u, (int) LiveArea.num(o, "sort", 0));
                    m.put("audio", (int) LiveArea.num(o, "audio", 1));
                    m.put("video", (int) LiveArea.num(o, "video", 1));
                    seats.add(m);
                }
            }
        } catch (RuntimeException e) {
            throw error(1, "bad users");
        }
        synchronized (p) {
            if (!seats.isEmpty()) {
                p.seats.clear();
                p.seats.addAll(seats);
            }
        }
        userList(area, p);
        return true;
    }

    private Object endChannel(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        String channel = r.param("channelid", "");
        Party p = parties(area).get(me.uid);
        if (p != null && (channel.isEmpty() || channel.equals(p.channelid))) parties(area).remove(me.uid);
        return map();
    }

    /** A gift in a party room raises the party's score. */
    static void onGift(LiveArea area, Store.User from, String host, long coins) {
        Party p = parties(area).get(host);
        if (p == null) return;
        long mine = p.score.merge(from.uid, coins, Long::sum);
        synchronized (p) {
            p.hostScore += coins;
        }
        area.toRoom(host, "party", "partyScore", map("from", area.from(from, host), "hostid", host,
                "hostscore", (double) p.hostScore, "userscore", mine));
    }
}
