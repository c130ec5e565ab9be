/* Replacement of the app's backend: the live tab lists (followed, recommended, by country, party rooms), leaderboards, user search and watch history. */
package com.quadario.backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Every room list is read from LiveRooms (who is live now); rankings from its gift log and the follows. */
public class LiveTabModule implements Module {

    @Override
    public void register(BackendServer server) {
        server.route("/live/myfollow", this::myFollow);
        server.route("/live/recommend", this::recommend);
        server.route("/discover/header", this::discoverHeader);
        server.route("/discover/list", this::discoverList);
        server.route("/live/countrylist", this::countryList);
        server.route("/live/countryhosts", this::countryHosts);
        server.route("/party/list", this::partyList);
        server.route("/rank/list", this::rankList);
        server.route("/friend/search", this::search);
        server.route("/watch/list", this::watchList);
        server.route("/watch/clear", this::watchClear);
        server.route("/watch/del", this::watchDelete);
    }

    // ---- rooms as the lists show them ----

    static String pullAddr(Request r, LiveRooms.Room room) {
        return room.pullAddr.isEmpty() ? HostModule.pullAddr(r, room.hostUid) : room.pullAddr;
    }

    static String roomCountry(LiveRooms.Room room, Store.User host) {
        return !room.country.isEmpty() ? room.country : host.country;
    }

    static String roomCtcode(LiveRooms.Room room, Store.User host) {
        return (!room.ctcode.isEmpty() ? room.ctcode : UserViews.ctcode(host)).toUpperCase();
    }

    /** A room in the flat shape most lists read (uid, nick, title, photo, personnum, pull_addr, ts, uinfo...). */
    static Map<String, Object> roomView(Request r, LiveRooms.Room room) {
        Store.User host = r.server.store.user(room.hostUid);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", room.hostUid);
        v.put("uid", room.hostUid);
        v.put("nick", host == null ? "" : host.nick);
        v.put("avatar", host == null ? "" : host.avatar);
        v.put("gender", host == null ? 0 : host.gender);
        v.put("title", room.title);
        v.put("photo", !room.photo.isEmpty() || host == null ? room.photo : host.avatar);
        v.put("country", host == null ? room.country : roomCountry(room, host));
        v.put("ctcode", host == null ? room.ctcode : roomCtcode(room, host));
        v.put("place", room.place);
        v.put("personnum", String.valueOf(room.viewers.size()));
        v.put("playstatus", 1);
        v.put("streamflag", "1");
        v.put("type", room.type);
        v.put("tagicon", "");
        v.put("pull_addr", pullAddr(r, room));
        v.put("ts", UserViews.map("pk", room.pk ? 1 : 0, "party", room.isParty() ? 1 : 0));
        v.put("uinfo", UserViews.uinfo(r.server, host));
        return v;
    }

    /** Live rooms, the most watched first. */
    static List<LiveRooms.Room> rooms(Request r, Boolean party) {
        List<LiveRooms.Room> list = new ArrayList<>();
        for (LiveRooms.Room room : LiveRooms.of(r.server).list()) {
            Store.User host = r.server.store.user(room.hostUid);
            if (host == null || (party != null && party != room.isParty())) continue;
            list.add(room);
        }
        list.sort(Comparator.comparingInt((LiveRooms.Room x) -> -x.viewers.size()));
        return list;
    }

    private static List<Object> views(Request r, List<LiveRooms.Room> rooms) {
        List<Object> items = new ArrayList<>();
        for (LiveRooms.Room room : rooms) items.add(roomView(r, room));
        return items;
    }

    // ---- followed ----

    /** Hosts to follow: not followed yet, live first, then by income and fans; rotates on each first-page request ("change"). */
    private static final Map<BackendServer, Map<String, Integer>> ROTATION = new java.util.WeakHashMap<>();

    private static synchronized Map<String, Integer> rotation(BackendServer server) {
        return ROTATION.computeIfAbsent(server, s -> new java.util.concurrent.ConcurrentHashMap<>());
    }

    private Object myFollow(Request r) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        LiveRooms live = LiveRooms.of(r.server);
        List<String> following = new ArrayList<>(me.follows.keySet());
        List<Object> online = new ArrayList<>();
        for (String uid : following) {
            LiveRooms.Room room = live.get(uid);
            Store.User u = r.server.store.user(uid);
            if (room == null || u == null) continue;
            online.add(UserViews.map("pull_addr", pullAddr(r, room), "uinfo", UserViews.uinfo(r.server, u)));
        }
        Map<String, Object> followOnline = UserViews.map("followNum", following.size(), "onlineNum", online.size(), "items", online);

        List<Object> records = new ArrayList<>();
        List<DiscoverModule.Moment> theirs = new ArrayList<>();
        for (DiscoverModule.Moment m : DiscoverModule.moments(r.server).all()) if (me.follows.containsKey(m.uid)) theirs.add(m);
        for (DiscoverModule.Moment m : UserViews.page(theirs, r, 20)) {
            records.add(DiscoverModule.momentView(r.server, r.baseUrl(), m, me));
        }

        Map<String, Long> income = live.giftTotals(true, 0);
        List<Store.User> candidates = new ArrayList<>();
        for (Store.User u : r.server.store.allUsers()) {
            if (u.uid.equals(me.uid) || me.follows.containsKey(u.uid) || u.ishide == 1) continue;
            if (!u.host && !live.isLive(u.uid) && !income.containsKey(u.uid)) continue;
            candidates.add(u);
        }
        candidates.sort(Comparator.comparingInt((Store.User u) -> live.isLive(u.uid) ? 0 : 1)
                .thenComparingLong(u -> -income.getOrDefault(u.uid, 0L))
                .thenComparingInt(u -> -Follows.count(r.server, u.uid, true)));
        List<Object> recommend = new ArrayList<>();
        if (!candidates.isEmpty()) {
            Map<String, Integer> rotation = rotation(r.server);
            int offset = UserViews.pageNo(r) == 1 ? rotation.merge(me.uid, 1, Integer::sum) - 1 : rotation.getOrDefault(me.uid, 1) - 1;
            int n = Math.min(6, candidates.size());
            for (int i = 0; i < n; i++) {
                Store.User u = candidates.get((offset * n + i) % candidates.size());
                recommend.add(UserViews.map("uinfo", UserViews.uinfo(r.server, u)));
            }
        }
        return UserViews.map("followOnline", followOnline, "recordList", records, "recommendList", recommend);
    }

    // ---- recommended ----

    private Object recommend(Request r) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        List<Object> blocks = new ArrayList<>();
        List<Object> banners = DiscoverModule.banners(r);
        if (!banners.isEmpty()) blocks.add(UserViews.map("blocktype", "banner", "banner", UserViews.items(banners)));
        List<LiveRooms.Room> parties = rooms(r, true);
        if (!parties.isEmpty()) {
            Store.User first = r.server.store.user(parties.get(0).hostUid);
            blocks.add(UserViews.map("blocktype", "partylist", "partylist", UserViews.map("icon", first == null ? "" : first.avatar)));
        }
        for (LiveRooms.Room room : rooms(r, false)) blocks.add(UserViews.map("blocktype", "room", "room", roomView(r, room)));
        // hosts for 1-to-1 calls who are online but not live
        for (Store.User u : r.server.store.allUsers()) {
            if (u.uid.equals(me.uid) || UserViews.ml(u) != 1 || u.ishide == 1) continue;
            if (LiveRooms.of(r.server).isLive(u.uid) || UserViews.online(r.server, u) != 1) continue;
            Map<String, Object> uinfo = UserViews.uinfo(r.server, u);
            uinfo.put("gdtype", 0);
            uinfo.put("blauth", 0);
            uinfo.put("roomtype", 0);
            Map<String, Object> ml = UserViews.map("id", u.uid, "uid", u.uid, "addtime", String.valueOf(u.regtime),
                    "actime", String.valueOf(u.regtime), "cover", UserViews.strExtra(u, "mlcover", u.avatar),
                    "videoprice", String.valueOf(UserViews.videoPrice(u)),
                    "voiceprice", String.valueOf(UserViews.voicePrice(u)),
                    "hot", String.valueOf(LiveRooms.of(r.server).giftTotals(true, 0).getOrDefault(u.uid, 0L)),
                    "ghid", "", "wstatus", String.valueOf(UserViews.intExtra(u, "wstatus", 0)), "online", 1,
                    "level", String.valueOf(u.level), "realstatus", 1, "ctcode", UserViews.ctcode(u), "uinfo", uinfo);
            blocks.add(UserViews.map("blocktype", "ml", "ml", ml));
        }
        return UserViews.items(UserViews.page(blocks, r, 20));
    }

    // ---- by country ----

    private static Map<String, List<LiveRooms.Room>> byCountry(Request r) {
        Map<String, List<LiveRooms.Room>> groups = new LinkedHashMap<>();
        for (LiveRooms.Room room : rooms(r, false)) {
            Store.User host = r.server.store.user(room.hostUid);
            String code = roomCtcode(room, host);
            if (!code.isEmpty()) groups.computeIfAbsent(code, k -> new ArrayList<>()).add(room);
        }
        return groups;
    }

    private static String countryName(Request r, String code, List<LiveRooms.Room> rooms) {
        for (LiveRooms.Room room : rooms) {
            String name = roomCountry(room, r.server.store.user(room.hostUid));
            if (!name.isEmpty()) return name;
        }
        return code;
    }

    private Object countryList(Request r) throws Exception {
        r.requireUser();
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<LiveRooms.Room>> e : byCountry(r).entrySet()) {
            List<LiveRooms.Room> rooms = e.getValue();
            groups.add(UserViews.map("ctcode", e.getKey(), "country", countryName(r, e.getKey(), rooms), "img", "",
                    "total", rooms.size(), "items", views(r, rooms.subList(0, Math.min(4, rooms.size())))));
        }
        return UserViews.items(UserViews.page(groups, r, 20));
    }

    private Object countryHosts(Request r) throws Exception {
        r.requireUser();
        String code = r.required("ctcode").trim().toUpperCase();
        List<LiveRooms.Room> rooms = byCountry(r).getOrDefault(code, new ArrayList<>());
        Map<String, Object> data = UserViews.map("ctcode", code, "country", countryName(r, code, rooms), "img", "",
                "total", rooms.size());
        data.put("items", views(r, UserViews.page(rooms, r, 20)));
        return data;
    }

    private Object discoverList(Request r) throws Exception {
        r.requireUser();
        return UserViews.items(views(r, UserViews.page(rooms(r, null), r, 20)));
    }

    private Object partyList(Request r) throws Exception {
        r.requireUser();
        return UserViews.items(views(r, UserViews.page(rooms(r, true), r, 20)));
    }

    private Object discoverHeader(Request r) throws Exception {
        r.requireUser();
        List<Object> countries = new ArrayList<>();
        for (Map.Entry<String, List<LiveRooms.Room>> e : byCountry(r).entrySet()) {
            countries.add(UserViews.map("ctcode", e.getKey(), "country", countryName(r, e.getKey(), e.getValue()), "img", ""));
        }
        return UserViews.map("rankhost", top3(r, "host"), "rankfans", top3(r, "fans"), "rankuser", top3(r, "user"),
                "countrylist", countries);
    }

    private Map<String, Object> top3(Request r, String board) {
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Long> e : ranking(r, board, 0, Long.MAX_VALUE).entrySet()) {
            Store.User u = r.server.store.user(e.getKey());
            if (u == null) continue;
            items.add(UserViews.map("uid", u.uid, "avatar", u.avatar));
            if (items.size() == 3) break;
        }
        return UserViews.items(items);
    }

    // ---- leaderboards ----

    /** Scores of one board (host: coins received, user: coins sent, fans: new fans) between from and to (seconds), highest first. */
    static Map<String, Long> ranking(Request r, String board, long from, long to) {
        Map<String, Long> scores = new LinkedHashMap<>();
        if ("fans".equals(board)) {
            for (Store.User u : r.server.store.allUsers()) {
                for (Map.Entry<String, Long> f : u.follows.entrySet()) {
                    if (f.getValue() >= from && f.getValue() < to) scores.merge(f.getKey(), 1L, Long::sum);
                }
            }
        } else {
            boolean received = !"user".equals(board);
            for (LiveRooms.Gift g : LiveRooms.of(r.server).gifts()) {
                if (g.time >= from && g.time < to) scores.merge(received ? g.toUid : g.fromUid, g.coins, Long::sum);
            }
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(scores.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        Map<String, Long> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Long> e : entries) if (e.getValue() > 0) sorted.put(e.getKey(), e.getValue());
        return sorted;
    }

    private Object rankList(Request r) throws Exception {
        Store.User me = r.requireUser();
        String type = r.param("ranktype", "host_week");
        String board = type.contains("_") ? type.substring(0, type.indexOf('_')) : type;
        String period = type.contains("_") ? type.substring(type.indexOf('_') + 1) : "total";
        LocalDate day;
        try {
            day = LocalDate.parse(r.param("region", "").trim(), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            day = LocalDate.now();
        }
        LocalDate start;
        switch (period) {
            case "date":
            case "day":
                start = day;
                break;
            case "week":
                start = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                break;
            case "month":
                start = day.withDayOfMonth(1);
                break;
            default:
                start = null;
        }
        ZoneId zone = ZoneId.systemDefault();
        long from = start == null ? 0 : start.atStartOfDay(zone).toEpochSecond();
        long to = start == null ? Long.MAX_VALUE : day.plusDays(1).atStartOfDay(zone).toEpochSecond();
        List<Map.Entry<String, Long>> entries = new ArrayList<>(ranking(r, board, from, to).entrySet());
        entries.removeIf(e -> r.server.store.user(e.getKey()) == null);
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Long> e : UserViews.page(entries, r, 20)) {
            Store.User u = r.server.store.user(e.getKey());
            items.add(UserViews.map("score", e.getValue(), "isfollow", me.follows.containsKey(u.uid) ? 1 : 0,
                    "uinfo", UserViews.uinfo(r.server, u)));
        }
        return UserViews.items(items);
    }

    // ---- search ----

    private Object search(Request r) throws Exception {
        Store.User me = r.requireUser();
        UserViews.seen(me);
        String keyword = r.param("keyword", "").trim().toLowerCase();
        int ageMin = r.intParam("agemin", 0);
        int ageMax = r.intParam("agemax", 0);
        String country = r.param("country", "").trim();
        int gender = r.intParam("gender", 0);
        boolean onlyVip = "1".equals(r.param("onlyvip", "0").trim());
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : r.server.store.allUsers()) {
            if (u.uid.equals(me.uid) || u.ishide == 1) continue;
            if (!keyword.isEmpty() && !u.nick.toLowerCase().contains(keyword) && !u.uid.equals(keyword)) continue;
            int age = UserViews.age(u);
            if (ageMin > 0 && age < ageMin) continue;
            if (ageMax > 0 && age > ageMax) continue;
            if (!country.isEmpty() && !country.equalsIgnoreCase("all") && !country.equalsIgnoreCase(u.country)
                    && !country.equalsIgnoreCase(UserViews.ctcode(u))) continue;
            if (gender > 0 && u.gender != gender) continue;
            if (onlyVip && u.vip <= 0 && u.svip <= 0) continue;
            found.add(u);
        }
        LiveRooms live = LiveRooms.of(r.server);
        found.sort(Comparator.comparingInt((Store.User u) -> u.uid.equals(keyword) ? 0 : 1)
                .thenComparingInt(u -> live.isLive(u.uid) ? 0 : 1)
                .thenComparing(u -> -Long.parseLong(u.uid)));
        List<Object> items = new ArrayList<>();
        for (Store.User u : UserViews.page(found, r, 20)) items.add(UserViews.uinfo(r.server, u));
        return UserViews.items(items);
    }

    // ---- watch history ----

    private Object watchList(Request r) throws Exception {
        Store.User me = r.requireUser();
        List<Object> items = new ArrayList<>();
        List<LiveRooms.Watch> history = LiveRooms.of(r.server).history(me.uid);
        history.removeIf(w -> r.server.store.user(w.hostUid) == null);
        for (LiveRooms.Watch w : UserViews.page(history, r, 20)) {
            items.add(UserViews.map("uid", w.hostUid, "addtime", w.time, "uinfo", UserViews.uinfo(r.server, w.hostUid)));
        }
        return UserViews.items(items);
    }

    private Object watchClear(Request r) throws Exception {
        Store.User me = r.requireUser();
        LiveRooms.of(r.server).forget(me.uid, null);
        return true;
    }

    private Object watchDelete(Request r) throws Exception {
        Store.User me = r.requireUser();
        LiveRooms.of(r.server).forget(me.uid, r.required("uid").trim());
        return true;
    }
}
