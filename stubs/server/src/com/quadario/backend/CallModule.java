/* Replacement of the app's backend: paid 1-to-1 voice and video calls: apply, cancel, answer, connect, hang up, the bill of a call. */
package com.quadario.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.quadario.backend.LiveArea.error;
import static com.quadario.backend.LiveArea.map;
import static com.quadario.backend.LiveArea.now;

public class CallModule implements Module {

    static final int VOICE = 1, VIDEO = 2;

    /** One call: the caller pays the callee's price per started minute after the free time. */
    static class Call {
        String id;
        String channelid;
        String caller;
        String callee;
        int type;
        int price;
        int freetime;
        /** applied, answered, talking, ended (cancelled, refused, quit). */
        String state = "applied";
        String endReason = "";
        long created = now();
        long started;
        long ended;
        long amount;
        boolean enough = true;

        String other(String uid) {
            return uid.equals(caller) ? callee : caller;
        }
    }

    static class State {
        /** The open call of each of its two users. */
        final Map<String, Call> open = new ConcurrentHashMap<>();
        /** Every call by id and by channel id. */
        final Map<String, Call> all = new ConcurrentHashMap<>();
    }

    static State state(LiveArea area) {
        return area.part(State.class, State::new);
    }

    /** The user's 1-to-1 chat settings as minfo. */
    static Map<String, Object> minfo(Store.User u) {
        return map("ml", UserViews.ml(u), "videoprice", UserViews.intExtra(u, "videoprice", 60),
                "voiceprice", UserViews.intExtra(u, "voiceprice", 30), "mlcover", UserViews.strExtra(u, "mlcover", u.avatar),
                "wstatus", UserViews.intExtra(u, "wstatus", 1));
    }

    static int price(Store.User callee, int type) {
        return type == VIDEO ? UserViews.intExtra(callee, "videoprice", 60) : UserViews.intExtra(callee, "voiceprice", 30);
    }

    @Override
    public void register(BackendServer server) {
        server.route("/michat/apply", this::apply);
        server.route("/michat/cancel", this::cancel);
        server.route("/michat/response", this::respond);
        server.route("/michat/callback", this::callback);
        server.route("/michat/quit", this::quit);
        server.route("/michat/chatinfo", this::chatInfo);
    }

    private static Map<String, Object> brief(Store.User u) {
        return map("uid", u.uid, "nick", u.nick, "avatar", u.avatar);
    }

    /** Calls tuid (type 1 voice, 2 video): 105006 when the balance can't pay a minute, 105008 when either side is busy. */
    private Object apply(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Store.User callee = area.userParam(r, "tuid");
        if (callee.uid.equals(me.uid)) throw error(1, "you can't call yourself");
        int type = r.intParam("type", VIDEO) == VOICE ? VOICE : VIDEO;
        State st = state(area);
        Call call = new Call();
        call.id = area.nextId();
        call.channelid = "call_" + call.id;
        call.caller = me.uid;
        call.callee = callee.uid;
        call.type = type;
        call.price = price(callee, type);
        if (me.gold < call.price) throw error(105006, "not enough gold for a call");
        synchronized (st) {
            if (st.open.containsKey(me.uid) || st.open.containsKey(callee.uid) || area.live(callee.uid) != null) {
                throw error(105008, "the user is busy");
            }
            st.open.put(me.uid, call);
            st.open.put(callee.uid, call);
        }
        st.all.put(call.id, call);
        st.all.put(call.channelid, call);
        area.toUser(callee.uid, "videoCall", "call", "", map("uid", me.uid, "nick", me.nick, "avatar", me.avatar,
                "ctype", type, "freetime", call.freetime, "price", call.price));
        return map("chid", call.id, "channelid", call.channelid);
    }

    private static Call open(LiveArea area, String uid, String peer) throws BackendServer.ApiError {
        Call call = state(area).open.get(uid);
        if (call == null || peer != null && !peer.isEmpty() && !call.other(uid).equals(peer)) throw error(105010, "no such call");
        return call;
    }

    private static void close(LiveArea area, Call call, String reason) {
        State st = state(area);
        synchronized (st) {
            call.state = "ended";
            call.endReason = reason;
            call.ended = now();
            st.open.remove(call.caller, call);
            st.open.remove(call.callee, call);
        }
    }

    /** The caller gives up before an answer. */
    private Object cancel(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Call call = open(area, me.uid, r.param("tuid"));
        close(area, call, "cancelled");
        area.toUser(call.other(me.uid), "videoCall", "cancel", "", map("fuid", me.uid, "tuid", call.other(me.uid)));
        return map();
    }

    /** The callee answers fuid: isagree 1 both join the channel (agree), 0 the caller hears a refusal (reject). */
    private Object respond(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Call call = open(area, me.uid, r.param("fuid"));
        if (!call.callee.equals(me.uid) || !"applied".equals(call.state)) throw error(105010, "no such call");
        Store.User caller = area.user(call.caller);
        if (r.intParam("isagree", 0) != 1) {
            close(area, call, "refused");
            area.toUser(call.caller, "videoCall", "reject", "", map("fuid", call.caller, "tuid", me.uid, "isagree", 0,
                    "timeout", 0, "nick", me.nick));
            return map();
        }
        call.state = "answered";
        long t = now();
        area.toUser(call.caller, "videoCall", "agree", "", map("uinfo", brief(me), "channelid", call.channelid,
                "ctype", call.type, "is_from", 1, "price", call.price, "starttime", t));
        area.toUser(call.callee, "videoCall", "agree", "", map("uinfo", brief(caller), "channelid", call.channelid,
                "ctype", call.type, "is_from", 0, "price", call.price, "starttime", t));
        return map("channelid", call.channelid);
    }

    /** A side reports the peer's media arrived (status 1): the call is connected and billed from now. */
    private Object callback(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Call call = open(area, me.uid, null);
        if (r.intParam("status", 0) != 1 || !"answered".equals(call.state)) return map();
        call.state = "talking";
        call.started = now();
        Store.User caller = area.user(call.caller), callee = area.user(call.callee);
        Map<String, Object> body = map("freetime", call.freetime, "channelid", call.channelid, "tinfo", brief(callee),
                "finfo", brief(caller), "starttime", call.started, "times", 0, "price", call.price, "ctype", call.type,
                "payuser", call.caller, "is_from", 1);
        area.toUser(call.caller, "videoCall", "enterSuccess", "", body);
        Map<String, Object> toCallee = new java.util.LinkedHashMap<>(body);
        toCallee.put("is_from", 0);
        area.toUser(call.callee, "videoCall", "enterSuccess", "", toCallee);
        if (caller.gold < 2L * call.price) area.toUser(call.caller, "videoCall", "pay", "", map("account", String.valueOf(caller.gold)));
        return map();
    }

    /** Either side hangs up: the caller pays each started minute past the free time, as far as the balance goes. */
    private Object quit(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Call call = open(area, me.uid, null);
        boolean talked = "talking".equals(call.state);
        close(area, call, "quit");
        Store.User caller = area.user(call.caller);
        if (talked) {
            long billed = call.ended - call.started - call.freetime;
            long minutes = billed < 0 ? 0 : Math.max(1, (billed + 59) / 60);
            long due = minutes * call.price;
            long paid;
            synchronized (caller) {
                paid = Math.min(due, caller.gold);
                caller.gold -= paid;
            }
            call.amount = paid;
            call.enough = paid == due;
            if (paid > 0) {
                area.spend(caller, paid);
                area.earn(call.callee, paid, null);
            }
        }
        Map<String, Object> body = map("fuid", call.caller, "tuid", call.callee, "channelid", call.channelid,
                "payuser", call.caller, "starttime", call.started, "endtime", call.ended, "amount", String.valueOf(call.amount),
                "is_enough", call.enough ? "1" : "0", "chid", call.id);
        area.toUser(call.caller, "videoCall", "quit", "", body);
        area.toUser(call.callee, "videoCall", "quit", "", body);
        return map("chid", call.id, "amount", String.valueOf(call.amount));
    }

    /** The summary of the call chid (its id or channel id). */
    private Object chatInfo(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        r.requireUser();
        Call call = state(area).all.get(r.required("chid"));
        if (call == null) throw error(105010, "no such call");
        long end = call.ended == 0 ? now() : call.ended;
        return map("uid", call.caller, "muid", call.callee, "ctype", String.valueOf(call.type),
                "time", (int) (call.started == 0 ? 0 : end - call.started), "amount", String.valueOf(call.amount));
    }
}
