/* Replacement of the app's backend: who is live now (rooms), who watched whom, and the gifts sent, shared by the live modules. */
package com.quadario.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live state of one server. The hosting module calls start/stop as hosts go live and end, viewers
 * enter and leave, gift senders call gift(); the live tab lists, leaderboards and notices read it.
 * A room id is its host's user id.
 */
public class LiveRooms {

    /** One live room, open from start to stop. */
    public static class Room {
        public final String hostUid;
        public String title = "";
        public String photo = "";
        /** "live" or "party". */
        public String type = "live";
        public String ctcode = "";
        public String country = "";
        public String place = "";
        public String pullAddr = "";
        public final long startTime = System.currentTimeMillis() / 1000;
        /** Set while the room is in a PK battle. */
        public volatile boolean pk;
        public final Set<String> viewers = ConcurrentHashMap.newKeySet();

        Room(String hostUid) {
            this.hostUid = hostUid;
        }

        public boolean isParty() {
            return "party".equals(type);
        }
    }

    /** One gift: from a user to a user (a host in a room or a chat partner), num pieces worth coins in all. */
    public static class Gift {
        public String fromUid;
        public String toUid;
        public String giftId;
        public int num;
        public long coins;
        public String roomId = "";
        public long time = System.currentTimeMillis() / 1000;
    }

    /** One viewing: who watched whose room, when last. */
    public static class Watch {
        public final String hostUid;
        public long time;

        Watch(String hostUid, long time) {
            this.hostUid = hostUid;
            this.time = time;
        }
    }

    private static final Map<BackendServer, LiveRooms> ALL = new WeakHashMap<>();

    /** The live state of that server. */
    public static synchronized LiveRooms of(BackendServer server) {
        return ALL.computeIfAbsent(server, s -> new LiveRooms());
    }

    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final Map<String, LinkedHashMap<String, Watch>> watched = new ConcurrentHashMap<>();

    /** Opens (or returns the open) room of the host. */
    public synchronized Room start(String hostUid, String type) {
        Room room = rooms.get(hostUid);
        if (room == null) {
            room = new Room(hostUid);
            rooms.put(hostUid, room);
        }
        if (type != null && !type.isEmpty()) room.type = type;
        return room;
    }

    /** Closes the host's room; returns it, or null if it was not open. */
    public synchronized Room stop(String hostUid) {
        return rooms.remove(hostUid);
    }

    public synchronized Room get(String hostUid) {
        return hostUid == null ? null : rooms.get(hostUid);
    }

    public boolean isLive(String uid) {
        return get(uid) != null;
    }

    /** The open rooms, newest first. */
    public synchronized List<Room> list() {
        List<Room> list = new ArrayList<>(rooms.values());
        Collections.reverse(list);
        return list;
    }

    /** A viewer enters a room: counted in it, and put first in the viewer's watch history. */
    public void enter(String hostUid, String viewerUid) {
        Room room = get(hostUid);
        if (room != null && viewerUid != null && !viewerUid.equals(hostUid)) room.viewers.add(viewerUid);
        watched(viewerUid, hostUid);
    }

    public void leave(String hostUid, String viewerUid) {
        Room room = get(hostUid);
        if (room != null) room.viewers.remove(viewerUid);
    }

    /** Records that viewerUid watched hostUid now. */
    public void watched(String viewerUid, String hostUid) {
        if (viewerUid == null || hostUid == null || viewerUid.equals(hostUid)) return;
        LinkedHashMap<String, Watch> history = watched.computeIfAbsent(viewerUid, k -> new LinkedHashMap<>());
        synchronized (history) {
            history.remove(hostUid);
            history.put(hostUid, new Watch(hostUid, System.currentTimeMillis() / 1000));
        }
    }

    /** The hosts the viewer watched, last watched first. */
    public List<Watch> history(String viewerUid) {
        LinkedHashMap<String, Watch> history = watched.get(viewerUid);
        if (history == null) return new ArrayList<>();
        synchronized (history) {
            List<Watch> list = new ArrayList<>(history.values());
            Collections.reverse(list);
            return list;
        }
    }

    /** Removes one host (or all, for null) from the viewer's history. */
    public void forget(String viewerUid, String hostUid) {
        LinkedHashMap<String, Watch> history = watched.get(viewerUid);
        if (history == null) return;
        synchronized (history) {
            if (hostUid == null) history.clear();
            else history.remove(hostUid);
        }
    }

    /** Records a gift sent (in a room, a chat or from a profile). */
    public synchronized Gift gift(String fromUid, String toUid, String giftId, int num, long coins, String roomId) {
        Gift gift = new Gift();
        gift.fromUid = fromUid;
        gift.toUid = toUid;
        gift.giftId = giftId;
        gift.num = num;
        gift.coins = coins;
        gift.roomId = roomId == null ? "" : roomId;
        gifts.add(gift);
        return gift;
    }

    /** Every gift sent, oldest first. */
    public synchronized List<Gift> gifts() {
        return new ArrayList<>(gifts);
    }

    /** The uids that received (received=true) or sent gifts since `since` (seconds), with their coin totals, highest first. */
    public Map<String, Long> giftTotals(boolean received, long since) {
        Map<String, Long> totals = new LinkedHashMap<>();
        for (Gift g : gifts()) {
            if (g.time < since) continue;
            totals.merge(received ? g.toUid : g.fromUid, g.coins, Long::sum);
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(totals.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        Map<String, Long> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Long> e : entries) sorted.put(e.getKey(), e.getValue());
        return sorted;
    }
}
