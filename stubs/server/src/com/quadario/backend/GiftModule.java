/* Replacement of the app's backend: gifts: the lists offered, sending (paid or from the backpack), the balance, gifts given and received. */
package com.quadario.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.quadario.backend.LiveArea.map;
import static com.quadario.backend.LiveArea.num;
import static com.quadario.backend.LiveArea.str;

public class GiftModule implements Module {

    @Override
    public void register(BackendServer server) {
        server.route("/gift/list", this::list);
        server.route("/package/list", this::backpack);
        server.route("/gift/send", r -> send(r, null));
        server.route("/package/sendgift", r -> send(r, r.required("bid")));
        server.route("/api/account/balance", r -> String.valueOf(r.requireUser().gold));
        server.route("/api/bill/giftsend", r -> bill(r, false));
        server.route("/api/bill/giftreceive", r -> bill(r, true));
    }

    static Map<String, Object> item(JsonObject g) {
        return map("id", str(g, "id", ""), "price", str(g, "price", "0"), "vip", str(g, "vip", ""),
                "super", str(g, "supergift", str(g, "super", "0")), "bid", "", "num", 0, "endtime", 0L,
                "mark", str(g, "mark", ""));
    }

    /** The gifts offered (position live, chat or home); sp "1" the privilege gifts only, "0" the others. */
    private Object list(Request r) throws Exception {
        r.requireUser();
        String sp = r.param("sp", "");
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject g : LiveArea.of(r).gifts().values()) {
            boolean privilege = "1".equals(str(g, "sp", "0")) || !str(g, "vip", "").isEmpty();
            if ("1".equals(sp) && !privilege || "0".equals(sp) && privilege) continue;
            items.add(item(g));
        }
        return map("items", items);
    }

    /** My backpack: gifts I own, how many and until when. */
    private Object backpack(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Map<String, JsonObject> gifts = area.gifts();
        List<Map<String, Object>> items = new ArrayList<>();
        for (LiveArea.PackItem p : area.backpack(me.uid)) {
            JsonObject g = gifts.get(p.giftId);
            if (g == null) continue;
            Map<String, Object> m = item(g);
            m.put("bid", p.bid);
            m.put("num", p.num);
            m.put("endtime", p.endtime);
            items.add(m);
        }
        return map("items", items);
    }

    /** Sends giftnum of giftid to tid (the host of roomid when empty). */
    private Object send(Request r, String bid) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        String room = r.param("roomid", "");
        String to = r.param("tid", room);
        if (to.isEmpty()) to = room;
        LiveArea.Sent sent = area.sendGift(me, to, room, r.required("giftid").trim(), r.intParam("giftnum", 1), bid);
        return map("giftRet", map("balance", String.valueOf(sent.balance), "bid", sent.bid, "giftId", sent.giftId,
                "num", sent.num));
    }

    /** Gifts the user uid (me when not given) sent (received=false) or received, newest first; page/page_num. */
    private Object bill(Request r, boolean received) throws Exception {
        LiveArea area = LiveArea.of(r);
        String uid = r.param("uid", r.requireUser().uid);
        Map<String, JsonObject> gifts = area.gifts();
        List<Map<String, Object>> items = new ArrayList<>();
        List<LiveRooms.Gift> all = area.rooms().gifts();
        Collections.reverse(all);
        for (LiveRooms.Gift g : all) {
            if (!(received ? g.toUid : g.fromUid).equals(uid)) continue;
            Store.User other = area.user(received ? g.fromUid : g.toUid);
            if (other == null) continue;
            Map<String, Object> user = map("uid", other.uid, "nickname", other.nick, "avatar", other.avatar,
                    "gender", String.valueOf(other.gender));
            Map<String, Object> m = map("gift_id", g.giftId, "quantity", g.num, "time", String.valueOf(g.time));
            if (received) {
                m.put("amount", String.valueOf(g.coins));
                m.put("from_user", user);
            } else {
                m.put("amount", String.valueOf(g.coins));
                m.put("to_user", user);
            }
            JsonObject gift = gifts.get(g.giftId);
            m.put("price", gift == null ? 0 : num(gift, "price", 0));
            items.add(m);
        }
        return UserViews.page(items, r, 20);
    }
}
