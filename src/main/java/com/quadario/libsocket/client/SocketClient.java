/*
 * Keeps a single client that ties the IM login, private-chat sending and incoming event routing
 * together. login fetches a token through ImRepository and hands it to the transport that
 * manager() creates lazily; connect results update connecting and retryCount, which every
 * SocketState built later copies. Private sends never go over the socket itself: they are
 * ImRepository requests, and each stage is posted to events.messages as a UserMessage that carries
 * the message's extra id, so the chat screen can match progress to its row. Received texts pass
 * through onMessageReceived, which reads the envelope and picks a dispatch method by type and an
 * ImEvent by action. Per-room events live in the rooms map and are never dropped, and init must
 * run first so that context, host and port are filled in.
 */
package com.quadario.libsocket.client;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.quadario.chatlive.biz2.balance.BalanceRepository;
import com.quadario.chatlive.biz2.im.ImRepository;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.im.Balance;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.im.IMTokenModel;
import com.quadario.chatlive.biz2.model.im.RoomAddAdmin;
import com.quadario.chatlive.biz2.model.im.RoomEnter;
import com.quadario.chatlive.biz2.model.im.RoomFlyChat;
import com.quadario.chatlive.biz2.model.im.RoomFollow;
import com.quadario.chatlive.biz2.model.im.RoomForbid;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.RoomMessage;
import com.quadario.chatlive.biz2.model.im.RoomNumber;
import com.quadario.chatlive.biz2.model.im.RoomRevokeAdmin;
import com.quadario.chatlive.biz2.model.im.RoomShare;
import com.quadario.chatlive.biz2.model.im.RoomStatus;
import com.quadario.chatlive.biz2.model.im.RoomSwitch;
import com.quadario.chatlive.biz2.model.im.RoomSystemMessage;
import com.quadario.chatlive.biz2.model.im.RoomUnForbid;
import com.quadario.chatlive.biz2.model.im.SendGiftRetModel;
import com.quadario.chatlive.biz2.model.im.ShareHostModel;
import com.quadario.chatlive.biz2.model.im.UserLevelUp;
import com.quadario.chatlive.biz2.model.im.UserMessage;
import com.quadario.chatlive.biz2.model.im.UserMessageModel;
import com.quadario.chatlive.biz2.model.im.WarnRoomHostNotice;
import com.quadario.chatlive.biz2.model.im._Message;
import com.quadario.chatlive.biz2.model.im.broadcastgift.RoomBannerGift;
import com.quadario.chatlive.biz2.model.im.party.PartyApply;
import com.quadario.chatlive.biz2.model.im.party.PartyApplyResponse;
import com.quadario.chatlive.biz2.model.im.party.PartyControl;
import com.quadario.chatlive.biz2.model.im.party.PartyControlled;
import com.quadario.chatlive.biz2.model.im.party.PartyScoreNotice;
import com.quadario.chatlive.biz2.model.im.party.PartyUserList;
import com.quadario.chatlive.biz2.model.im.pk.PKApply;
import com.quadario.chatlive.biz2.model.im.pk.PKApplyCancel;
import com.quadario.chatlive.biz2.model.im.pk.PKJoinError;
import com.quadario.chatlive.biz2.model.im.pk.PKJoinsw;
import com.quadario.chatlive.biz2.model.im.pk.PKResponse;
import com.quadario.chatlive.biz2.model.im.pk.PKStart;
import com.quadario.chatlive.biz2.model.im.pk.PkCutModel;
import com.quadario.chatlive.biz2.model.im.pk.PkFinishModel;
import com.quadario.chatlive.biz2.model.im.pk.PkScoreNotice;
import com.quadario.chatlive.biz2.model.im.pk.PkStageModel;
import com.quadario.chatlive.biz2.model.im.slot.BlastBroadcastGiftModel;
import com.quadario.chatlive.biz2.model.im.slot.BlastLuckyCoinsModel;
import com.quadario.chatlive.biz2.model.im.slot.LuckyBroadcastModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.biz2.model.videocall.AgreeModel;
import com.quadario.chatlive.biz2.model.videocall.CallModel;
import com.quadario.chatlive.biz2.model.videocall.CancelModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallFailModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallSuccessModel;
import com.quadario.chatlive.biz2.model.videocall.PayModel;
import com.quadario.chatlive.biz2.model.videocall.QuitModel;
import com.quadario.chatlive.biz2.model.videocall.RejectModel;
import com.quadario.chatlive.gson.GsonManager;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.net2.NetConstants;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.libsocket.RongIMSocketManager;
import com.quadario.libsocket.RoomSocketClient;
import com.quadario.liboss.OssUploadListener;
import com.quadario.liboss.OssUploader2;
import com.quadario.libsocket.a.SocketManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;

/**
 * The app's IM socket. It logs in to the IM connection (RongIMSocketManager over the Rong IM
 * client), joins and quits the chat room of the room being watched or hosted, sends the app's
 * upstream messages, and turns every received text into typed events that the screens observe.
 * <p>
 * A received text is a JSON envelope {"type":..,"action":..,"channel":..,"body":{..}}: type says
 * where the event goes (room, pk, party, global, slot, videoCall, user), channel is the room id for
 * room events, body the event's model. The full list is written at the top of the Rong IM
 * stand-in, io.rong.imlib.RongIMClient. Everything here runs on the main thread: the IM client
 * hands over messages and results there, and the events call their observers at once.
 */
public class SocketClient {

    /**
     * Prefix of every AppLogger.d line written by this class and its static helpers.
     */
    private static final String TAG = "SocketClient";
    /** How many received texts getRecentMessages keeps. */
    private static final int RECENT_MAX = 50;

    /**
     * Created lazily by getInstance. SocketState's four-argument constructor also calls
     * getInstance, so building a state creates the client if none exists yet.
     */
    private static SocketClient instance;

    /**
     * Application context stored by init and null before it. uploadAndSend passes it to
     * OssUploader2, so images and files should only be sent after init.
     */
    public Context context;
    /** The logged-in user's id. */
    public String userId = "";
    /**
     * data.admin of /user/token: the server account that takes this app's upstream messages
     * (getTarget).
     */
    public String admin = "";

    /** The IM connection's state. Only SocketState values may be posted. */
    public final MutableLiveData<SocketState> stateLiveData = new MutableLiveData<>();
    /**
     * Same object as stateLiveData, like connectionState below, so a value set through any of the
     * three names reaches the observers of all of them.
     */
    public final MutableLiveData<SocketState> stateLive = stateLiveData;
    public final MutableLiveData<SocketState> connectionState = stateLiveData;

    /** Video call signalling and the level-up notice, both sent to this user only. */
    public final Dispatcher dispatcher = new Dispatcher();
    /** The slot machine's broadcasts. */
    public final SlotEvents slotEvents = new SlotEvents();
    /** Private chat: send results and received messages. */
    public final MessageEvents events = new MessageEvents();
    /**
     * Same ImEvent holder as events; either name reaches the same observers.
     */
    public final MessageEvents messageCenter = events;
    /** Events sent to everyone, whatever room they are in. */
    public final RoomSocket globalChannel = new RoomSocket();
    /**
     * globalRoom, globalEvents and roomEvents below are all this one global channel, not a
     * per-room object. Events for a particular room come from getRoom.
     */
    public final RoomSocket globalRoom = globalChannel;
    public final RoomSocket globalEvents = globalChannel;
    public final RoomSocket roomEvents = globalChannel;

    /**
     * Per-room events keyed by room id, with a null id stored under the empty string. Only getRoom
     * adds entries and nothing removes them, so observers on a room's events stay in place across
     * leaving and rejoining that room, and logout does not clear them.
     */
    private final Map<String, RoomSocket> rooms = new HashMap<>();
    /** Rooms joined through RongIMSocketManager.joinExistingChatRoom and not quit since. */
    private final Set<String> chatRooms = new LinkedHashSet<>();
    /**
     * Capped at RECENT_MAX by onMessageReceived, which drops the oldest entry after each add.
     * getRecentMessages hands out a copy, so callers cannot change it.
     */
    private final LinkedList<String> recentMessages = new LinkedList<>();

    /**
     * Filled by manager() on first use. logout and disconnect check it for null, so before the
     * first login or room call they only change the flags and state here.
     */
    private SocketManager socket;
    /**
     * When null, dispatchRoom drops template events without posting anything.
     */
    private TemplateParser templateParser;
    /**
     * When null, dispatchRoom posts room gifts straight to the room's giftEvent instead of handing
     * them over.
     */
    private GiftHandler giftHandler;
    /**
     * Set by login and cleared by logout; disconnect leaves it alone.
     */
    private boolean started;
    /**
     * Set only by login's token callback once connect has been called, and cleared by both connect
     * callbacks, logout and disconnect.
     */
    private boolean connecting;
    /**
     * Read only by SocketState's constructor, which marks a state as suppressed while this is
     * false; setLoggedIn is its only writer.
     */
    private boolean loggedIn;
    /**
     * Host part of the base URL as parsed by init, or the whole base URL when it does not parse.
     * Every SocketState made with the four-argument constructor copies it.
     */
    private String host = "";
    /**
     * Port from the base URL. URI.getPort gives -1 when the URL names no port, and the field keeps
     * 0 if init never ran or the URL failed to parse.
     */
    private int port;
    /** Failed login attempts since the last successful one. */
    private int retryCount;
    /** Client id of the next private message sent; 0 is what messages read from the database have. */
    private int nextExtraId = 1;

    /**
     * Checking and creating under the class lock means two threads calling at once never make two
     * clients; every call takes the lock, not just the first.
     */
    public static SocketClient getInstance() {
        synchronized (SocketClient.class) {
            if (instance == null) {
                instance = new SocketClient();
            }
        }
        return instance;
    }

    /**
     * Another name for getInstance; both return the same client.
     */
    public static SocketClient getClient() {
        return getInstance();
    }

    /**
     * Keeps the application context and points the IM client at the backend's IM relay, which is
     * served at the app's base URL.
     */
    public void init(Application app) {
        // The Application object itself is kept, so the context outlives any screen that calls
        // init.
        context = app;
        String baseUrl = AppUtils.ServerConfig.getBaseUrl();
        // The relay URL is set before the host is parsed, so it is in place even when the base URL
        // fails to parse below.
        RongIMClient.setRelayUrl(baseUrl);
        try {
            URI uri = URI.create(baseUrl);
            host = uri.getHost() == null ? "" : uri.getHost();
            port = uri.getPort();
        } catch (RuntimeException e) {
            // On a parse failure, host takes the raw base URL and port keeps its previous value.
            host = baseUrl;
        }
    }

    /**
     * Fetches the IM token (/user/token) and connects with it. The callback hears onSuccess or
     * onError, then onResult with "0" or the error code.
     */
    public void login(final SocketCallback callback, final String uid) {
        // Stored before the token request, so userId names the user being logged in even while the
        // attempt is still running or after it fails.
        userId = uid;
        // True from the first attempt on, whatever its result, so isStarted means a login was
        // requested, not that the connection is up.
        started = true;
        // The token request runs first. Only its success reaches the transport, and the
        // IMTokenModel it returns is handed to connect unchanged.
        ImRepository.getInstance().getImToken(null, new ResultListener<IMTokenModel>() {
            @Override
            public void onSuccess(String url, IMTokenModel model) {
                // manager() creates the transport here on the first login. Both inner callbacks
                // clear connecting, and then forward to the caller's callback.
                manager().connect(uid, model, new SocketCallback() {
                    @Override
                    public void onSuccess() {
                        // Success resets the failure count, so the next SocketState reports
                        // retryCount 0.
                        connecting = false;
                        retryCount = 0;
                        if (callback != null) {
                            callback.onSuccess();
                            // onResult always comes after onSuccess or onError, so a caller that
                            // only overrides onResult still hears about every outcome, with "0"
                            // meaning connected.
                            callback.onResult("0", uid);
                        }
                    }

                    @Override
                    public void onError(String errCode, String errMsg) {
                        connecting = false;
                        // Each failed connect adds one. The count is only reset by a later
                        // success, so three failures in a row give retryCount 3 in the next state.
                        retryCount++;
                        if (callback != null) {
                            callback.onError(errCode, errMsg);
                            callback.onResult(errCode, uid);
                        }
                    }
                });
                // Set after the call: the manager returns at once while a connect is in progress.
                connecting = true;
            }

            @Override
            public void onError(String url, String code, String message) {
                // A failed token request also counts as a failed attempt, even though the
                // transport was never asked to connect.
                retryCount++;
                // Posts state 2, not connected. The constructor parses the code: for example "500"
                // gives code 500 and detail "500", while a non-numeric code such as "timeout"
                // gives code -1 with detail "timeout".
                stateLiveData.setValue(new SocketState(2, false, code, message));
                if (callback != null) {
                    callback.onError(code, message);
                    callback.onResult(code, uid);
                }
            }
        });
    }

    /**
     * Unlike disconnect, this also clears the started flag and the joined-room list, and resets
     * the state.
     */
    public void logout() {
        started = false;
        connecting = false;
        chatRooms.clear();
        if (socket != null) {
            // logout2 runs before the state is replaced, so the state observers end up with the
            // blank state below even if the transport posts a state of its own while logging out.
            socket.logout2();
        }
        // The no-argument constructor copies nothing from the client: state 0, not connected, code
        // 0, suppressed false and an empty host.
        stateLiveData.setValue(new SocketState());
    }

    /**
     * Drops the IM connection, e.g. after the server refused the token.
     */
    public void disconnect() {
        // Leaves started, chatRooms and stateLiveData as they are; only logout resets those.
        connecting = false;
        if (socket != null) {
            socket.logout2();
        }
    }

    /**
     * Only changes what SocketState objects created afterwards report as suppressed; states
     * already posted keep their old value.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** True from login until logout. */
    public boolean isStarted() {
        return started;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * False until the first state is posted, because getValue is null then.
     */
    public boolean isConnected() {
        SocketState state = stateLiveData.getValue();
        return state != null && state.connected;
    }

    /**
     * Goes through the transport's joinExistingChatRoom. This method does not touch chatRooms
     * itself; addChatRoom, removeChatRoom and logout's clear are the only code here that changes
     * it.
     */
    public void joinGroup(String uid, String roomId, SocketCallback callback) {
        manager().joinExistingChatRoom(uid, roomId, callback);
    }

    /**
     * Quits through the transport only; removing the room from chatRooms is left to
     * removeChatRoom.
     */
    public void quitGroup(String roomId, SocketCallback callback) {
        manager().quitChatRoom2(roomId, callback);
    }

    /**
     * The LinkedHashSet ignores a duplicate room id and keeps rooms in the order they were first
     * added.
     */
    public void addChatRoom(String roomId) {
        chatRooms.add(roomId);
    }

    public void removeChatRoom(String roomId) {
        chatRooms.remove(roomId);
    }

    /**
     * Sends a text to a user over the IM connection.
     */
    public void send(String to, String message, SocketMessageCallback callback) {
        // A raw text over the transport. Unlike sendTextMessage below, it posts no UserMessage
        // progress events; the outcome reaches only the given callback.
        manager().sendTextMessage(to, message, callback);
    }

    /**
     * Where upstream messages (entering and leaving a room) go; empty until /user/token named it.
     */
    public String getTarget() {
        // Returns the admin field unchanged, so it is empty until something has set admin.
        return admin;
    }

    public void setTemplateParser(TemplateParser parser) {
        templateParser = parser;
    }

    public void setGiftHandler(GiftHandler handler) {
        giftHandler = handler;
    }

    /**
     * Recommends a host to several users at once (/pmsg/sharehost); the server delivers the share
     * messages.
     */
    public void sendPrivateMessage(List<UserInfo> users, String anchorId, String text) {
        // Builds a comma-separated uid list; for example, users with uids 12 and 34 give "12,34",
        // and an empty list gives "".
        StringBuilder tids = new StringBuilder();
        for (UserInfo user : users) {
            if (tids.length() > 0) {
                tids.append(',');
            }
            tids.append(user.uid);
        }
        // The caller gets no result: success is ignored, and a failure is only logged.
        ImRepository.getInstance().shareHost(null, tids.toString(), anchorId, text, new ResultListener<ShareHostModel>() {
            @Override
            public void onSuccess(String url, ShareHostModel model) {
            }

            @Override
            public void onError(String url, String code, String message) {
                AppLogger.d(TAG, "sharehost failed " + code + " " + message);
            }
        });
    }

    /**
     * Sends a text to the user. exInfo is the greeting flag ("1" for a say-hello text) and
     * sourceTag goes out as the translation language. Progress and result arrive on
     * events.messages under the message's extra id.
     */
    public void sendTextMessage(String fromUid, UserInfo to, String content, String sourceTag, String exInfo) {
        // newMessage takes the next extra id, which every later event for this message carries.
        Message msg = newMessage(fromUid, to, Message.TYPE_TEXT);
        msg.setText(content);
        // The greeting flag is kept on the message as text1, so it stays with the message in the
        // chat list.
        msg.setText1(exInfo);
        // The sending event is posted before the request starts, so the chat can show the row at
        // once and then update it from sendResult.
        postMessage(Message.STATUS_SENDING, msg, to, null, "", "");
        ImRepository.getInstance().sendTextMessage(null, to.uid, content, sourceTag, exInfo, sendResult(msg, to));
    }

    /**
     * A text with neither greeting flag nor translation language.
     */
    public void sendPlainMessage(String fromUid, UserInfo to, String content) {
        Message msg = newMessage(fromUid, to, Message.TYPE_TEXT);
        msg.setText(content);
        postMessage(Message.STATUS_SENDING, msg, to, null, "", "");
        // Passing null for both sourceTag and exInfo is what separates this from sendTextMessage.
        ImRepository.getInstance().sendTextMessage(null, to.uid, content, null, null, sendResult(msg, to));
    }

    /**
     * Uploads the picture, then sends it as an img message.
     */
    public void sendImage(String fromUid, UserInfo to, String imgPath) {
        // The picture stays on the message as a local path, and imgurl is only filled after the
        // upload.
        Message msg = newMessage(fromUid, to, Message.TYPE_IMG);
        msg.setImgPath(imgPath);
        postMessage(Message.STATUS_SENDING, msg, to, null, "", "");
        // Nothing goes to the server until the upload succeeds; an upload failure ends with a
        // failed-status event.
        uploadAndSend(msg, to, imgPath);
    }

    /**
     * Any file that is not a picture goes out as a video message, after the upload.
     */
    public void sendOtherFile(String fromUid, UserInfo to, String filePath) {
        // Any file path given here is typed as a video and kept in videoPath.
        Message msg = newMessage(fromUid, to, Message.TYPE_VIDEO);
        msg.setVideoPath(filePath);
        postMessage(Message.STATUS_SENDING, msg, to, null, "", "");
        uploadAndSend(msg, to, filePath);
    }

    /**
     * Sends a failed message again. Its row moves to status 2 (sending again); a file that never
     * reached the server is uploaded first.
     */
    public void resendMessage(UserInfo to, Message msg, String sourceTag, String exInfo) {
        // Gives a fresh id to a message that has none, so its events can be matched to one row;
        // for example, with nextExtraId at 7, a message that has 0 gets 7 and the counter moves to
        // 8. A message that already has an id keeps it.
        if (msg.getExtraId() == 0) {
            msg.setExtraId(nextExtraId++);
        }
        // Status 2 is written as a plain number here and in uploadAndSend.
        postMessage(2, msg, to, null, "", "");
        String type = msg.getType();
        // An img or video message is only uploaded again when it has no server URL. Once the URL
        // is set, it goes straight to sendToServer.
        if (Message.TYPE_IMG.equals(type) && TextUtils.isEmpty(msg.getImgurl())) {
            uploadAndSend(msg, to, msg.getImgPath());
        } else if (Message.TYPE_VIDEO.equals(type) && TextUtils.isEmpty(msg.getVideoUrl())) {
            uploadAndSend(msg, to, msg.getVideoPath());
        } else {
            // Text and emoji messages, and media that already have a URL. sourceTag and exInfo
            // only matter for text.
            sendToServer(msg, to, sourceTag, exInfo);
        }
    }

    /**
     * Sends a gift in a private chat (/pmsg/sendgift). The gift message shows in the chat, and the
     * callback gets the balance read afterwards.
     */
    public void sendGift(String fromUid, final UserInfo to, String giftId, int count, final GiftSendCallback callback) {
        // The gift request goes to ImRepository.sendGift. The chat event and the balance read only
        // happen after it succeeds.
        ImRepository.getInstance().sendGift(null, to.uid, giftId, count, new ResultListener<SendGiftRetModel>() {
            @Override
            public void onSuccess(String url, SendGiftRetModel model) {
                // A new extra id matches no listed message, so the chat inserts the gift.
                UserMessage sent = new UserMessage();
                // The gift goes out already marked STATUS_SENT with the server's message data, and
                // no sending event comes before it.
                sent.status = Message.STATUS_SENT;
                sent.extra = nextExtraId++;
                sent.msg = model.data;
                sent.uid = to.uid;
                sent.name = to.nick;
                events.messages.post(sent);
                // The balance is read after the gift was posted to the chat, so a failed balance
                // read still leaves the gift in the chat while the callback gets onError.
                BalanceRepository.getInstance().loadBalance(null, new ResultListener<BalanceModel>() {
                    @Override
                    public void onSuccess(String url, BalanceModel balance) {
                        int coins;
                        try {
                            // The balance text is parsed as a double and then truncated; for
                            // example "120.7" gives 120. A null value (NullPointerException) or
                            // non-numeric text (NumberFormatException) is caught and gives 0.
                            coins = (int) Double.parseDouble(balance.getData());
                        } catch (RuntimeException e) {
                            coins = 0;
                        }
                        if (callback != null) {
                            callback.onSuccess(coins);
                        }
                    }

                    @Override
                    public void onError(String url, String code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
            }

            @Override
            public void onError(String url, String code, String message) {
                // A refused gift posts nothing to the chat and reads no balance.
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * uid and tid are both the other user, so the message is listed under that conversation, and
     * fid is the sender.
     */
    private Message newMessage(String fromUid, UserInfo to, String type) {
        Message msg = new Message();
        msg.setExtraId(nextExtraId++);
        msg.setUid(to.uid);
        msg.setFid(fromUid);
        msg.setTid(to.uid);
        msg.setType(type);
        msg.setStatus(Message.STATUS_SENDING);
        // addtime is in whole seconds, with the milliseconds cut off; for example 12345 ms gives
        // 12.
        msg.setAddtime(System.currentTimeMillis() / 1000);
        return msg;
    }

    /**
     * Shared by first sends and resends of img and video messages. The "chat" argument goes to
     * OssUploader2 unchanged.
     */
    private void uploadAndSend(final Message msg, final UserInfo to, String path) {
        OssUploader2.getInstance().upload(context, path, "chat", new OssUploadListener() {
            @Override
            public void onSuccess(String objectKey, String url, String requestId) {
                // Anything that is not an img type stores its URL as a video URL, matching
                // sendOtherFile's choice.
                if (Message.TYPE_IMG.equals(msg.getType())) {
                    msg.setImgurl(url);
                } else {
                    msg.setVideoUrl(url);
                }
                // The upload finished, so the row moves to status 2 before the send request; the
                // final status then comes from sendResult.
                postMessage(2, msg, to, null, "", "");
                // After an upload, no sourceTag or exInfo is passed, since these only matter for
                // text.
                sendToServer(msg, to, null, null);
            }

            @Override
            public void onFailure(String message, String requestId) {
                // The upload's own message becomes errMsg, and errCode stays empty, so no server
                // code is attached.
                postMessage(Message.STATUS_FAIL, msg, to, null, "", message);
            }

            @Override
            public void onProgress(float progress, String requestId) {
            }
        });
    }

    /**
     * Picks the ImRepository call by the message type. Any type other than img, video or emoji
     * goes out as text with sourceTag and exInfo.
     */
    private void sendToServer(Message msg, UserInfo to, String sourceTag, String exInfo) {
        String type = msg.getType();
        if (Message.TYPE_IMG.equals(type)) {
            ImRepository.getInstance().sendImageMessage(null, to.uid, msg.getImgurl(), sendResult(msg, to));
        } else if (Message.TYPE_VIDEO.equals(type)) {
            ImRepository.getInstance().sendVideoMessage(null, to.uid, msg.getVideoUrl(), sendResult(msg, to));
        } else if (Message.TYPE_EMOJI.equals(type)) {
            ImRepository.getInstance().sendEmojiMessage(null, to.uid, msg.getEmoji(), sendResult(msg, to));
        } else {
            ImRepository.getInstance().sendTextMessage(null, to.uid, msg.getText(), sourceTag, exInfo, sendResult(msg, to));
        }
    }

    /**
     * Status 6 with the server's copy; 5 when the request did not get through, 4 when the server
     * refused it.
     */
    private ResultListener<UserMessageModel> sendResult(final Message msg, final UserInfo to) {
        // Each call makes a new listener tied to one message, so concurrent sends report against
        // their own rows.
        return new ResultListener<UserMessageModel>() {
            @Override
            public void onSuccess(String url, UserMessageModel model) {
                // Only a success carries the server's copy in the event's msg; the other events
                // built by postMessage leave it null.
                postMessage(Message.STATUS_SENT, msg, to, model.data, "", "");
            }

            @Override
            public void onError(String url, String code, String message) {
                // Network and data-source codes count as not sent (STATUS_FAIL); any other code
                // means the server answered and refused (STATUS_FAIL_SERVER).
                boolean lost = NetConstants.NETWORK_ERROR_CODE.equals(code) || NetConstants.DATASOURCE_ERROR_CODE.equals(code);
                postMessage(lost ? Message.STATUS_FAIL : Message.STATUS_FAIL_SERVER, msg, to, null, code, message);
            }
        };
    }

    /**
     * Every private-chat progress event is built here, keyed by the message's extra id. It also
     * carries the local message as sendMsg and the other user's uid and nick.
     */
    private void postMessage(int status, Message msg, UserInfo to, _Message server, String errCode, String errMsg) {
        UserMessage event = new UserMessage();
        event.status = status;
        event.extra = msg.getExtraId();
        event.sendMsg = msg;
        event.msg = server;
        event.uid = to.uid;
        event.name = to.nick;
        // A null code or message becomes "", so observers can read errCode and errMsg without
        // checking for null.
        event.errCode = errCode == null ? "" : errCode;
        event.errMsg = errMsg == null ? "" : errMsg;
        events.messages.post(event);
    }

    /** The events of one room, created on first use and kept. */
    public RoomSocket getRoom(String roomId) {
        // A null room id maps to the empty key, so null and "" share one RoomSocket.
        String key = roomId == null ? "" : roomId;
        RoomSocket room = rooms.get(key);
        // Created on first use, even when only an incoming event asked for it, and kept in the map
        // from then on.
        if (room == null) {
            room = new RoomSocket();
            rooms.put(key, room);
        }
        return room;
    }

    /**
     * getRoomSocket, getRoomEvents and getChannel all return the same object as getRoom for the
     * same id.
     */
    public RoomSocket getRoomSocket(String roomId) {
        return getRoom(roomId);
    }

    public RoomSocket getRoomEvents(String roomId) {
        return getRoom(roomId);
    }

    public RoomSocket getChannel(String roomId) {
        return getRoom(roomId);
    }

    /**
     * The same object as stateLiveData, typed as read-only LiveData so callers of this method
     * cannot set the state.
     */
    public LiveData<SocketState> getStateLive() {
        return stateLiveData;
    }

    public MutableLiveData<SocketState> getStateLiveData() {
        return stateLiveData;
    }

    /** The IM transport, null until the first login or room call. */
    public SocketManager getSocket() {
        // Returns the field without creating the transport, unlike manager().
        return socket;
    }

    /**
     * The RoomSocketClient singleton, which holds the server settings shown on the network status
     * screen.
     */
    public RoomSocketClient getCustomSocket() {
        return RoomSocketClient.getInstance();
    }

    /** The last received texts, oldest first. */
    public List<String> getRecentMessages() {
        // Copying means a caller's list does not change as more texts arrive.
        return new ArrayList<>(recentMessages);
    }

    /**
     * Creates the RongIMSocketManager singleton on the first call and keeps it, so every login and
     * room call goes through the same transport.
     */
    private SocketManager manager() {
        if (socket == null) {
            socket = RongIMSocketManager.getInstance();
        }
        return socket;
    }

    /**
     * Called by the IM transport with the text of every received message. Texts that are not an
     * event envelope are logged and dropped.
     */
    public void onMessageReceived(String text, boolean offline) {
        // Every text is stored before parsing, so texts that are not events still show up in
        // getRecentMessages. The 51st text drops the oldest, keeping 50.
        recentMessages.add(text);
        if (recentMessages.size() > RECENT_MAX) {
            recentMessages.removeFirst();
        }
        JsonObject envelope;
        try {
            // Malformed JSON throws JsonSyntaxException, a JsonParseException, and valid JSON that
            // is not an object, such as "42" or an array, makes getAsJsonObject throw
            // IllegalStateException; both are caught below.
            envelope = JsonParser.parseString(text).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            AppLogger.d(TAG, "not an event: " + text);
            return;
        }
        // string() turns a missing key into "", so the switches below get "" instead of null; a
        // switch on a null String would throw NullPointerException.
        String type = string(envelope, "type");
        String action = string(envelope, "action");
        String channel = string(envelope, "channel");
        JsonElement body = envelope.get("body");
        switch (type) {
            case "room":
                // The room's RoomSocket is created on first use, even when nobody is watching that
                // room yet.
                dispatchRoom(getRoom(channel), channel, action, body);
                break;
            case "global":
                // The channel is still passed on, because dispatchRoom gives it to the gift
                // handler as the stream id.
                dispatchRoom(globalChannel, channel, action, body);
                break;
            case "pk":
                // Only pk events get the raw text, which dispatchPk adds to the body.
                dispatchPk(getRoom(channel).pk, action, body, text);
                break;
            case "party":
                // Party events for a channel reach that room's party hub.
                dispatchParty(getRoom(channel).party, action, body);
                break;
            case "slot":
                // Slot and videoCall events ignore channel: they go to slotEvents and dispatcher,
                // which are not tied to any room.
                dispatchSlot(action, body);
                break;
            case "videoCall":
                dispatchVideoCall(action, body);
                break;
            case "user":
                dispatchUser(action, body);
                break;
            default:
                AppLogger.d(TAG, "unhandled event " + type + "/" + action);
                break;
        }
    }

    /**
     * The same method serves a single room and the global channel; only the RoomSocket passed in
     * differs.
     */
    private void dispatchRoom(RoomSocket room, String channel, String action, JsonElement body) {
        switch (action) {
            case "roomMessage":
                emit(room.roomMessage, RoomMessage.class, body);
                break;
            case "roomGift": {
                emit(room.roomGift, RoomGift.class, body);
                // A second copy goes to the animations: the combo handler changes the one it keeps.
                RoomGift gift = parse(body, RoomGift.class);
                // A null or malformed body gives nothing to animate. The emit above has already
                // skipped posting in that case too.
                if (gift == null) {
                    break;
                }
                // With a handler set, the gift goes only to the handler; giftEvent is posted here
                // only when no handler is set.
                if (giftHandler != null) {
                    giftHandler.onRoomGift(channel, gift);
                } else {
                    room.giftEvent.post(gift);
                }
                break;
            }
            case "roomEnter":
                emit(room.roomEnter, RoomEnter.class, body);
                break;
            case "roomLeave":
                // A leave event is read with the same RoomEnter model as an enter, but goes to a
                // separate event.
                emit(room.roomLeave, RoomEnter.class, body);
                break;
            case "roomFollow":
                emit(room.roomFollow, RoomFollow.class, body);
                break;
            case "roomShare":
                emit(room.roomShare, RoomShare.class, body);
                break;
            case "roomSystemMessage":
                emit(room.roomSystemMessage, RoomSystemMessage.class, body);
                break;
            case "roomAddAdmin":
                emit(room.roomAddAdmin, RoomAddAdmin.class, body);
                break;
            case "roomRevokeAdmin":
                emit(room.roomRevokeAdmin, RoomRevokeAdmin.class, body);
                break;
            case "roomForbid":
                emit(room.roomForbid, RoomForbid.class, body);
                break;
            case "roomUnForbid":
                emit(room.unForbidEvent, RoomUnForbid.class, body);
                break;
            case "roomNumber":
                emit(room.roomNumberEvent, RoomNumber.class, body);
                break;
            case "roomStatus":
                emit(room.roomStatusEvent, RoomStatus.class, body);
                break;
            case "roomSwitch":
                emit(room.roomSwitchEvent, RoomSwitch.class, body);
                break;
            case "forbidRoom":
                // This body is not parsed: observers get its JSON text as is, or "" when there is
                // no body.
                room.forbidRoomEvent.post(body == null ? "" : body.toString());
                break;
            case "warnNotice":
                emit(room.warnNoticeEvent, WarnRoomHostNotice.class, body);
                break;
            case "flyChat":
                emit(room.flyChatEvent, RoomFlyChat.class, body);
                break;
            case "guard":
                // The guard event is also reachable as guardEvent and guardMessages.
                emit(room.guard, Guard.class, body);
                break;
            case "balance":
                emit(room.balanceData, Balance.class, body);
                break;
            case "luckyCoins":
                emit(room.luckyCoins, BlastLuckyCoinsModel.class, body);
                break;
            case "unifo":
                // room.userInfoEvent is the same ImEvent as pk.unifo, so a room "unifo" and a pk
                // "unifo" reach the same observers.
                emit(room.userInfoEvent, ZjUnifoBean.class, body);
                break;
            case "bannerGift":
                emit(room.bannerGift, RoomBannerGift.class, body);
                break;
            case "template":
                // Without a parser (no room screen open) template messages are not shown.
                if (templateParser != null && body != null) {
                    // The parser gets the body's JSON text and decides the item; a null result
                    // posts nothing.
                    MsgConfigModel.Item item = templateParser.parse(body.toString());
                    if (item != null) {
                        room.msgConfig.post(item);
                    }
                }
                break;
            default:
                AppLogger.d(TAG, "unhandled room event " + action);
                break;
        }
    }

    /**
     * PK models get the whole received text as __rawMsg, which PkStateManager reports.
     */
    private void dispatchPk(PkEvents pk, String action, JsonElement body, String raw) {
        // Only an object body is copied. The deep copy keeps the envelope's own body unchanged
        // while __rawMsg is added; array and primitive bodies are passed on as they are. For
        // example, a body {"a":1} becomes {"a":1,"__rawMsg":"<the whole received text>"}.
        if (body != null && body.isJsonObject()) {
            JsonObject copy = body.getAsJsonObject().deepCopy();
            copy.addProperty("__rawMsg", raw);
            body = copy;
        }
        switch (action) {
            case "apply":
                emit(pk.apply, PKApply.class, body);
                break;
            case "response":
                emit(pk.response, PKResponse.class, body);
                break;
            case "applyCancel":
                emit(pk.applyCancel, PKApplyCancel.class, body);
                break;
            case "joinsw":
                emit(pk.joinsw, PKJoinsw.class, body);
                break;
            case "joinError":
                emit(pk.joinError, PKJoinError.class, body);
                break;
            case "start":
                emit(pk.start, PKStart.class, body);
                break;
            case "score":
                emit(pk.score, PkScoreNotice.class, body);
                break;
            case "stage":
                emit(pk.stage, PkStageModel.class, body);
                break;
            // stage, stageSecond and stageThird read the same PkStageModel and differ only in
            // which event gets it.
            case "stageSecond":
                emit(pk.stageSecond, PkStageModel.class, body);
                break;
            case "stageThird":
                emit(pk.stageThird, PkStageModel.class, body);
                break;
            case "cut":
                emit(pk.cut, PkCutModel.class, body);
                break;
            case "unifo":
                emit(pk.unifo, ZjUnifoBean.class, body);
                break;
            case "finish":
                emit(pk.finish, PkFinishModel.class, body);
                break;
            default:
                AppLogger.d(TAG, "unhandled pk event " + action);
                break;
        }
    }

    /**
     * The hub belongs to the room named by the envelope's channel, through getRoom.
     */
    private void dispatchParty(ImEventHub party, String action, JsonElement body) {
        switch (action) {
            case "partyApply":
                emit(party.applyEvent, PartyApply.class, body);
                break;
            case "partyCancel":
                // A withdrawn request's body is read as a UserInfo, not a party model.
                emit(party.cancelApplyEvent, UserInfo.class, body);
                break;
            case "partyApplyResponse":
                emit(party.partyApplyResponse, PartyApplyResponse.class, body);
                break;
            case "partyControl":
                emit(party.partyControl, PartyControl.class, body);
                break;
            case "partyControlled":
                emit(party.partyControlled, PartyControlled.class, body);
                break;
            case "partyScore":
                emit(party.partyScore, PartyScoreNotice.class, body);
                break;
            case "partyUserList":
                emit(party.partyUserList, PartyUserList.class, body);
                break;
            default:
                AppLogger.d(TAG, "unhandled party event " + action);
                break;
        }
    }

    /**
     * Slot broadcasts go to the client's single slotEvents, whatever channel the envelope named.
     */
    private void dispatchSlot(String action, JsonElement body) {
        switch (action) {
            case "blastGift":
                emit(slotEvents.blastGift, BlastBroadcastGiftModel.class, body);
                break;
            case "luckyBroadcast":
                emit(slotEvents.luckyBroadcast, LuckyBroadcastModel.class, body);
                break;
            default:
                AppLogger.d(TAG, "unhandled slot event " + action);
                break;
        }
    }

    private void dispatchVideoCall(String action, JsonElement body) {
        // Every call event goes to the one VideoCallEvents held by dispatcher; the channel plays
        // no part.
        VideoCallEvents call = dispatcher.videoCall;
        switch (action) {
            case "call":
                emit(call.call, CallModel.class, body);
                break;
            case "agree":
                emit(call.agree, AgreeModel.class, body);
                break;
            case "reject":
                emit(call.reject, RejectModel.class, body);
                break;
            case "cancel":
                emit(call.cancel, CancelModel.class, body);
                break;
            case "enterSuccess":
                emit(call.enterSuccess, EnterCallSuccessModel.class, body);
                break;
            case "enterFail":
                emit(call.enterFail, EnterCallFailModel.class, body);
                break;
            case "quit":
                emit(call.quit, QuitModel.class, body);
                break;
            case "pay":
                emit(call.pay, PayModel.class, body);
                break;
            default:
                AppLogger.d(TAG, "unhandled videoCall event " + action);
                break;
        }
    }

    /**
     * Events addressed to this user: level-ups, incoming private messages and chat reload
     * requests.
     */
    private void dispatchUser(String action, JsonElement body) {
        switch (action) {
            case "levelUp":
                emit(dispatcher.levelUp, UserLevelUp.class, body);
                break;
            case "message": {
                // A null or malformed body drops the message without posting anything.
                _Message message = parse(body, _Message.class);
                if (message == null) {
                    break;
                }
                UserMessage received = new UserMessage();
                // Incoming messages are posted with STATUS_RECEIVED, and uid is the sender's fid,
                // so the message belongs to the conversation with the sender.
                received.status = Message.STATUS_RECEIVED;
                received.msg = message;
                received.uid = message.fid;
                // The nick comes from the body next to the message fields, and is "" when the body
                // has no nick or is not an object.
                received.name = body.isJsonObject() ? string(body.getAsJsonObject(), "nick") : "";
                events.messages.post(received);
                break;
            }
            case "reload":
                // The reload body goes on as JSON text, or "" when there is none; it is not
                // parsed.
                events.reloads.post(body == null ? "" : body.toString());
                break;
            default:
                AppLogger.d(TAG, "unhandled user event " + action);
                break;
        }
    }

    /**
     * A missing key and a JSON null both give "", and a number comes back as its text; for
     * example, 123 gives "123".
     */
    private static String string(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Reads the body as the model; a missing or malformed body gives null.
     */
    private static <T> T parse(JsonElement body, Class<T> cls) {
        // A missing body and an explicit JSON null both give null without calling Gson.
        if (body == null || body.isJsonNull()) {
            return null;
        }
        try {
            // Gson's JsonSyntaxException is a JsonParseException, so a body that does not fit the
            // model is logged and gives null.
            return GsonManager.getInstance().gson.fromJson(body, cls);
        } catch (JsonParseException e) {
            AppLogger.d(TAG, "bad " + cls.getSimpleName() + ": " + body);
            return null;
        }
    }

    /**
     * Posts only a parsed value, so observers never receive null from an event routed through
     * here.
     */
    private static <T> void emit(ImEvent<T> event, Class<T> cls, JsonElement body) {
        T value = parse(body, cls);
        if (value != null) {
            event.post(value);
        }
    }

    /**
     * The IM connection's state, as RongIMSocketManager and login post it.
     */
    public static class SocketState {
        /** 0 before anything happened; 2 once the IM connection reported a result or a change. */
        public int state;
        /**
         * Set from the connected argument; the no-argument constructor leaves it false.
         */
        public boolean connected;
        /** Same as connected. */
        public boolean success;
        /** 0 when fine, else the error code (-1 token refused, -2 connection lost, or the server's). */
        public int code;
        /**
         * The message given with the state, or "" for none.
         */
        public String message = "";
        /** The error code as it was given, also when it is not a number. */
        public String detail = "";
        /** Set when no user is logged in: the state is expected then and not reported. */
        public boolean suppressed;
        /**
         * host, port and retryCount are copies taken when the state is made; later changes on the
         * client do not change a state already posted.
         */
        public String host = "";
        public int port;
        public int retryCount;

        public SocketState() {
        }

        /**
         * The code is parsed after trimming; for example " -2 " gives code -2 and detail " -2 ",
         * "E12" gives code -1 and detail "E12", and null or "" leaves code 0 and detail "".
         */
        public SocketState(int state, boolean connected, String code, String message) {
            this.state = state;
            this.connected = connected;
            this.success = connected;
            this.detail = code == null ? "" : code;
            this.message = message == null ? "" : message;
            if (!TextUtils.isEmpty(code)) {
                try {
                    this.code = Integer.parseInt(code.trim());
                } catch (NumberFormatException e) {
                    // Any non-numeric code becomes -1, so code alone cannot tell a refused token
                    // from an unparsable code; detail keeps the original text.
                    this.code = -1;
                }
            }
            SocketClient client = getInstance();
            // The client's fields are read through getInstance, so this constructor works wherever
            // a state is built, and takes the client's values at that moment.
            this.suppressed = !client.loggedIn;
            this.host = client.host;
            this.port = client.port;
            this.retryCount = client.retryCount;
        }
    }

    /**
     * An IM event. Observers added without an owner stay until removed; those added with an owner
     * hear events only while it is at least started, and are removed when it is destroyed.
     * Observers are called at once, on the posting (main) thread. Several method names do the same.
     */
    public static class ImEvent<T> {
        /**
         * CopyOnWriteArrayList lets observers be removed while post is looping, for example on
         * ON_DESTROY. The loop walks a snapshot, so an entry removed partway through a post may
         * still get that post's value if its lifecycle check passes.
         */
        private final List<Entry> entries = new CopyOnWriteArrayList<>();

        /**
         * This method and subscribe, subscribeForever, observe and observeForever with one
         * argument are the same add(null, observer): no lifecycle check, kept until removed.
         */
        public void addObserver(Observer<? super T> observer) {
            add(null, observer);
        }

        public void subscribe(Observer<? super T> observer) {
            add(null, observer);
        }

        public void subscribeForever(Observer<? super T> observer) {
            add(null, observer);
        }

        public void observe(Observer<? super T> observer) {
            add(null, observer);
        }

        public void observeForever(Observer<? super T> observer) {
            add(null, observer);
        }

        /**
         * This method and observeEvent are the same add with an owner.
         */
        public void subscribe(LifecycleOwner owner, Observer<? super T> observer) {
            add(owner, observer);
        }

        public void observeEvent(LifecycleOwner owner, Observer<? super T> observer) {
            add(owner, observer);
        }

        /**
         * Matches by identity, not equals. An owner-bound entry is also detached from its
         * lifecycle, so no later ON_DESTROY reaches it.
         */
        public void removeObserver(Observer<? super T> observer) {
            for (Entry entry : entries) {
                if (entry.observer == observer) {
                    entries.remove(entry);
                    if (entry.owner != null) {
                        entry.owner.getLifecycle().removeObserver(entry);
                    }
                }
            }
        }

        public void unsubscribe(Observer<? super T> observer) {
            removeObserver(observer);
        }

        /**
         * No value is stored. An observer added later gets nothing earlier, and an owner-bound
         * observer below STARTED misses the value entirely instead of receiving it when it starts.
         */
        public void post(T value) {
            for (Entry entry : entries) {
                if (entry.owner == null || entry.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    entry.observer.onChanged(value);
                }
            }
        }

        /**
         * Another name for post.
         */
        public void dispatch(T value) {
            post(value);
        }

        /**
         * A null observer is ignored. An observer already present stays with its first
         * registration, even if added again with another owner, and an owner that is already
         * destroyed adds nothing.
         */
        private void add(LifecycleOwner owner, Observer<? super T> observer) {
            if (observer == null) {
                return;
            }
            for (Entry entry : entries) {
                if (entry.observer == observer) {
                    return;
                }
            }
            if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            Entry entry = new Entry(owner, observer);
            entries.add(entry);
            if (owner != null) {
                // The entry watches the owner's lifecycle so that it can remove itself on
                // ON_DESTROY.
                owner.getLifecycle().addObserver(entry);
            }
        }

        /**
         * Holds the observer with its optional owner, and acts as that owner's lifecycle observer.
         */
        private class Entry implements LifecycleEventObserver {
            final LifecycleOwner owner;
            final Observer<? super T> observer;

            Entry(LifecycleOwner owner, Observer<? super T> observer) {
                this.owner = owner;
                this.observer = observer;
            }

            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Only ON_DESTROY acts: a stopped owner keeps its entry and is simply skipped by
                // post's state check until it starts again.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeObserver(observer);
                }
            }
        }
    }

    /** The events of one room (or of the global channel). Several fields name the same event. */
    public static class RoomSocket {
        /**
         * Every field is fixed when the RoomSocket is made, and alias fields share an ImEvent, so
         * observers added through either name hear the same events.
         */
        public final ImEvent<RoomMessage> roomMessage = new ImEvent<>();
        /** Every gift as it arrives, for the chat list. */
        public final ImEvent<RoomGift> roomGift = new ImEvent<>();
        /** Gifts to animate and count, after the gift handler merged combos. */
        public final ImEvent<RoomGift> giftEvent = new ImEvent<>();
        /**
         * Same ImEvent as giftEvent.
         */
        public final ImEvent<RoomGift> giftDispatcher = giftEvent;
        public final ImEvent<RoomEnter> roomEnter = new ImEvent<>();
        /**
         * Same ImEvent as roomEnter; roomLeave is a separate event.
         */
        public final ImEvent<RoomEnter> enterMessages = roomEnter;
        public final ImEvent<RoomEnter> roomLeave = new ImEvent<>();
        public final ImEvent<RoomFollow> roomFollow = new ImEvent<>();
        public final ImEvent<RoomShare> roomShare = new ImEvent<>();
        public final ImEvent<RoomSystemMessage> roomSystemMessage = new ImEvent<>();
        public final ImEvent<RoomAddAdmin> roomAddAdmin = new ImEvent<>();
        public final ImEvent<RoomAddAdmin> addAdminEvent = roomAddAdmin;
        public final ImEvent<RoomRevokeAdmin> roomRevokeAdmin = new ImEvent<>();
        public final ImEvent<RoomRevokeAdmin> revokeAdminEvent = roomRevokeAdmin;
        public final ImEvent<RoomForbid> roomForbid = new ImEvent<>();
        public final ImEvent<RoomForbid> forbidEvent = roomForbid;
        public final ImEvent<RoomUnForbid> unForbidEvent = new ImEvent<>();
        public final ImEvent<RoomNumber> roomNumberEvent = new ImEvent<>();
        public final ImEvent<RoomStatus> roomStatusEvent = new ImEvent<>();
        public final ImEvent<RoomSwitch> roomSwitchEvent = new ImEvent<>();
        /** The host's room was closed by the server; the value is the event body as text. */
        public final ImEvent<String> forbidRoomEvent = new ImEvent<>();
        public final ImEvent<WarnRoomHostNotice> warnNoticeEvent = new ImEvent<>();
        public final ImEvent<RoomFlyChat> flyChatEvent = new ImEvent<>();
        public final ImEvent<Guard> guard = new ImEvent<>();
        public final ImEvent<Guard> guardEvent = guard;
        public final ImEvent<Guard> guardMessages = guard;
        /** The user's coin balance changed. */
        public final ImEvent<Balance> balanceData = new ImEvent<>();
        public final ImEvent<BlastLuckyCoinsModel> luckyCoins = new ImEvent<>();
        /** Template messages, rendered by the TemplateParser. */
        public final ImEvent<MsgConfigModel.Item> msgConfig = new ImEvent<>();
        /** Gift banners; sent on the global channel. */
        public final ImEvent<RoomBannerGift> bannerGift = new ImEvent<>();
        /**
         * This room's pk events; dispatchPk posts to it for "pk" envelopes whose channel is this
         * room.
         */
        public final PkEvents pk = new PkEvents();
        /** A user's info changed; the same event as pk.unifo. */
        public final ImEvent<ZjUnifoBean> userInfoEvent = pk.unifo;
        /**
         * partyEventHub below is the same hub.
         */
        public final ImEventHub party = new ImEventHub();
        public final ImEventHub partyEventHub = party;
    }

    /**
     * One ImEvent per pk action that dispatchPk handles.
     */
    public static class PkEvents {
        public final ImEvent<PKApply> apply = new ImEvent<>();
        public final ImEvent<PKResponse> response = new ImEvent<>();
        public final ImEvent<PKApplyCancel> applyCancel = new ImEvent<>();
        public final ImEvent<PKJoinsw> joinsw = new ImEvent<>();
        public final ImEvent<PKJoinError> joinError = new ImEvent<>();
        public final ImEvent<PKStart> start = new ImEvent<>();
        public final ImEvent<PkScoreNotice> score = new ImEvent<>();
        public final ImEvent<PkStageModel> stage = new ImEvent<>();
        public final ImEvent<PkStageModel> stageSecond = new ImEvent<>();
        public final ImEvent<PkStageModel> stageThird = new ImEvent<>();
        public final ImEvent<PkCutModel> cut = new ImEvent<>();
        public final ImEvent<ZjUnifoBean> unifo = new ImEvent<>();
        public final ImEvent<PkFinishModel> finish = new ImEvent<>();
    }

    /** A room's party (multi-guest) events. */
    public static class ImEventHub {
        /** A user asks for a seat. */
        public final ImEvent<PartyApply> applyEvent = new ImEvent<>();
        /** A user withdrew the request. */
        public final ImEvent<UserInfo> cancelApplyEvent = new ImEvent<>();
        public final ImEvent<PartyApplyResponse> partyApplyResponse = new ImEvent<>();
        public final ImEvent<PartyControl> partyControl = new ImEvent<>();
        public final ImEvent<PartyControlled> partyControlled = new ImEvent<>();
        public final ImEvent<PartyScoreNotice> partyScore = new ImEvent<>();
        public final ImEvent<PartyUserList> partyUserList = new ImEvent<>();
    }

    /**
     * The second block of fields repeats the first under names ending in Event, sharing each
     * ImEvent.
     */
    public static class VideoCallEvents {
        public final ImEvent<CallModel> call = new ImEvent<>();
        public final ImEvent<AgreeModel> agree = new ImEvent<>();
        public final ImEvent<RejectModel> reject = new ImEvent<>();
        public final ImEvent<CancelModel> cancel = new ImEvent<>();
        public final ImEvent<EnterCallSuccessModel> enterSuccess = new ImEvent<>();
        public final ImEvent<EnterCallFailModel> enterFail = new ImEvent<>();
        public final ImEvent<QuitModel> quit = new ImEvent<>();
        public final ImEvent<PayModel> pay = new ImEvent<>();
        public final ImEvent<CallModel> callEvent = call;
        public final ImEvent<AgreeModel> agreeEvent = agree;
        public final ImEvent<RejectModel> rejectEvent = reject;
        public final ImEvent<CancelModel> cancelEvent = cancel;
        public final ImEvent<EnterCallSuccessModel> enterSuccessEvent = enterSuccess;
        public final ImEvent<EnterCallFailModel> enterFailEvent = enterFail;
        public final ImEvent<QuitModel> quitEvent = quit;
        public final ImEvent<PayModel> payEvent = pay;
    }

    /**
     * One instance lives in the client's dispatcher field, and dispatchVideoCall and dispatchUser
     * post to it.
     */
    public static class Dispatcher {
        public final VideoCallEvents videoCall = new VideoCallEvents();
        public final ImEvent<UserLevelUp> levelUp = new ImEvent<>();
    }

    /**
     * luckyEvent is another name for luckyBroadcast.
     */
    public static class SlotEvents {
        public final ImEvent<BlastBroadcastGiftModel> blastGift = new ImEvent<>();
        public final ImEvent<LuckyBroadcastModel> luckyBroadcast = new ImEvent<>();
        public final ImEvent<LuckyBroadcastModel> luckyEvent = luckyBroadcast;
    }

    /**
     * One instance, shared as events and messageCenter.
     */
    public static class MessageEvents {
        /** Private messages: our sends (status 1 created, 6 sent, 4/5 failed) and received ones (7). */
        public final ImEvent<UserMessage> messages = new ImEvent<>();
        public final ImEvent<UserMessage> incoming = messages;
        /** The open chat should reload from the server. */
        public final ImEvent<String> reloads = new ImEvent<>();
    }

    /**
     * Merges combo gifts before they reach RoomSocket.giftEvent (set by BaseLiveStreamActivity).
     */
    public interface GiftHandler {
        /**
         * streamId is the envelope's channel as received, also for gifts that arrived on the
         * global channel.
         */
        void onRoomGift(String streamId, RoomGift roomGift);
    }

    /**
     * Renders a template message's JSON with the room message templates; null when it cannot.
     */
    public interface TemplateParser {
        /**
         * Called with the template event's body as JSON text.
         */
        MsgConfigModel.Item parse(String content);
    }

    /**
     * onError is called when either the gift request or the balance read afterwards fails.
     */
    public interface GiftSendCallback {
        /** coins: the sender's balance after the gift. */
        void onSuccess(int coins);

        /**
         * The error code and message come from whichever of those two requests failed.
         */
        void onError(String errCode, String errMsg);
    }
}
