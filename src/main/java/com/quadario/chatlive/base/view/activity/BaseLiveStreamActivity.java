/*
 * Base activity for live rooms: it owns the LiveStreamConfig that view models receive through
 * getConfig, and on create it sets the config's application and installs a template parser and a
 * combo gift handler on the SocketClient singleton. The gift handler groups gifts by group id. A
 * group's first dispatch comes comboexpire + 1 seconds after its first gift or latest higher
 * combo, later gifts go out at once, and state is dropped comboexpire + 5 seconds after the last
 * gift.
 */
package com.quadario.chatlive.base.view.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.TemplateMsg;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.gson.GsonManager;
import com.quadario.chatlive.log.core.LogHelper;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.pk.PkStateManager;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libuikit.LanguageActivity;

import java.util.HashMap;

public class BaseLiveStreamActivity extends LanguageActivity {

    /**
     * Created with the activity, so each activity instance and its view models share a config of
     * their own.
     */
    protected LiveStreamConfig config = new LiveStreamConfig();

    /**
     * 支持提供给Fragment获取到ViewModel
     */
    public LiveStreamConfig getConfig() {
        return config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config.application = getApplication();
        registerTemplateParser();
        registerGiftListener();
    }


    /**
     * The PK manager is built only on the first call, with this same config object; later calls
     * change only streamId.
     */
    protected void setStreamId(String streamId) {
        config.streamId = streamId;
        if (config.pkManager == null) {
            config.pkManager = new PkStateManager(config);
        }
    }

    protected String getStreamId() {
        return config.streamId;
    }

    /**
     * 在进入某个房间时，需要将数据解析类进行注册，确保当前的房间socket数据正常解析
     */
    private void registerTemplateParser() {
        SocketClient.getInstance().setTemplateParser( new TemplateMsgParser());
    }

    private void registerGiftListener() {
        // A new listener is made on each onCreate, so its combo map starts empty.
        SocketClient.getInstance().setGiftHandler( new GiftComboListener());
    }



    private static class GiftComboListener implements SocketClient.GiftHandler {

        /**
         * Per-group buffer: senderId is filled with the stream id of the group's first gift, and
         * all later dispatches for the group use that room.
         */
        private static class ComboState {
            RoomGift gift;
            String senderId;
            Runnable giftTask;
            Runnable expireTask;
            long lastTime;
            /**
             * Becomes true when the delayed dispatch first runs; from then on, new gifts in the
             * group are dispatched immediately.
             */
            boolean flushed = false;

            public ComboState(RoomGift gift, String senderId, Runnable giftTask) {
                this.gift = gift;
                this.senderId = senderId;
                this.giftTask = giftTask;
            }
        }

        private HashMap<String, ComboState> combos = new HashMap<>();

        // 连击礼物先缓存，comboexpire+1秒后分发，comboexpire+5秒后清除状态
        @Override
        public void onRoomGift(String streamId, RoomGift roomGift) {
            // Gifts without a group id are dropped, not dispatched, and so are gifts whose id has
            // no entry in the session's gift list.
            if (TextUtils.isEmpty(roomGift.group_id)) {
                return;
            }
            GiftListModel.DataBean item = UserSessionManager.getInstance().getSessionInitializer().getGift(roomGift.giftid);
            if (item == null) {
                return;
            }
            // A non-positive combo window means no buffering: the gift goes straight to its room's
            // dispatcher.
            if (item.comboexpire <= 0) {
                SocketClient.getInstance().getRoom(streamId).giftDispatcher.dispatch(roomGift);
                return;
            }

            ComboState state = combos.get(roomGift.group_id);
            if (state != null) {
                long now = System.currentTimeMillis();
                state.lastTime = now;

                // Each gift in a live group restarts the expiry. With comboexpire 3, a gift at 0 s
                // schedules dispatch at 4 s and expiry at 8 s; a higher combo at 2 s moves them to
                // 6 s and 10 s.
                UserSessionManager.getInstance().getHandler().removeCallbacks(state.expireTask);
                state.expireTask = new ComboTimeoutTask(roomGift.group_id);
                UserSessionManager.getInstance().getHandler().postDelayed(state.expireTask, (item.comboexpire + 5) * 1000);

                // After the first dispatch, each new gift replaces the stored one and is sent at
                // once, whatever its combo count.
                if (state.flushed) {
                    state.gift = roomGift;
                    SocketClient.getInstance().getRoom(state.senderId).giftDispatcher.dispatch(state.gift);
                } else if (roomGift.combo > state.gift.combo) {
                    state.gift = roomGift;
                    UserSessionManager.getInstance().getHandler().removeCallbacks(state.giftTask);
                    state.giftTask = new ComboGiftTask(roomGift.group_id);
                    UserSessionManager.getInstance().getHandler().postDelayed(state.giftTask, (item.comboexpire + 1) * 1000);
                }

            } else {
                ComboGiftTask giftTask = new ComboGiftTask(roomGift.group_id);
                state = new ComboState(roomGift, streamId, giftTask);
                state.lastTime = System.currentTimeMillis();

                state.expireTask = new ComboTimeoutTask(roomGift.group_id);
                UserSessionManager.getInstance().getHandler().postDelayed(state.expireTask, (item.comboexpire + 5) * 1000);
                // The dispatch is due 4 seconds before expiry, so the state still exists when it
                // runs.
                UserSessionManager.getInstance().getHandler().postDelayed(giftTask, (item.comboexpire + 1) * 1000);

                combos.put(roomGift.group_id, state);
            }
        }

        private class ComboTimeoutTask implements Runnable{
            String groupId;

            @Override
            public void run() {
                // Once the group is removed, a later gift with the same group id starts a new
                // buffered group.
                combos.remove(groupId);
                LogHelper.log( "combo","CheckTimeoutCombo:" + groupId + "|" + combos.size());
            }

            ComboTimeoutTask(String groupId) {
                this.groupId = groupId;
            }
        }
        
        private class ComboGiftTask implements Runnable {
            String groupId;

            @Override
            public void run() {
                LogHelper.log("combo", "CheckGiftCombo:");
                ComboState state = combos.get(groupId);
                // If the state has already expired, nothing is sent.
                if (state != null) {
                    if (state.flushed) {
                        SocketClient.getInstance().getRoom(state.senderId).giftDispatcher.dispatch(state.gift);
                    } else {
                        // The single buffered dispatch carries the total, so a gift with combo 7
                        // is sent with count 7.
                        state.gift.count = state.gift.combo;
                        SocketClient.getInstance().getRoom(state.senderId).giftDispatcher.dispatch(state.gift);
                        state.flushed = true;
                    }
                }
            }

            ComboGiftTask(String groupId) {
                this.groupId = groupId;
            }
        }
    }

    public static class TemplateMsgParser implements SocketClient.TemplateParser {

        @Override
        public MsgConfigModel.Item parse(String content) {
            // A null message, a missing templateid, an unknown template or a template with no item
            // for the current language all fall through to the log and return null.
            TemplateMsg templateMsg = GsonManager.getInstance().fromJson(content, TemplateMsg.class);
            if (templateMsg != null) {
                String templateId = templateMsg.get("templateid");
                if (templateId != null) {
                    MsgConfigModel.Value msgExtValue = UserSessionManager.getInstance().getSessionInitializer().getMsgConfig().data.get(templateId);
                    if (msgExtValue != null) {
                        MsgConfigModel.Item item = msgExtValue.getItem((String) UserSessionManager.getInstance().getRepository().getLanguage().getValue());
                        if (item != null) {
                            // A copy is filled, so the shared config keeps its keys for the next message.
                            item = GsonManager.getInstance().fromJson(GsonManager.getInstance().gson.toJson(item), MsgConfigModel.Item.class);
                            for (int x = 0; x < item.body.dataX.size(); x++) {
                                MsgConfigModel.Item.BodyBean.DataBean itemX = item.body.dataX.get(x);
                                // A non-static entry holds a key of the message: an entry with
                                // value "name" takes the message's "name" field, or an empty
                                // string if the message has none. Entries with any other staticX
                                // keep their configured text.
                                if (itemX.staticX == 0) {
                                    itemX.value = templateMsg.get(itemX.value);
                                    if (itemX.value == null) {
                                        itemX.value = "";
                                    }
                                }
                            }
                            return item;
                        }
                    }
                }
            }
            AppLogger.print( "templatemsg", content);
            return null;
        }
    }
}
