package com.quadario.libsocket;

/**
 * The room socket. Room traffic (chat rooms and their events) travels over the IM connection that
 * RongIMSocketManager opens, so init only keeps the server settings it was given; the network
 * status screen shows them through SocketClient.getCustomSocket().
 */
public class RoomSocketClient {

    private static RoomSocketClient instance;

    private String naviServer = "";
    private String fileServer = "";

    public static synchronized RoomSocketClient getInstance() {
        if (instance == null) {
            instance = new RoomSocketClient();
        }
        return instance;
    }

    /**
     * Called again with every rc config value; the latest servers win. The app key and debug flag
     * are RongIMSocketManager's concern.
     */
    public void init(String appKey, boolean debug, String naviServer, String fileServer) {
        this.naviServer = naviServer;
        this.fileServer = fileServer;
    }

    @Override
    public String toString() {
        return naviServer + "|" + fileServer;
    }
}
