/* Replacement of the app's backend: start and config (splash ad, client config, IM token, emoji packages) and the IM relay routes. */
package com.quadario.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The static files (rcconf.json, templatemsg.json, sayhello.json, lastversion*.json, giftlist.json, emojilist.json)
 * are served by BackendServer from stubs/server/data; this module serves the config calls computed per request.
 */
public class ConfigModule implements Module {

    /** The key under which a user's emoji packages (ids) are kept in Store.User.extra (a Set of String). */
    public static final String EMOJIS = "emojis";

    @Override
    public void register(BackendServer server) {
        server.route("/common/firstscreen", this::firstScreen);
        server.route("/common/clientconf", r -> server.staticData("clientconf.json", r));
        server.route("/user/token", this::imToken);
        server.route("/pmsg/myemojilist", this::myEmojis);

        server.routePrefix("/stat", this::beacon);
        server.route("/im/connect", r -> Relay.of(r.server).connect(r));
        server.route("/im/join", r -> Relay.of(r.server).join(r));
        server.route("/im/quit", r -> Relay.of(r.server).quit(r));
        server.route("/im/send", r -> Relay.of(r.server).send(r));
        server.route("/im/poll", r -> Relay.of(r.server).poll(r));
    }

    /** The splash ads of data/firstscreen.json that are on now (starttime/endtime in seconds, 0 = open). */
    private Object firstScreen(Request r) throws Exception {
        JsonArray items = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : items(r.server.staticData("firstscreen.json", r))) {
            if (!e.isJsonObject()) continue;
            long start = num(e.getAsJsonObject().get("starttime")), end = num(e.getAsJsonObject().get("endtime"));
            if ((start == 0 || start <= now) && (end == 0 || now <= end)) items.add(e);
        }
        return UserViews.map("items", items);
    }

    /** A statistics beacon (client.png, stream.png): recorded with its query; the app reads no answer. */
    private Object beacon(Request r) {
        Map<String, String> beacon = new LinkedHashMap<>(r.params);
        beacon.put("file", r.path.substring(r.path.lastIndexOf('/') + 1));
        LiveArea.of(r).beacons.add(beacon);
        return null;
    }

    /** The "items" array of a data object (or the data itself when it is an array). */
    static JsonArray items(JsonElement data) {
        if (data != null && data.isJsonArray()) return data.getAsJsonArray();
        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("items")) return data.getAsJsonObject().getAsJsonArray("items");
        return new JsonArray();
    }

    /** The IM login of the signed-in user: a relay token, and the admin account that takes upstream messages. */
    private Object imToken(Request r) throws Exception {
        Store.User me = r.requireUser();
        JsonElement rc = r.server.staticData("rcconf.json", r);
        String appid = rc != null && rc.isJsonObject() && rc.getAsJsonObject().has("appid") ? rc.getAsJsonObject().get("appid").getAsString() : "";
        String host = r.header("Host") == null ? "127.0.0.1" : r.header("Host");
        int colon = host.lastIndexOf(':');
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", "rong");
        data.put("appid", appid);
        data.put("ip", colon > 0 ? host.substring(0, colon) : host);
        data.put("port", colon > 0 ? Integer.parseInt(host.substring(colon + 1)) : 80);
        data.put("sign", "");
        data.put("ts", System.currentTimeMillis() / 1000);
        data.put("period", 10);
        data.put("admin", Relay.ADMIN);
        data.put("token", Relay.of(r.server).newToken(me));
        return data;
    }

    /** The emoji packages the user owns: free packages of data/emojilist.json and those bought or given (EMOJIS). */
    private Object myEmojis(Request r) throws Exception {
        Store.User me = r.requireUser();
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : items(r.server.staticData("emojilist.json", r))) {
            if (e.isJsonObject() && num(e.getAsJsonObject().get("price")) == 0) ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        ids.addAll(emojis(me));
        List<Object> items = new ArrayList<>();
        for (String id : ids) items.add(UserViews.map("id", id));
        return UserViews.map("items", items);
    }

    /** The emoji packages given to the user (bought or received as a gift); add an id to give one. */
    @SuppressWarnings("unchecked")
    public static Set<String> emojis(Store.User user) {
        Object v = user.extra.computeIfAbsent(EMOJIS, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<String>()));
        if (v instanceof Set) return (Set<String>) v;
        Set<String> set = java.util.Collections.synchronizedSet(new LinkedHashSet<>());
        if (v instanceof Collection) for (Object o : (Collection<Object>) v) set.add(String.valueOf(o));
        user.extra.put(EMOJIS, set);
        return set;
    }

    static long num(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 0 : (long) Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException x) {
            return 0;
        }
    }
}
