/* Replacement of the app's backend: the lucky slot machine: game coins from the star gift, spins, prizes into the backpack, records, lucky users. */
package com.quadario.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import static com.quadario.backend.LiveArea.error;
import static com.quadario.backend.LiveArea.map;
import static com.quadario.backend.LiveArea.num;
import static com.quadario.backend.LiveArea.str;

public class SlotModule implements Module {

    static class Win {
        String uid;
        String giftId;
        long quantity;
        int times;
        long value;
        long addtime = LiveArea.now();
    }

    static class State {
        final Map<String, Long> coins = new ConcurrentHashMap<>();
        final Map<String, Long> luck = new ConcurrentHashMap<>();
        final List<Win> wins = new CopyOnWriteArrayList<>();
    }

    static State state(LiveArea area) {
        return area.part(State.class, State::new);
    }

    /** data/slot.json: the star gift, the symbols and the prize of each outcome. */
    static JsonObject config(LiveArea area) {
        JsonElement e = area.data("slot.json");
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    @Override
    public void register(BackendServer server) {
        server.route("/slot/init", this::init);
        server.route("/slot/coins", r -> String.valueOf(coins(LiveArea.of(r), r.requireUser().uid)));
        server.route("/slot/doprize", this::spin);
        server.route("/slot/records", this::records);
        server.route("/slot/publicrecords", this::publicRecords);
        server.route("/slot/luckyrank", this::luckyRank);
        server.route("/slot/luckyscore", r -> map("score", String.valueOf(luckScore(LiveArea.of(r), r.requireUser().uid))));
    }

    static long coins(LiveArea area, String uid) {
        return state(area).coins.getOrDefault(uid, 0L);
    }

    static int luckScore(LiveArea area, String uid) {
        return (int) (long) state(area).luck.getOrDefault(uid, 0L);
    }

    /** Each star gift sent gives its sender game coins. */
    static void onGift(LiveArea area, Store.User from, String room, String giftId, int num) {
        JsonObject cfg = config(area);
        if (!giftId.equals(str(cfg, "send_gift_id", ""))) return;
        long coins = state(area).coins.merge(from.uid, num * num(cfg, "coins_per_gift", 1), Long::sum);
        area.toUser(from.uid, "room", "luckyCoins", room == null ? "" : room, map("luckiconnum", String.valueOf(coins)));
    }

    private Object init(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        JsonObject cfg = config(area);
        JsonObject grand = cfg.has("grand_prize") ? cfg.getAsJsonObject("grand_prize") : new JsonObject();
        return map("luck_score", luckScore(area, me.uid), "score", String.valueOf(coins(area, me.uid)), "luck_left", 0,
                "send_gift_id", str(cfg, "send_gift_id", ""),
                "grand_prize", map("icon", str(grand, "icon", ""), "price", str(grand, "price", "0")));
    }

    /** times spins, one game coin each (errno 106002 when short); prizes go to the backpack; each item answers the spins asked. */
    private Object spin(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        int times = Math.max(1, Math.min(100, r.intParam("times", 1)));
        State st = state(area);
        synchronized (st) {
            long have = coins(area, me.uid);
            if (have < times) throw error(106002, "not enough game coins");
            st.coins.put(me.uid, have - times);
        }
        st.luck.merge(me.uid, (long) times, Long::sum);
        JsonObject cfg = config(area);
        List<String> symbols = new ArrayList<>();
        if (cfg.has("symbols")) for (JsonElement e : cfg.getAsJsonArray("symbols")) symbols.add(e.getAsString());
        if (symbols.isEmpty()) symbols.add("seven");
        Map<String, JsonObject> gifts = area.gifts();
        Map<String, Win> won = new LinkedHashMap<>();
        List<String> shown = null;
        int shownRank = -1;
        for (int i = 0; i < times; i++) {
            List<String> reel = new ArrayList<>();
            for (int k = 0; k < 3; k++) reel.add(symbols.get(ThreadLocalRandom.current().nextInt(symbols.size())));
            JsonObject prize = null;
            int rank = 0;
            if (reel.get(0).equals(reel.get(1)) && reel.get(1).equals(reel.get(2))) {
                JsonObject three = cfg.has("three") ? cfg.getAsJsonObject("three") : new JsonObject();
                prize = three.has(reel.get(0)) ? three.getAsJsonObject(reel.get(0)) : null;
                rank = 2;
            } else if (reel.get(0).equals(reel.get(1)) || reel.get(1).equals(reel.get(2)) || reel.get(0).equals(reel.get(2))) {
                prize = cfg.has("two") ? cfg.getAsJsonObject("two") : null;
                rank = 1;
            } else {
                // No pair: the consolation prize, so every spin answers an item (the award dialog reads the first).
                prize = cfg.has("none") ? cfg.getAsJsonObject("none") : null;
            }
            if (rank > shownRank) {
                shown = reel;
                shownRank = rank;
            }
            if (prize == null) continue;
            String giftId = str(prize, "gift_id", "");
            Win w = won.computeIfAbsent(giftId, k -> new Win());
            w.uid = me.uid;
            w.giftId = giftId;
            w.quantity += num(prize, "quantity", 1);
            w.times++;
            w.value += num(prize, "quantity", 1) * num(gifts.get(giftId), "price", 0);
            if (rank == 2 && symbols.get(0).equals(reel.get(0))) {
                JsonObject g = gifts.get(giftId);
                Relay.toAll(area.server, LiveArea.envelope("slot", "blastGift", "",
                        map("nick", me.nick, "gift_id", giftId, "icon", str(g, "icon", ""))));
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        long total = 0;
        for (Win w : won.values()) {
            area.addToBackpack(me.uid, w.giftId, (int) w.quantity, num(cfg, "backpack_days", 30));
            st.wins.add(w);
            total += w.value;
            items.add(map("gift_id", w.giftId, "quantity", String.valueOf(w.quantity), "times", String.valueOf(times)));
        }
        String room = r.param("hostid", "");
        area.toUser(me.uid, "room", "luckyCoins", room, map("luckiconnum", String.valueOf(coins(area, me.uid))));
        return map("collection", shown, "coin", String.valueOf(coins(area, me.uid)), "items", items, "total", String.valueOf(total));
    }

    private List<Win> newestFirst(LiveArea area) {
        List<Win> all = new ArrayList<>(state(area).wins);
        Collections.reverse(all);
        return all;
    }

    private Object records(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Win w : newestFirst(area)) {
            if (w.uid.equals(me.uid)) {
                items.add(map("gift_id", w.giftId, "quantity", String.valueOf(w.quantity), "times", String.valueOf(w.times),
                        "addtime", w.addtime));
            }
        }
        return map("items", UserViews.page(items, r, 20));
    }

    private Object publicRecords(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        r.requireUser();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Win w : newestFirst(area)) {
            Store.User u = area.user(w.uid);
            if (u != null) items.add(map("nick", u.nick, "gift_id", w.giftId, "quantity", String.valueOf(w.quantity),
                    "times", String.valueOf(w.times)));
        }
        return UserViews.page(items, r, 20);
    }

    /** The users who won the most, by the coin value of their prizes. */
    private Object luckyRank(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        r.requireUser();
        Map<String, Long> totals = new LinkedHashMap<>();
        for (Win w : state(area).wins) totals.merge(w.uid, w.value, Long::sum);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map.Entry<String, Long> e : PkModule.sorted(totals)) {
            Store.User u = area.user(e.getKey());
            if (u != null) items.add(map("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "score", String.valueOf(e.getValue())));
        }
        return UserViews.page(items, r, 20);
    }
}
