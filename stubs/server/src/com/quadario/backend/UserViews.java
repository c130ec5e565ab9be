/* Replacement of the app's backend: how the live, discover, encounter and message modules show a user (uinfo), and their paging. */
package com.quadario.backend;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Helpers the b2 modules share: a user's uinfo, a page of a list, the time, and who was active lately. */
final class UserViews {

    /** Seconds a user counts as online after their last request to these modules. */
    private static final long ONLINE_SECONDS = 600;

    private UserViews() {
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Notes that the user made a request now (see online). */
    static void seen(Store.User user) {
        if (user != null) user.extra.put("b2.seen", now());
    }

    /** 1 while the user is live, connected to the IM relay or made a request lately, else 0. */
    static int online(BackendServer server, Store.User user) {
        if (LiveRooms.of(server).isLive(user.uid) || Relay.of(server).onlineUsers().contains(user.uid)) return 1;
        Object seen = user.extra.get("b2.seen");
        return seen instanceof Long && now() - (Long) seen < ONLINE_SECONDS ? 1 : 0;
    }

    static int age(Store.User user) {
        try {
            return Period.between(LocalDate.parse(user.birthday.trim().substring(0, 10)), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int intExtra(Store.User user, String key, int fallback) {
        Object v = user.extra.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? fallback : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String strExtra(Store.User user, String key, String fallback) {
        Object v = user.extra.get(key);
        return v == null || v.toString().isEmpty() ? fallback : v.toString();
    }

    /** The country code a user is listed under (profile country, upper case). */
    static String ctcode(Store.User user) {
        return strExtra(user, "ctcode", user.country == null ? "" : user.country).toUpperCase();
    }

    /** 1 when the user takes paid 1-to-1 calls (a host). */
    static int ml(Store.User user) {
        return intExtra(user, "ml", user.host ? 1 : 0);
    }

    /** Gold per minute of a video / voice call with the user (their setting, else the default prices). */
    static int videoPrice(Store.User user) {
        return intExtra(user, "videoprice", 60);
    }

    static int voicePrice(Store.User user) {
        return intExtra(user, "voiceprice", 30);
    }

    /** The user as the app's uinfo objects read it; numbers stay numbers (Gson reads them into String or int fields). */
    static Map<String, Object> uinfo(BackendServer server, Store.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (user == null) return m;
        m.put("uid", user.uid);
        m.put("nick", user.nick);
        m.put("avatar", user.avatar);
        m.put("gender", user.gender);
        m.put("age", age(user));
        m.put("sign", user.sign);
        m.put("online", online(server, user));
        m.put("vip", user.vip);
        m.put("svip", user.svip);
        m.put("level", user.level);
        m.put("roomlevel", intExtra(user, "roomlevel", 1));
        m.put("country", user.country);
        m.put("language", user.language);
        m.put("playstatus", LiveRooms.of(server).isLive(user.uid) ? 1 : 0);
        m.put("ml", ml(user));
        return m;
    }

    static Map<String, Object> uinfo(BackendServer server, String uid) {
        return uinfo(server, server.store.user(uid));
    }

    static int pageNo(Request request) {
        return Math.max(1, request.intParam("pageno", request.intParam("page", 1)));
    }

    static int pageSize(Request request, int fallback) {
        int n = request.intParam("pagenum", request.intParam("pagenu", request.intParam("page_num", fallback)));
        return n <= 0 ? fallback : n;
    }

    /** Page pageno (from 1) of pagenum items. */
    static <T> List<T> page(List<T> all, Request request, int fallbackSize) {
        int size = pageSize(request, fallbackSize);
        int from = (pageNo(request) - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A list of ids as the app sends one: a JSON array, or separated by commas. */
    static List<String> ids(String value) {
        List<String> ids = new ArrayList<>();
        if (value == null) return ids;
        String v = value.trim();
        if (v.startsWith("[")) {
            try {
                for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(v).getAsJsonArray()) {
                    ids.add(e.isJsonObject() && e.getAsJsonObject().has("uid")
                            ? e.getAsJsonObject().get("uid").getAsString() : e.getAsString());
                }
                return ids;
            } catch (RuntimeException e) {
                v = v.replaceAll("[\\[\\]\"]", "");
            }
        }
        for (String s : v.split("[,;\\s]+")) if (!s.isEmpty()) ids.add(s);
        return ids;
    }

    /** {"items": items} */
    static Map<String, Object> items(List<?> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("items", items);
        return m;
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** A user named by a parameter, or errno 1. */
    static Store.User userParam(Request request, String name) throws BackendServer.ApiError {
        Store.User user = request.server.store.user(request.required(name).trim());
        if (user == null) throw new BackendServer.ApiError(1, "no such user");
        return user;
    }
}
