package com.quadario.chatlive.live.view.activity;

/**
 * Counts the live rooms being watched: LiveRoomActivity reports each screen's onCreate and
 * onDestroy. A new room opened from a room overlaps the old one for a moment, hence a count.
 */
public class LiveRoomTracker {

    public static final LiveRoomTracker instance = new LiveRoomTracker();

    private int openRooms = 0;

    private LiveRoomTracker() {
    }

    public synchronized void onCreate() {
        openRooms++;
    }

    public synchronized void onDestroy() {
        if (openRooms > 0) {
            openRooms--;
        }
    }
}
