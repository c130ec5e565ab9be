/* Replacement of the app's backend: the IM relay that the Rong IM stand-in (io.rong.imlib.RongIMClient) talks to. */
package com.quadario.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The relay of one server. /user/token hands out IM tokens; a client connects with one, joins and quits rooms, sends
 * and long-polls (protocol: top comment of RongIMClient). Each connection (token) has its own inbox; a private
 * message or user event for a user with no connection waits in that user's offline box until one connects.
 * <p>
 * Other modules push server events with the static methods: {@code Relay.toUser(server, uid, text)},
 * {@code Relay.toRoom(server, room, text)}, {@code Relay.toAll(server, text)}, where text is the app's envelope
 * {"type","action","channel","body"} as a JSON string ({@link #envelope} builds one); it arrives as an "RC:TxtMsg"
 * {"content": text} from the admin account. {@link #push} sends any objectName/content.
 */
public class Relay {

    /** The server account that sends server events and takes the app's upstream messages (data.admin of /user/token). */
    public static final String ADMIN = "100000";
    /** Longest a poll waits, whatever the client asks. */
    private static final long MAX_WAIT_MS = 25000;
    /** A connection not polled for this long counts as gone (its user is offline). */
    private static final long STALE_MS = 60000;

    /** One delivered message, as /im/poll lists it. */
    public static class Msg {
        public long msgId;
        public String type;
        public String sender;
        public String target;
        public String objectName;
        public String content;
        public long sentTime;

        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("msgId", msgId);
            m.put("type", type);
            m.put("sender", sender);
            m.put("target", target);
            m.put("objectName", objectName);
            m.put("content", content);
            m.put("sentTime", sentTime);
            return m;
        }
    }

    /** One connected client (an IM token). */
    static class Connection {
        final String token;
        final String uid;
        final List<Msg> inbox = new ArrayList<>();
        final Set<String> rooms = ConcurrentHashMap.newKeySet();
        volatile boolean connected;
        volatile long lastSeen = System.currentTimeMillis();
        final java.util.concurrent.atomic.AtomicInteger polling = new java.util.concurrent.atomic.AtomicInteger();

        Connection(String token, String uid) {
            this.token = token;
            this.uid = uid;
        }

        boolean live() {
            return connected && (polling.get() > 0 || System.currentTimeMillis() - lastSeen < STALE_MS);
        }

        synchronized void add(Msg m) {
            inbox.add(m);
            notifyAll();
        }

        synchronized List<Msg> take(long waitMs) throws InterruptedException {
            long end = System.currentTimeMillis() + waitMs;
            while (inbox.isEmpty()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) break;
                wait(left);
            }
            List<Msg> out = new ArrayList<>(inbox);
            inbox.clear();
            return out;
        }
    }

    /** What the relay does with an upstream message (a private message to ADMIN). */
    public interface Upstream {
        /** envelope is the app's {"type":"up","action":..,"channel":..,"body":{..}}. */
        void handle(BackendServer server, Store.User from, String action, String channel, JsonObject envelope);
    }

    private static final Map<BackendServer, Relay> ALL = new WeakHashMap<>();

    public static synchronized Relay of(BackendServer server) {
        return ALL.computeIfAbsent(server, Relay::new);
    }

    private final BackendServer server;
    private final AtomicLong nextId = new AtomicLong(1);
    /** IM token -> user id (from /user/token). */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    /** Messages for users with no live connection, given to their next connection. */
    private final Map<String, List<Msg>> offline = new ConcurrentHashMap<>();
    /** Private messages between two users (user-to-user /im/send), oldest first, by pairKey. */
    private final Map<String, List<Msg>> privateHistory = new ConcurrentHashMap<>();
    /**
     * Handles the app's upstream messages. By default "intoroom"/"leaveroom" tell the room (room/roomEnter,
     * room/roomLeave with "from" = the user). A module may replace it (e.g. to add the viewer count).
     */
    public volatile Upstream upstream = Relay::defaultUpstream;

    private Relay(BackendServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------ the push API for other modules

    /** The app's socket envelope as a JSON string. */
    public static String envelope(String type, String action, String channel, Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("action", action);
        m.put("channel", channel == null ? "" : channel);
        m.put("body", body == null ? new LinkedHashMap<>() : body);
        return BackendServer.GSON.toJson(m);
    }

    /** The envelope text to one user, privately, from ADMIN. */
    public static void toUser(BackendServer server, String uid, String text) {
        of(server).push("private", uid, "RC:TxtMsg", txt(text), null);
    }

    /** The envelope text to everyone who joined the room, from ADMIN. */
    public static void toRoom(BackendServer server, String room, String text) {
        of(server).push("chatroom", room, "RC:TxtMsg", txt(text), null);
    }

    /** The envelope text to every user connected now, privately, from ADMIN. */
    public static void toAll(BackendServer server, String text) {
        Relay relay = of(server);
        Set<String> uids = new java.util.LinkedHashSet<>();
        for (Connection c : relay.connections.values()) {
            if (c.live()) uids.add(c.uid);
        }
        for (String uid : uids) relay.push("private", uid, "RC:TxtMsg", txt(text), null);
    }

    /**
     * Delivers a message: type "private" to user target, "chatroom" to the members of room target (except the
     * sender's own connections). sender null means ADMIN. Returns the message.
     */
    public Msg push(String type, String target, String objectName, String content, String sender) {
        Msg m = new Msg();
        m.msgId = nextId.getAndIncrement();
        m.type = "chatroom".equals(type) ? "chatroom" : "private";
        m.sender = sender == null ? ADMIN : sender;
        m.target = target;
        m.objectName = objectName;
        m.content = content;
        m.sentTime = System.currentTimeMillis();
        if ("chatroom".equals(m.type)) {
            for (Connection c : connections.values()) {
                if (c.rooms.contains(target) && !c.uid.equals(m.sender)) c.add(m);
            }
        } else {
            boolean delivered = false;
            for (Connection c : connections.values()) {
                if (c.uid.equals(target) && c.live()) {
                    c.add(m);
                    delivered = true;
                }
            }
            if (!delivered) offline.computeIfAbsent(target, k -> Collections.synchronizedList(new ArrayList<>())).add(m);
        }
        return m;
    }

    /** The user-to-user messages between a and b sent through /im/send, oldest first. */
    public List<Msg> privateHistory(String a, String b) {
        List<Msg> list = privateHistory.get(pairKey(a, b));
        if (list == null) return new ArrayList<>();
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** The users with a live connection now. */
    public Set<String> onlineUsers() {
        Set<String> uids = new java.util.LinkedHashSet<>();
        for (Connection c : connections.values()) {
            if (c.live()) uids.add(c.uid);
        }
        return uids;
    }

    /** The users whose live connection joined the room. */
    public Set<String> roomMembers(String room) {
        Set<String> uids = new java.util.LinkedHashSet<>();
        for (Connection c : connections.values()) {
            if (c.live() && c.rooms.contains(room)) uids.add(c.uid);
        }
        return uids;
    }

    // ------------------------------------------------------------------ tokens and the /im routes

    /** A new IM token for the user (/user/token). */
    public String newToken(Store.User user) {
        String token = "im" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.uid);
        return token;
    }

    /** Forgets the user's IM tokens and connections (logout). */
    public void closeUser(String uid) {
        tokens.values().removeIf(uid::equals);
        connections.values().removeIf(c -> c.uid.equals(uid));
    }

    private Connection connection(Request r) throws BackendServer.ApiError {
        String token = r.param("token", "");
        String uid = tokens.get(token);
        if (uid == null) throw new BackendServer.ApiError(801, "token incorrect");
        Connection c = connections.computeIfAbsent(token, t -> new Connection(t, uid));
        c.lastSeen = System.currentTimeMillis();
        return c;
    }

    Object connect(Request r) throws BackendServer.ApiError {
        Connection c = connection(r);
        c.connected = true;
        List<Msg> waiting = offline.remove(c.uid);
        if (waiting != null) {
            synchronized (waiting) {
                for (Msg m : waiting) c.add(m);
            }
        }
        return UserViews.map("uid", c.uid);
    }

    Object join(Request r) throws BackendServer.ApiError {
        Connection c = connection(r);
        c.rooms.add(r.required("room"));
        return new LinkedHashMap<>();
    }

    Object quit(Request r) throws BackendServer.ApiError {
        Connection c = connection(r);
        c.rooms.remove(r.param("room", ""));
        return new LinkedHashMap<>();
    }

    Object send(Request r) throws BackendServer.ApiError {
        Connection c = connection(r);
        String type = r.param("type", "private");
        String target = r.required("target");
        String objectName = r.param("objectName", "RC:TxtMsg");
        String content = r.param("content", "{}");
        Msg m;
        if (!"chatroom".equals(type) && ADMIN.equals(target)) {
            m = new Msg();
            m.msgId = nextId.getAndIncrement();
            m.sentTime = System.currentTimeMillis();
            upstream(c.uid, content);
        } else {
            m = push(type, target, objectName, content, c.uid);
            if ("private".equals(m.type)) {
                List<Msg> history = privateHistory.computeIfAbsent(pairKey(c.uid, target),
                        k -> Collections.synchronizedList(new ArrayList<>()));
                history.add(m);
            }
        }
        return UserViews.map("msgId", m.msgId, "sentTime", m.sentTime);
    }

    Object poll(Request r) throws Exception {
        Connection c = connection(r);
        c.connected = true;
        long wait = Math.max(0, Math.min(MAX_WAIT_MS, r.intParam("wait", 0)));
        c.polling.incrementAndGet();
        try {
            List<Msg> msgs = c.take(wait);
            List<Object> out = new ArrayList<>();
            for (Msg m : msgs) out.add(m.json());
            return out;
        } finally {
            c.polling.decrementAndGet();
            c.lastSeen = System.currentTimeMillis();
        }
    }

    private void upstream(String uid, String content) {
        try {
            JsonObject text = JsonParser.parseString(content).getAsJsonObject();
            JsonObject envelope = JsonParser.parseString(text.get("content").getAsString()).getAsJsonObject();
            String action = envelope.has("action") ? envelope.get("action").getAsString() : "";
            String channel = envelope.has("channel") ? envelope.get("channel").getAsString() : "";
            Upstream handler = upstream;
            if (handler != null) handler.handle(server, server.store.user(uid), action, channel, envelope);
        } catch (RuntimeException e) {
            // not an envelope: nothing to do
        }
    }

    private static void defaultUpstream(BackendServer server, Store.User from, String action, String channel, JsonObject envelope) {
        if (from == null || channel.isEmpty()) return;
        Map<String, Object> body = UserViews.map("from", brief(from), "score", 0);
        if ("intoroom".equals(action)) toRoom(server, channel, envelope("room", "roomEnter", channel, body));
        else if ("leaveroom".equals(action)) toRoom(server, channel, envelope("room", "roomLeave", channel, body));
    }

    /** The "from" of a room message (BaseRoomMessage): uid, nick, avatar, level, vip, svip. */
    public static Map<String, Object> brief(Store.User u) {
        return UserViews.map("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "level", u.level, "vip", u.vip,
                "svip", u.svip);
    }

    private static String txt(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("content", text);
        return o.toString();
    }

    private static String pairKey(String a, String b) {
        return a.compareTo(b) < 0 ? a + " " + b : b + " " + a;
    }
}
