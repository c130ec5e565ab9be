/*
 * Bridges the app's socket layer to the RongIM client library: a lazily created singleton sets up
 * the client, connects with a token and forwards every received message's text into SocketClient.
 * Connection outcomes, from the connect callback and from the status listener that connect
 * registers, are pushed into SocketClient's stateLiveData as SocketState values, with "-1" for
 * token failures and "-2" for other losses. init must run before connect, because init hands
 * SocketClient's context to the library and installs the receive listener. Chat-room and send
 * calls map library error codes into the app's callbacks.
 */
package com.quadario.libsocket;

import android.text.TextUtils;

import com.quadario.chatlive.biz2.model.im.IMTokenModel;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.libsocket.client.SocketCallback;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libsocket.a.SocketManager;
import com.quadario.libsocket.client.SocketMessageCallback;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongIMSocketManager implements SocketManager {

    /**
     * Tag used by the receive listener; connection logging uses "RIM" and "RongIM" instead.
     */
    static final String TAG = "RIMSocketManager";

    protected static SocketManager instance;

    /**
     * Set true only by the connect callback's onConnected; every failure or disconnect status
     * clears it.
     */
    boolean connected = false;

    /**
     * Publishes a default SocketState as soon as the singleton is built, so observers start from a
     * known value. stateLiveData is written with setValue here and in every callback, which
     * LiveData allows only on the main thread.
     */
    public RongIMSocketManager() {
        SocketClient.getInstance().stateLiveData.setValue(new SocketClient.SocketState());
    }

    /**
     * The null check and creation share the class lock, so concurrent first calls create one
     * instance.
     */
    public static SocketManager getInstance() {
        synchronized (RongIMSocketManager.class) {
            if (instance == null) {
                instance = new RongIMSocketManager();
            }
        }
        return instance;
    }

    @Override
    public void init(String appKey, boolean debug, String naviServer, String backupServer) {
        // Custom servers are applied only for a non-empty naviServer, and a null backupServer
        // becomes "".
        if (!TextUtils.isEmpty(naviServer)) {
            RongIMClient.setServerInfo(naviServer, backupServer == null ? "" : backupServer);
        }
        RongIMClient.init(SocketClient.getInstance().context, appKey, false);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int i, boolean b, boolean b1) {

                // Any incoming content is re-encoded and parsed as a TextMessage to pull out its
                // text, whatever its original message type.
                String s = new TextMessage(message.getContent().encode()).getContent();
                AppLogger.d(TAG, "收到消息" + s);
                // The listener's last boolean argument is forwarded unchanged to SocketClient.
                SocketClient.getInstance().onMessageReceived(s, b1);
                // Returns false after handing the text on.
                return false;
            }
        });

    }

    @Override
    public void connect(String from, IMTokenModel model, SocketCallback callback) {

        // A second call while SocketClient reports connecting returns at once without calling the
        // callback or registering the status listener.
        if (SocketClient.getInstance().isConnecting()) {
            return;
        }

        // User id and admin flag are stored before connecting; model.data must be non-null or this
        // throws before any callback runs.
        SocketClient.getInstance().userId = from;
        SocketClient.getInstance().admin = model.data.admin;

        RongIMClient.connect(model.data.token,
                new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(Object userId) {
                        // The library's user id object is cast to String, so a non-String value
                        // would throw here.
                        onConnected((String) userId);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        AppLogger.d("RIM", " Token 错误");
                        // A bad token is published with code "-1", then SocketClient.disconnect
                        // runs, and only after that is the caller told.
                        SocketClient.getInstance().stateLiveData.setValue(new SocketClient.SocketState(2, false, "-1", "token error"));
                        SocketClient.getInstance().disconnect();
                        if (callback != null) callback.onError("-1", "token error");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        connected = false;
                        AppLogger.d("RIM", "连接融云失败 >>> code:" + e.getValue() + " msg:" + e.getMessage());
                        // The numeric library code becomes a string, for example a code of 31004
                        // is reported as "31004".
                        SocketClient.getInstance().stateLiveData.setValue(new SocketClient.SocketState(2, false, e.getValue() + "", e.getMessage()));
                        if (callback != null) callback.onError(e.getValue() + "", e.getMessage());
                    }

                    // Helper inside the callback, not a library override; reached only from
                    // onSuccess.
                    public void onConnected(String userId) {
                        connected = true;
                        AppLogger.d("RIM", "连接融云成功 >>>" + userId);
                        SocketClient.getInstance().stateLiveData.setValue(new SocketClient.SocketState(2, true, "", ""));
                        if (callback != null) callback.onSuccess();
                    }
                });

        // The status listener is set on every connect call that passes the early return.
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                switch (connectionStatus) {
                    case CONNECTED://连接成功。
                        // A CONNECTED status publishes a connected state but leaves the connected
                        // field as it was.
                        SocketClient.getInstance().stateLiveData.setValue(new SocketClient.SocketState(2, true, "", "CONNECTED"));
                        AppLogger.d("RIM", "链接成功");
                        break;
                    case DISCONNECTED://断开连接。
                        connected = false;
                        SocketClient.getInstance().stateLiveData.setValue(new SocketClient.SocketState(2, false, "-2", "DISCONNECTED"));
                        AppLogger.d("RIM", "断开连接");
                        break;
                    // CONNECTING clears the flag but publishes no state, so observers keep the
                    // previous value.
                    case CONNECTING://连接中。
                        connected = false;
                        AppLogger.d("RIM", "连接中。");

                        break;
                    case SERVER_INVALID://服务器异常或无法连接
                        // A server failure is published with the message text "CONNECTING" under
                        // code "-2".
                        SocketClient.getInstance().stateLiveData.setValue(new SocketClient.SocketState(2, false, "-2", "CONNECTING"));
                        AppLogger.d("RIM", "服务器异常或无法连接");
                        connected = false;
                        break;
                    case TOKEN_INCORRECT://Token 不正确。
                        SocketClient.getInstance().stateLiveData.setValue(new SocketClient.SocketState(2, false, "-1", "TOKEN_INCORRECT"));
                        // A token rejected during an existing session follows the same disconnect
                        // path as onTokenIncorrect, but no caller callback is invoked.
                        SocketClient.getInstance().disconnect();
                        AppLogger.d("RIM", "Token 不正确");
                        connected = false;
                        break;
                    case CONN_USER_BLOCKED:
                        SocketClient.getInstance().stateLiveData.setValue(new SocketClient.SocketState(2, false, "-2", "CONN_USER_BLOCKED"));
                        connected = false;
                        break;
                    case NETWORK_UNAVAILABLE://网络不可用。
                        SocketClient.getInstance().stateLiveData.setValue(new SocketClient.SocketState(2, false, "-2", "NETWORK_UNAVAILABLE"));
                        AppLogger.d("RIM", "网络不可用。");
                        connected = false;
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        SocketClient.getInstance().stateLiveData.setValue(new SocketClient.SocketState(2, false, "-2", "KICKED_OFFLINE_BY_OTHER_CLIENT"));
                        connected = false;
                        AppLogger.w("RIM", "被其他终端踢下线");
                        break;
                    // Unlisted statuses are only logged and change neither state nor the connected
                    // field.
                    default:
                        AppLogger.d("RIM", connectionStatus + "");
                        break;
                }
            }
        });
    }


    @Override
    public void reset(String userId) {

    }


    @Override
    public void logout2() {
        RongIMClient.getInstance().logout();
    }

    @Override
    public void joinChatRoom2(String userId, String roomId, SocketCallback callback) {
        // Unlike joinExistingChatRoom, success here does not record the room in SocketClient.
        RongIMClient.getInstance().joinChatRoom(roomId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                AppLogger.d("RongIM", "创建聊天室 error" + errorCode);
                if (callback != null) callback.onError(errorCode.getValue() + "", errorCode.getMessage());
            }
        });
    }

    @Override
    public void joinExistingChatRoom(String userId, String roomId, SocketCallback callback) {
        RongIMClient.getInstance().joinExistChatRoom(roomId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // The room is recorded in SocketClient only once the library reports a successful
                // join.
                SocketClient.getInstance().addChatRoom(roomId);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                AppLogger.d("RongIM", "加入聊天室失败" + errorCode);
                if (callback != null) callback.onError(errorCode.getValue() + "", errorCode.getMessage());
            }
        });
    }

    @Override
    public void quitChatRoom2(String roomId, SocketCallback callback) {
        // The room is removed locally before the library call, so it is dropped from SocketClient
        // even when the quit fails.
        SocketClient.getInstance().removeChatRoom(roomId);
        RongIMClient.getInstance().quitChatRoom(roomId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
                AppLogger.d("RongIM", "退出chatroom success");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                AppLogger.d("RongIM", "退出chatroom 失败");
                if (callback != null) callback.onError(errorCode.getValue() + "", errorCode.getMessage());
            }
        });
    }

    @Override
    public void sendTextMessage(String targetId, String content, SocketMessageCallback callback) {
        io.rong.message.TextMessage textMessage = io.rong.message.TextMessage.obtain(content);
        // The message is sent as a private conversation to targetId, with null passed for both
        // optional string arguments.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, textMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {

                // The text reported back is decoded from the message the library returns, not
                // taken from the content argument.
                String s = new io.rong.message.TextMessage(message.getContent().encode()).getContent();
                AppLogger.d("RIM", "发送成功：" + s);
                if (callback != null) callback.onSuccess(s);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {
                AppLogger.d("RYIM", code + "");
                // Unlike SocketCallback, this error callback receives the library code as an int
                // rather than a string.
                if (callback != null) callback.onError(code.getValue(), code.getMessage());
            }
        });
    }
}
