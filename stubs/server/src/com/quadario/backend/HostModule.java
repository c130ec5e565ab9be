/* Replacement of the app's backend: hosting: start and end a stream, the host's info and position, notices, lives and income. */
package com.quadario.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.quadario.backend.LiveArea.error;
import static com.quadario.backend.LiveArea.map;

public class HostModule implements Module {

    @Override
    public void register(BackendServer server) {
        server.route("/anchor/startlive", this::start);
        server.route("/anchor/baseinfo", this::baseInfo);
        server.route("/anchor/endlive", this::endLive);
        server.route("/common/getposition", this::position);
        server.route("/anchor/sendnotice", this::notice);
        server.route("/anchor/switchback", this::switchBack);
        server.route("/anchor/livehistory", this::history);
        server.route("/anchor/profit", this::profit);
    }

    static String pushAddr(Request r, String host) {
        return "rtmp://127.0.0.1/live/" + host;
    }

    static String pullAddr(Request r, String host) {
        return "rtmp://127.0.0.1/live/" + host;
    }

    /** The host goes live (lvtype live or party): a room others can enter, with a push address and a channel. */
    private Object start(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        if (area.closed.containsKey(me.uid)) throw error(1000005, "1000005");
        String type = "party".equals(r.param("lvtype")) ? "party" : "live";
        LiveArea.Session s = area.live(me.uid);
        if (s != null && !s.type.equals(type)) {
            end(area, me.uid);
            s = null;
        }
        if (s == null) {
            // A new session; starting again while live (the same type) goes on with the running one.
            s = new LiveArea.Session(me.uid);
            s.type = type;
            s.channelid = type + me.uid + "_" + LiveArea.now();
            s.pushAddr = pushAddr(r, me.uid);
            area.sessions.put(me.uid, s);
        }
        s.title = r.param("title", "");
        LiveRooms.Room room = area.rooms().start(me.uid, type);
        room.title = s.title;
        room.photo = r.param("photo", me.avatar);
        room.ctcode = r.param("ctcode", UserViews.ctcode(me));
        room.country = r.param("country", me.country);
        room.place = r.param("place", "");
        room.pullAddr = pullAddr(r, me.uid);
        me.host = true;
        if ("party".equals(type) && PartyModule.parties(area).get(me.uid) == null) PartyModule.open(area, me, s.channelid);
        return map("uid", me.uid, "title", s.title, "channelid", s.channelid, "pushAddr", s.pushAddr,
                "receive", String.valueOf(area.income(me.uid)));
    }

    /** Ends the host's stream: the room closes for its viewers, PK and party end, the session goes to the history. */
    static LiveArea.Session end(LiveArea area, String host) {
        LiveArea.Session s = area.sessions.get(host);
        boolean wasLive = area.rooms().isLive(host);
        PkModule.onEnd(area, host);
        PartyModule.onEnd(area, host);
        area.rooms().stop(host);
        if (s != null && s.end == 0) {
            s.end = LiveArea.now();
            area.history.computeIfAbsent(host, k -> new ArrayList<>()).add(s);
        }
        if (wasLive) area.toRoom(host, "room", "roomStatus", map("playstatus", "0"));
        return s;
    }

    /** The signed-in host as the stream screen shows them. */
    private Object baseInfo(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        LiveRooms.Room room = area.rooms().get(me.uid);
        return map("uid", me.uid, "nick", me.nick, "avatar", me.avatar, "gender", String.valueOf(me.gender),
                "vip", me.vip, "svip", me.svip, "roomlevel", UserViews.intExtra(me, "roomlevel", 1),
                "online", room != null ? 1 : 0, "title", room != null ? room.title : "",
                "photo", room != null ? room.photo : me.avatar, "share_url", RoomModule.shareUrl(r, me.uid),
                "receive", String.valueOf(area.income(me.uid)));
    }

    /** The end-of-stream summary: new fans and what the session earned. */
    private Object endLive(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        LiveArea.Session s = area.live(me.uid) != null ? end(area, me.uid) : area.sessions.get(me.uid);
        if (s == null) return map("newfans", "0", "receive", "0", "time", 0, "viewers", 0);
        int newFans = 0;
        for (String fan : Follows.fans(r.server, me.uid)) {
            long since = Follows.since(r.server, fan, me.uid);
            if (since >= s.start && (s.end == 0 || since <= s.end)) newFans++;
        }
        return map("newfans", String.valueOf(newFans), "receive", String.valueOf(s.receive),
                "time", (s.end == 0 ? LiveArea.now() : s.end) - s.start, "viewers", s.maxViewers);
    }

    /** Where the host streams from: their profile country. */
    private Object position(Request r) throws Exception {
        Store.User me = r.requireUser();
        return map("country", me.country, "ctcode", UserViews.ctcode(me), "place", "");
    }

    /** The host's notice, shown in the room now and to viewers who enter later. */
    private Object notice(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        String text = r.required("sysmsg");
        LiveArea.Session s = area.live(me.uid);
        if (s == null) throw error(1000003, "you are not live");
        s.notice = text;
        Map<String, Object> body = map("from", area.from(me, me.uid));
        body.putAll(map("title", "Notice", "title_color", "#FFE400", "msg", text, "msg_color", "#FFFFFF", "act", "", "act_val", ""));
        area.toRoom(me.uid, "room", "roomSystemMessage", body);
        return map();
    }

    /** The host leaves the app for a while (switch 1) or comes back (0): viewers see it. */
    private Object switchBack(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        if (area.live(me.uid) == null) throw error(1000003, "you are not live");
        area.toRoom(me.uid, "room", "roomSwitch", map("switch", r.param("switch", "0")));
        return map();
    }

    /** My past lives, newest first. */
    private Object history(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        List<LiveArea.Session> all = new ArrayList<>(area.history.getOrDefault(me.uid, new ArrayList<>()));
        Collections.reverse(all);
        List<Map<String, Object>> items = new ArrayList<>();
        for (LiveArea.Session s : all) {
            items.add(map("title", s.title, "starttime", String.valueOf(s.start), "endtime", String.valueOf(s.end),
                    "receive", String.valueOf(s.receive), "type", s.type));
        }
        return map("items", UserViews.page(items, r, 20));
    }

    /** How long I streamed in all (hh:mm:ss) and what I earned. */
    private Object profit(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        long seconds = 0;
        for (LiveArea.Session s : area.history.getOrDefault(me.uid, new ArrayList<>())) seconds += s.end - s.start;
        LiveArea.Session current = area.live(me.uid);
        if (current != null) seconds += LiveArea.now() - current.start;
        String playtime = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return map("playtime", playtime, "receive", String.valueOf(area.income(me.uid)));
    }
}
