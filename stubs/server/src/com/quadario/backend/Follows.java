/* Replacement of the app's backend: who follows whom (Store.User.follows) and the live notifications per followed host. */
package com.quadario.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/** The follow graph, read by every module that shows follow state, fans or followed hosts. */
public final class Follows {

    /** Follows whose live notification was turned off (/user/pushclose): "follower host". */
    private static final Map<BackendServer, Set<String>> PUSH_OFF = new WeakHashMap<>();

    private Follows() {
    }

    public static boolean isFollowing(BackendServer server, String follower, String host) {
        Store.User u = server.store.user(follower);
        return u != null && host != null && u.follows.containsKey(host);
    }

    /** follower follows host; false if already, or if host is not a user or is the follower. */
    public static boolean follow(BackendServer server, String follower, String host) {
        Store.User u = server.store.user(follower);
        if (u == null || server.store.user(host) == null || follower.equals(host)) return false;
        return u.follows.putIfAbsent(host, System.currentTimeMillis() / 1000) == null;
    }

    public static boolean unfollow(BackendServer server, String follower, String host) {
        Store.User u = server.store.user(follower);
        return u != null && host != null && u.follows.remove(host) != null;
    }

    /** The uids the user follows, latest first. */
    public static List<String> following(BackendServer server, String uid) {
        Store.User u = server.store.user(uid);
        List<Map.Entry<String, Long>> entries = u == null ? new ArrayList<>() : new ArrayList<>(u.follows.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            if (server.store.user(e.getKey()) != null) out.add(e.getKey());
        }
        return out;
    }

    /** The uids that follow the user, latest first. */
    public static List<String> fans(BackendServer server, String uid) {
        List<Store.User> fans = new ArrayList<>();
        for (Store.User u : server.store.allUsers()) {
            if (u.follows.containsKey(uid)) fans.add(u);
        }
        fans.sort((a, b) -> Long.compare(b.follows.getOrDefault(uid, 0L), a.follows.getOrDefault(uid, 0L)));
        List<String> out = new ArrayList<>();
        for (Store.User u : fans) out.add(u.uid);
        return out;
    }

    /** How many fans (fans=true) or followed users (fans=false) the user has. */
    public static int count(BackendServer server, String uid, boolean fans) {
        return fans ? fans(server, uid).size() : following(server, uid).size();
    }

    /** When follower started following host (seconds), or 0. */
    public static long since(BackendServer server, String follower, String host) {
        Store.User u = server.store.user(follower);
        Long t = u == null ? null : u.follows.get(host);
        return t == null ? 0 : t;
    }

    private static synchronized Set<String> pushOff(BackendServer server) {
        return PUSH_OFF.computeIfAbsent(server, s -> ConcurrentHashMap.newKeySet());
    }

    /** Whether follower gets a notification when host goes live (on unless turned off). */
    public static boolean push(BackendServer server, String follower, String host) {
        return !pushOff(server).contains(follower + " " + host);
    }

    public static void setPush(BackendServer server, String follower, String host, boolean on) {
        if (on) pushOff(server).remove(follower + " " + host);
        else pushOff(server).add(follower + " " + host);
    }

    /** Whether blocker put target on the blacklist. */
    public static boolean isBlocked(BackendServer server, String blocker, String target) {
        Store.User u = server.store.user(blocker);
        return u != null && target != null && u.blocked.containsKey(target);
    }
}
