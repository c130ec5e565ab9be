/* Replacement of the app's backend: guards ("angels") of a host: the prices, buying one with coins, my guard, the guard list. */
package com.quadario.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.quadario.backend.LiveArea.error;
import static com.quadario.backend.LiveArea.map;
import static com.quadario.backend.LiveArea.num;
import static com.quadario.backend.LiveArea.str;

public class GuardModule implements Module {

    @Override
    public void register(BackendServer server) {
        server.route("/guard/buyitems", r -> {
            r.requireUser();
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonObject o : prices(LiveArea.of(r))) {
                items.add(map("gdtype", str(o, "gdtype", "normal"), "timenum", (int) num(o, "timenum", 1),
                        "timetype", str(o, "timetype", "month"), "eprc", str(o, "eprc", "0"), "reduce", str(o, "reduce", "0"),
                        "current", str(o, "current", "0")));
            }
            return map("items", items);
        });
        server.route("/guard/buy", this::buy);
        server.route("/guard/myinfo", this::myInfo);
        server.route("/guard/info", this::info);
        server.route("/guard/list", this::list);
    }

    /** data/guard.json: what a guard costs for how long. */
    static List<JsonObject> prices(LiveArea area) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = area.data("guard.json");
        if (e.isJsonObject() && e.getAsJsonObject().has("items")) e = e.getAsJsonObject().get("items");
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsJsonObject());
        return list;
    }

    static long days(int timenum, String timetype) {
        return "year".equals(timetype) ? 360L * timenum : "month".equals(timetype) ? 30L * timenum : timenum;
    }

    /** Buys (or extends) a guard of hostid for timenum timetype at the listed price; errno 106002 when short. */
    private Object buy(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Store.User host = area.userParam(r, "hostid");
        if (host.uid.equals(me.uid)) throw error(1, "you can't guard yourself");
        int timenum = r.intParam("timenum", 1);
        String timetype = r.param("timetype", "month");
        JsonObject item = null;
        for (JsonObject o : prices(area)) {
            if (num(o, "timenum", 1) == timenum && str(o, "timetype", "").equals(timetype)) item = o;
        }
        if (item == null) throw error(1, "no such guard offer");
        long price = num(item, "current", 0);
        area.charge(me, price);
        String room = r.param("roomid", host.uid);
        LiveArea.Session session = area.live(room);
        area.earn(host.uid, price, session != null && room.equals(host.uid) ? session : null);
        LiveArea.GuardBuy g = area.guard(me.uid, host.uid);
        boolean renew = g != null;
        String gdtype = str(item, "gdtype", "normal");
        if (g == null) {
            g = new LiveArea.GuardBuy();
            g.uid = me.uid;
            g.host = host.uid;
            g.expire = LiveArea.now();
            area.guards.add(g);
        }
        if ("year".equals(gdtype) || g.gdtype == null) g.gdtype = gdtype;
        g.expire += days(timenum, timetype) * 86400;
        g.added += price;
        Map<String, Object> body = map("from", area.from(me, host.uid), "gdtype", g.gdtype, "timenum", timenum,
                "timetype", timetype, "addtype", renew ? 2 : 1, "income", (int) area.income(host.uid),
                "newnum", area.guardsOf(host.uid).size(), "isRoomOwner", false, "to", map("uid", host.uid, "nick", host.nick));
        if (session != null) {
            area.toRoom(room, "room", "guard", body);
            area.pushBalance(me, room);
        }
        return map("leftday", LiveArea.leftDays(g.expire), "balance", me.gold);
    }

    /** Whether I guard hostid (expire 0 yes, 1 no) and for how many days more. */
    private Object myInfo(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Store.User host = area.userParam(r, "hostid");
        LiveArea.GuardBuy g = area.guard(me.uid, host.uid);
        return map("expire", g == null ? 1 : 0, "leftday", g == null ? 0 : LiveArea.leftDays(g.expire), "nick", host.nick,
                "gdtype", g == null ? "" : g.gdtype);
    }

    static Map<String, Object> star(LiveArea area, LiveArea.GuardBuy g) {
        Store.User u = area.user(g.uid);
        return map("uid", g.uid, "gdtype", g.gdtype, "leftday", LiveArea.leftDays(g.expire), "uinfo", map("uid", g.uid,
                "avatar", u == null ? "" : u.avatar, "avatarck", "1", "level", u == null ? 1 : u.level,
                "nick", u == null ? "" : u.nick));
    }

    /** The guards of hostid: how many, the top one (year guards first, then who paid most), and mine. */
    private Object info(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Store.User host = area.userParam(r, "hostid");
        List<LiveArea.GuardBuy> all = sorted(area, host.uid);
        return map("number", all.size(), "star", all.isEmpty() ? null : star(area, all.get(0)),
                "gdinfo", map("expire", area.guard(me.uid, host.uid) == null ? 1 : 0),
                "huinfo", map("avatar", host.avatar, "nick", host.nick));
    }

    static List<LiveArea.GuardBuy> sorted(LiveArea area, String host) {
        List<LiveArea.GuardBuy> all = area.guardsOf(host);
        all.sort((a, b) -> {
            int ya = "year".equals(a.gdtype) ? 1 : 0, yb = "year".equals(b.gdtype) ? 1 : 0;
            return ya != yb ? yb - ya : Long.compare(b.added, a.added);
        });
        return all;
    }

    private Object list(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        r.requireUser();
        Store.User host = area.userParam(r, "hostid");
        List<Map<String, Object>> items = new ArrayList<>();
        for (LiveArea.GuardBuy g : sorted(area, host.uid)) items.add(star(area, g));
        return map("items", UserViews.page(items, r, 20));
    }
}
