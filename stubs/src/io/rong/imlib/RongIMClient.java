/* Stand-in for the Rong Cloud IM client library (io.rong.imlib.RongIMClient): connects to the IM relay of the backend replacement over HTTP. */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * The IM client, talking to the backend replacement's IM relay instead of Rong Cloud.
 *
 * <h3>Relay protocol</h3>
 * Served at the app's base URL, which the app hands over with {@link #setRelayUrl} (SocketClient.init
 * passes AppUtils.ServerConfig.getBaseUrl()). Every answer is {"errno":0,"errmsg":"","data":...};
 * errno 801 means a bad token.
 * <ul>
 * <li>POST /im/connect form token -> data {"uid":"<user id>"} (token: data.token of /user/token)</li>
 * <li>POST /im/join form token, room -> data {} ; POST /im/quit form token, room -> data {}</li>
 * <li>POST /im/send form token, type ("private"|"chatroom"), target (user id or room id), objectName,
 * content (the content JSON as a string) -> data {"msgId":long,"sentTime":millis}</li>
 * <li>GET /im/poll?token=..&wait=ms -> data [{"msgId","type","sender","target","objectName","content",
 * "sentTime"}...]: everything for this user since the last poll.</li>
 * </ul>
 * While connected a background thread long-polls; each message is handed to the receive listener on
 * the main thread (RongIMSocketManager and the SocketClient behind it post LiveData and touch views).
 * Connect, operation and send callbacks and connection status changes also arrive on the main thread.
 *
 * <h3>What the app's socket layer sends and parses</h3>
 * The app only ever sends and reads objectName "RC:TxtMsg", whose content is {"content":"<text>"}
 * (RongIMSocketManager re-reads every received content as a TextMessage). The text is itself a JSON
 * envelope (com.quadario.libsocket.client.SocketClient parses it):
 * <pre>
 * {"type":"&lt;kind&gt;","action":"&lt;event&gt;","channel":"&lt;room id&gt;","body":{...}}
 * </pre>
 * A room id is the host's user id. Deliver room events as "chatroom" messages of that room (or as
 * "private" ones; routing follows type/channel, not the delivery). Bodies are the JSON of the named
 * model classes (com.quadario.chatlive.biz2.model...); room-message bodies extend BaseRoomMessage,
 * i.e. carry "from":{"uid","nick","level","vip","svip",...}.
 * <ul>
 * <li>type "room", channel = room id:
 *  roomMessage (im.RoomMessage {msg}), roomGift (im.RoomGift {giftid,count,combo,group_id,income,
 *  luck_gift_ratio,from,to}; shown in the chat list, then animated and counted after the combo
 *  merge, which drops gifts with an empty group_id or a giftid missing from the gift list),
 *  roomEnter / roomLeave (im.RoomEnter {score}), roomFollow (im.RoomFollow), roomShare (im.RoomShare),
 *  roomSystemMessage (im.RoomSystemMessage), roomAddAdmin / roomRevokeAdmin / roomForbid /
 *  roomUnForbid (im.RoomAddAdmin etc., "from" = the user concerned), roomNumber (im.RoomNumber
 *  {number}), roomStatus (im.RoomStatus {playstatus: "0" ended, "1" refresh}), roomSwitch
 *  (im.RoomSwitch {switch}), forbidRoom (any body; the host's room was closed by the server),
 *  warnNotice (im.WarnRoomHostNotice {content}), flyChat (im.RoomFlyChat), guard (im.Guard),
 *  balance (im.Balance {balance}; send it to the user whose balance changed, channel = the room
 *  they are in), luckyCoins (im.slot.BlastLuckyCoinsModel {luckiconnum}), unifo (user.ZjUnifoBean),
 *  template (im.TemplateMsg: {"templateid":"..", key:value...}, rendered with /static/templatemsg.json)</li>
 * <li>type "pk", channel = room id: apply (im.pk.PKApply), response (PKResponse), applyCancel
 *  (PKApplyCancel), joinsw (PKJoinsw), joinError (PKJoinError), start (PKStart), score
 *  (PkScoreNotice), stage / stageSecond / stageThird (PkStageModel), cut (PkCutModel), unifo
 *  (user.ZjUnifoBean), finish (PkFinishModel)</li>
 * <li>type "party", channel = room id: partyApply (im.party.PartyApply), partyCancel
 *  (login.UserInfo of the user who withdrew), partyApplyResponse (PartyApplyResponse), partyControl
 *  (PartyControl), partyControlled (PartyControlled), partyScore (PartyScoreNotice), partyUserList
 *  (PartyUserList)</li>
 * <li>type "global" (to everyone, channel empty): guard (im.Guard), bannerGift
 *  (im.broadcastgift.RoomBannerGift, shown in the room whose id is to.uid)</li>
 * <li>type "slot" (channel empty): blastGift (im.slot.BlastBroadcastGiftModel), luckyBroadcast
 *  (im.slot.LuckyBroadcastModel {score})</li>
 * <li>type "videoCall", private to the user concerned: call (videocall.CallModel {uid,nick,avatar,
 *  type 1 voice / 2 video,freetime,price}), agree (AgreeModel {channelid,...}), reject
 *  (RejectModel), cancel (CancelModel), enterSuccess (EnterCallSuccessModel), enterFail
 *  (EnterCallFailModel), quit (QuitModel), pay (PayModel: balance running low)</li>
 * <li>type "user", private: levelUp (im.UserLevelUp {newLevel}), message (a private chat message
 *  to this user: the im._Message JSON {id,fid,tid,addtime,isnew,msg:{type,text,...}} that
 *  /pmsg/msglist lists and /pmsg/send* return as data, plus "nick", the sender's nick; deliver
 *  one to the receiver of every /pmsg/sendtext, sendimg, sendvideo, sendemoji, sendgift, and to
 *  each user of /pmsg/sharehost), reload (any body: reload the open chat)</li>
 * </ul>
 * Upstream, the app sends private "RC:TxtMsg" messages to the user id given as data.admin by
 * /user/token: {"type":"up","action":"intoroom"|"leaveroom","channel":"&lt;room id&gt;",
 * "body":{"uid":"&lt;user id&gt;"}} when it enters or leaves a room (answer, if at all, with
 * room/roomEnter or room/roomLeave to that room).
 */
public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    /** How long one poll may wait on the relay. */
    private static final int POLL_WAIT_MS = 20000;

    private static String relayUrl = "";
    private static Context context;
    private static String appKey;
    private static OnReceiveMessageWrapperListener receiveListener;
    private static ConnectionStatusListener statusListener;

    /** Requests other than the poll run one after another here. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-relay");
        t.setDaemon(true);
        return t;
    });
    private volatile String token;
    private volatile String userId;
    /** Bumped by every connect and logout, so an old poll loop stops and its results are dropped. */
    private volatile int session;

    /**
     * Sets the base URL the relay is served at, e.g. "http://127.0.0.1:8080". Not part of the real
     * SDK: Rong Cloud's servers are reached through the navi server instead.
     */
    public static void setRelayUrl(String baseUrl) {
        relayUrl = baseUrl == null ? "" : baseUrl.replaceAll("/+$", "");
    }

    /**
     * The navi and file servers mean nothing to the relay; the call is accepted and ignored.
     */
    public static void setServerInfo(String naviServer, String fileServer) {
    }

    public static void init(Context ctx, String key, boolean enablePush) {
        context = ctx;
        appKey = key;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Logs in to the relay with the token. On success the callback gets the user id, the status
     * listener CONNECTED, and polling starts. errno 801 calls onTokenIncorrect.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        final int mySession = ++client.session;
        client.token = null;
        client.userId = null;
        postStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        client.worker.execute(() -> {
            final Reply reply = client.call("POST", "/im/connect", "token", token);
            if (mySession != client.session) {
                return;
            }
            if (reply.errno == 0) {
                JSONObject data = reply.data instanceof JSONObject ? (JSONObject) reply.data : new JSONObject();
                final String uid = data.optString("uid", "");
                client.token = token;
                client.userId = uid;
                runOnMain(() -> {
                    if (callback != null) callback.onSuccess(uid);
                    postStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                });
                client.startPolling(mySession);
            } else if (reply.errno == ErrorCode.TOKEN_INCORRECT.getValue()) {
                runOnMain(() -> {
                    if (callback != null) callback.onTokenIncorrect();
                });
            } else {
                runOnMain(() -> {
                    if (callback != null) callback.onError(reply.toErrorCode());
                });
            }
        });
        return client;
    }

    /**
     * Stops polling and forgets the token. No status change is reported, as the caller asked for it.
     */
    public void logout() {
        session++;
        token = null;
        userId = null;
    }

    /**
     * Joins the room, which the relay creates if needed. messageCount (history to fetch) is ignored.
     */
    public void joinChatRoom(String roomId, int messageCount, OperationCallback callback) {
        roomCall("/im/join", roomId, callback);
    }

    public void joinExistChatRoom(String roomId, int messageCount, OperationCallback callback) {
        roomCall("/im/join", roomId, callback);
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        roomCall("/im/quit", roomId, callback);
    }

    /**
     * Sends the content to a user (PRIVATE) or a room (CHATROOM). The push fields have no meaning
     * for the relay.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(userId);
        if (callback != null) callback.onAttached(message);
        final String myToken = token;
        if (myToken == null) {
            runOnMain(() -> {
                if (callback != null) callback.onError(message, ErrorCode.NOT_CONNECTED);
            });
            return;
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        final String objectName = tag != null ? tag.value() : "RC:Unknown";
        final String body = new String(content.encode(), StandardCharsets.UTF_8);
        worker.execute(() -> {
            final Reply reply = call("POST", "/im/send", "token", myToken, "type", type.getName(),
                    "target", targetId, "objectName", objectName, "content", body);
            runOnMain(() -> {
                if (reply.errno == 0) {
                    JSONObject data = reply.data instanceof JSONObject ? (JSONObject) reply.data : new JSONObject();
                    message.setSentTime(data.optLong("sentTime", System.currentTimeMillis()));
                    if (callback != null) callback.onSuccess(message);
                } else {
                    if (callback != null) callback.onError(message, reply.toErrorCode());
                }
            });
        });
    }

    private void roomCall(final String path, final String roomId, final OperationCallback callback) {
        final String myToken = token;
        if (myToken == null) {
            runOnMain(() -> {
                if (callback != null) callback.onError(ErrorCode.NOT_CONNECTED);
            });
            return;
        }
        worker.execute(() -> {
            final Reply reply = call("POST", path, "token", myToken, "room", roomId);
            runOnMain(() -> {
                if (callback == null) return;
                if (reply.errno == 0) callback.onSuccess();
                else callback.onError(reply.toErrorCode());
            });
        });
    }

    /**
     * Long-polls until logout or another connect. A failed poll reports NETWORK_UNAVAILABLE once and
     * retries every 2 s; the next good poll reports CONNECTED again. A bad token ends the loop with
     * TOKEN_INCORRECT.
     */
    private void startPolling(final int mySession) {
        Thread poller = new Thread(() -> {
            boolean failing = false;
            while (mySession == session) {
                String myToken = token;
                if (myToken == null) return;
                Reply reply = call("GET", "/im/poll?token=" + encode(myToken) + "&wait=" + POLL_WAIT_MS);
                if (mySession != session) return;
                if (reply.errno == ErrorCode.TOKEN_INCORRECT.getValue()) {
                    token = null;
                    postStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    return;
                }
                if (reply.errno != 0) {
                    if (!failing) {
                        failing = true;
                        postStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                if (failing) {
                    failing = false;
                    postStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                if (reply.data instanceof JSONArray) {
                    deliver((JSONArray) reply.data, mySession);
                }
            }
        }, "rong-relay-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void deliver(JSONArray items, final int mySession) {
        final int count = items.length();
        for (int i = 0; i < count; i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) continue;
            Conversation.ConversationType type = Conversation.ConversationType.setValue(item.optString("type"));
            String sender = item.optString("sender", "");
            // A private message's target is the other party, as Rong reports it: the sender.
            String target = type == Conversation.ConversationType.PRIVATE ? sender : item.optString("target", "");
            String objectName = item.optString("objectName", "");
            Object rawContent = item.opt("content");
            byte[] bytes = (rawContent == null ? "" : rawContent.toString()).getBytes(StandardCharsets.UTF_8);
            MessageContent content = "RC:TxtMsg".equals(objectName) ? new TextMessage(bytes) : new RawContent(bytes);
            final Message message = Message.obtain(target, type, content);
            message.setSenderUserId(sender);
            message.setSentTime(item.optLong("sentTime", System.currentTimeMillis()));
            final int left = count - 1 - i;
            runOnMain(() -> {
                if (mySession == session && receiveListener != null) {
                    receiveListener.onReceived(message, left, false, false);
                }
            });
        }
    }

    private static void postStatus(final ConnectionStatusListener.ConnectionStatus status) {
        log("connection status " + status);
        runOnMain(() -> {
            if (statusListener != null) statusListener.onChanged(status);
        });
    }

    /** The SDK's own log, in the app's external files folder (rong_log/rong_sdk.log), where the app looks for it. */
    private static synchronized void log(String line) {
        if (context == null) return;
        java.io.File file = new java.io.File(context.getExternalFilesDir(null), "rong_log/rong_sdk.log");
        file.getParentFile().mkdirs();
        try (java.io.FileWriter out = new java.io.FileWriter(file, true)) {
            out.write(System.currentTimeMillis() + "|" + line + "\n");
        } catch (IOException ignored) {
        }
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * One request to the relay. form holds name/value pairs for a POST. A transport failure or an
     * unreadable answer gives errno -1.
     */
    private Reply call(String method, String path, String... form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(relayUrl + path).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(POLL_WAIT_MS + 15000);
            if ("POST".equals(method)) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i + 1 < form.length; i += 2) {
                    if (sb.length() > 0) sb.append('&');
                    sb.append(encode(form[i])).append('=').append(encode(form[i + 1]));
                }
                byte[] out = sb.toString().getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(out);
                }
            }
            int http = conn.getResponseCode();
            InputStream in = http >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return new Reply(-1, "http " + http, null);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            return new Reply(json.optInt("errno", -1), json.optString("errmsg", ""), json.opt("data"));
        } catch (IOException | JSONException | RuntimeException e) {
            return new Reply(-1, String.valueOf(e.getMessage()), null);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static class Reply {
        final int errno;
        final String errmsg;
        final Object data;

        Reply(int errno, String errmsg, Object data) {
            this.errno = errno;
            this.errmsg = errmsg;
            this.data = data;
        }

        ErrorCode toErrorCode() {
            return errno == -1 ? ErrorCode.NETWORK_ERROR : new ErrorCode(errno, errmsg);
        }
    }

    /** The content of any object name other than "RC:TxtMsg": encode() gives back the JSON as it came. */
    private static class RawContent extends MessageContent {
        private final byte[] data;

        RawContent(byte[] data) {
            this.data = data;
        }

        @Override
        public byte[] encode() {
            return data;
        }
    }

    /**
     * An error: the relay's errno and errmsg, or one of the stand-in's own codes below.
     */
    public static class ErrorCode {
        public static final ErrorCode NETWORK_ERROR = new ErrorCode(-1, "relay unreachable");
        public static final ErrorCode NOT_CONNECTED = new ErrorCode(-2, "not connected");
        public static final ErrorCode TOKEN_INCORRECT = new ErrorCode(801, "token incorrect");

        private final int value;
        private final String message;

        public ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return value + ":" + message;
        }
    }

    public abstract static class ConnectCallback {
        /** userId is the String id the relay answered. */
        public abstract void onSuccess(Object userId);

        public abstract void onTokenIncorrect();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            CONNECTED,
            CONNECTING,
            DISCONNECTED,
            NETWORK_UNAVAILABLE,
            KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT,
            SERVER_INVALID,
            CONN_USER_BLOCKED
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        /**
         * left is how many messages of the same batch are still to come; offline is always false
         * here, as the relay keeps no offline store apart from what the next poll returns.
         */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }
}
