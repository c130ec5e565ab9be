package com.quadario.chatlive.stream.view.activity;

/**
 * Knows whether the host's stream screen is open: StreamActivity registers in onCreate and
 * unregisters when it is destroyed.
 */
public class StreamLifecycleTracker {

    public static final StreamLifecycleTracker instance = new StreamLifecycleTracker();

    private int streams = 0;

    private StreamLifecycleTracker() {
    }

    public synchronized void register() {
        streams++;
    }

    public synchronized void unregister() {
        if (streams > 0) {
            streams--;
        }
    }
}
