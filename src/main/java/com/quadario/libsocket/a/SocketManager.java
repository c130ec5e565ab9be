package com.quadario.libsocket.a;

import com.quadario.chatlive.biz2.model.im.IMTokenModel;
import com.quadario.libsocket.client.SocketCallback;
import com.quadario.libsocket.client.SocketMessageCallback;

/**
 * One IM transport (RongIMSocketManager). SocketClient drives it: connect with the token that
 * /user/token gave, join and quit chat rooms, and send text to a user.
 */
public interface SocketManager {

    void init(String appKey, boolean debug, String naviServer, String backupServer);

    void connect(String from, IMTokenModel model, SocketCallback callback);

    void reset(String userId);

    void logout2();

    void joinChatRoom2(String userId, String roomId, SocketCallback callback);

    void joinExistingChatRoom(String userId, String roomId, SocketCallback callback);

    void quitChatRoom2(String roomId, SocketCallback callback);

    void sendTextMessage(String targetId, String content, SocketMessageCallback callback);
}
