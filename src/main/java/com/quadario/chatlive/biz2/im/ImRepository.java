/*
 * Turns each ImApi endpoint into a call that runs through a CallbackNetTask, so screens pass a
 * LifecycleOwner and a ResultListener and receive a parsed model or BaseResponse. Each public
 * method builds an anonymous task that overrides three methods. getDefaultUrl picks the base URL,
 * createCall creates an ImApi proxy from the Retrofit it is handed and builds the Call from the
 * captured arguments, and nextUrl returns a fixed four-digit code. The task is then handed off
 * with retry(). The sixteen codes lie between 1100 and 1115 and none repeats, though they do not
 * follow the order of the methods. Only the singleton is shared; the methods keep no state between
 * calls.
 */
package com.quadario.chatlive.biz2.im;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.im.IMTokenModel;
import com.quadario.chatlive.biz2.model.im.MsgListModel;
import com.quadario.chatlive.biz2.model.im.OnlineStatusModel;
import com.quadario.chatlive.biz2.model.im.RedDotListModel;
import com.quadario.chatlive.biz2.model.im.SendGiftRetModel;
import com.quadario.chatlive.biz2.model.im.ShareHostModel;
import com.quadario.chatlive.biz2.model.im.TransModel;
import com.quadario.chatlive.biz2.model.im.UserMessageModel;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Holds no per-request state, so one instance serves every screen; arguments live only in the
 * anonymous task each method creates.
 */
public class ImRepository {

    private static ImRepository instance;

    /**
     * Lazy creation with two null tests: the one outside the lock avoids synchronizing once the
     * instance exists, and the one inside the class lock stops two threads that both saw null from
     * each building a repository.
     */
    public static ImRepository getInstance() {
        if (instance == null) {
            synchronized (ImRepository.class) {
                if (instance == null) {
                    instance = new ImRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 发送文本消息
     */
    public void sendTextMessage(LifecycleOwner owner, String tid, String text, String translang, String isHello, ResultListener<UserMessageModel> listener) {
        // Forwards tid, text, translang and isHello untouched as the four form fields of
        // /pmsg/sendtext; isHello is a String, so the caller supplies its exact wire value.
        new CallbackNetTask<UserMessageModel>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<UserMessageModel> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).sendText(tid, text, translang, isHello);
            }

            // Code 1100 here; each method in this class returns its own distinct code, e.g.
            // sendImageMessage 1101 and sendVideoMessage 1113.
            @Override
            protected String nextUrl() {
                return "1100";
            }
        }.retry();
    }

    /**
     * 发送图片消息
     */
    public void sendImageMessage(LifecycleOwner owner, String tid, String img, ResultListener<UserMessageModel> listener) {
        // Sends only tid and img; the img value is passed through as the caller gave it, with no
        // upload or conversion in this method.
        new CallbackNetTask<UserMessageModel>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<UserMessageModel> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).sendImage(tid, img);
            }

            @Override
            protected String nextUrl() {
                return "1101";
            }
        }.retry();
    }

    /**
     * 发送视频消息
     */
    public void sendVideoMessage(LifecycleOwner owner, String tid, String video, ResultListener<UserMessageModel> listener) {
        // Always sends an empty string as the img field of /pmsg/sendvideo, so only tid and video
        // carry caller data; this method has no parameter for img.
        new CallbackNetTask<UserMessageModel>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<UserMessageModel> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).sendVideo(tid, "", video);
            }

            @Override
            protected String nextUrl() {
                return "1113";
            }
        }.retry();
    }

    /**
     * 发送表情消息
     */
    public void sendEmojiMessage(LifecycleOwner owner, String tid, String emoji, ResultListener<UserMessageModel> listener) {
        // Sends tid and emoji as the two form fields of /pmsg/sendemoji.
        new CallbackNetTask<UserMessageModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<UserMessageModel> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).sendEmoji(tid, emoji);
            }

            @Override
            protected String nextUrl() {
                return "1102";
            }
        }.retry();
    }

    /**
     * 推荐主播给其他人
     */
    public void shareHost(LifecycleOwner owner, String tids, String hostId, String message, ResultListener<ShareHostModel> listener) {
        // tids is one String sent as a single form field, so recommending a host to several
        // recipients means the caller has already joined their ids; message travels alongside
        // hostId.
        new CallbackNetTask<ShareHostModel>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<ShareHostModel> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).shareHost(tids, hostId, message);
            }

            @Override
            protected String nextUrl() {
                return "1114";
            }
        }.retry();
    }

    /**
     * 发送礼物
     */
    public void sendGift(LifecycleOwner owner, String tid, String giftId, int giftNum, ResultListener<SendGiftRetModel> listener) {
        // giftNum goes out as the integer giftnum field with no range check here, so zero or
        // negative counts reach the server unchanged.
        new CallbackNetTask<SendGiftRetModel>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<SendGiftRetModel> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).sendGift(tid, giftId, giftNum);
            }

            @Override
            protected String nextUrl() {
                return "1103";
            }
        }.retry();
    }

    /**
     * 获取聊天列表
     */
    public void getChatList(LifecycleOwner owner, int pageNo, int pageNum, ResultListener<ChatListModel> listener) {
        // pageNo and pageNum pass straight into the pageno and pagenum query parameters, so the
        // caller owns paging: pageNo 2 with pageNum 20 asks for pageno=2&pagenum=20.
        new CallbackNetTask<ChatListModel>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<ChatListModel> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).getChatList(pageNo, pageNum);
            }

            @Override
            protected String nextUrl() {
                return "1104";
            }
        }.retry();
    }

    /**
     * 获取聊天消息列表
     */
    public void getMsgList(LifecycleOwner owner, String tid, String msgId, int pageNo, int pageNum, ResultListener<MsgListModel> listener) {
        // Combines tid, msgId and the page pair in one GET on /pmsg/msglist; all four arguments
        // are forwarded unchanged as query parameters.
        new CallbackNetTask<MsgListModel>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<MsgListModel> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).getMsgList(tid, msgId, pageNo, pageNum);
            }

            @Override
            protected String nextUrl() {
                return "1105";
            }
        }.retry();
    }

    /**
     * 清除未读消息
     */
    public void cleanUnread(LifecycleOwner owner, String tid, ResultListener<BaseResponse> listener) {
        // A GET on /pmsg/cleanunread with tid as the only query parameter; the result is a bare
        // BaseResponse with no model of its own.
        new CallbackNetTask<BaseResponse>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).cleanUnread(tid);
            }

            @Override
            protected String nextUrl() {
                return "1106";
            }
        }.retry();
    }

    /**
     * 翻译消息
     */
    public void translateMessage(LifecycleOwner owner, String id, String text, String translang, ResultListener<TransModel> listener) {
        // Sends id, text and translang as the form fields of /pmsg/trans and reports the result as
        // a TransModel.
        new CallbackNetTask<TransModel>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<TransModel> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).translateMessage(id, text, translang);
            }

            @Override
            protected String nextUrl() {
                return "1107";
            }
        }.retry();
    }

    /**
     * 获取在线状态
     */
    public void getOnlineStatus(LifecycleOwner owner, String uids, ResultListener<OnlineStatusModel> listener) {
        // uids is sent as one form field, so any set of user ids is queried with a single POST
        // rather than one request per user.
        new CallbackNetTask<OnlineStatusModel>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<OnlineStatusModel> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).getOnlineStatus(uids);
            }

            @Override
            protected String nextUrl() {
                return "1108";
            }
        }.retry();
    }


    /**
     * 删除聊天
     */
    public void deleteChat(LifecycleOwner owner, String id, ResultListener<BaseResponse> listener) {
        // Posts id as the only form field of /pmsg/delchat and parses the reply as a BaseResponse.
        new CallbackNetTask<BaseResponse>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).deleteChat(id);
            }

            @Override
            protected String nextUrl() {
                return "1109";
            }
        }.retry();
    }

    /**
     * 查询当前账号下所有未取消的红点
     */
    public void getRedDotList(LifecycleOwner owner, ResultListener<RedDotListModel> Listener) {
        // The listener parameter is spelled Listener here but is passed to the task exactly as the
        // other methods pass theirs.
        new CallbackNetTask<RedDotListModel>(owner, Listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<RedDotListModel> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).getRedDotList();
            }

            @Override
            protected String nextUrl() {
                return "1110";
            }
        }.retry();
    }

    /**
     * 确认消息
     */
    public void ackMessages(LifecycleOwner owner, String msgIds, ResultListener<BaseResponse> listener) {
        // msgIds is a single string sent as the msgids form field, so a batch of messages is
        // confirmed in one POST.
        new CallbackNetTask<BaseResponse>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).ackMessages(msgIds);
            }

            @Override
            protected String nextUrl() {
                return "1115";
            }
        }.retry();
    }

    /**
     * 一键取消红点
     */
    public void cleanAllRedDots(LifecycleOwner owner, ResultListener<BaseResponse> listener) {
        // Takes no request arguments besides owner and listener; the GET on /dot/cleanall has no
        // query parameters.
        new CallbackNetTask<BaseResponse>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).cleanAllRedDots();
            }

            @Override
            protected String nextUrl() {
                return "1111";
            }
        }.retry();
    }

    /**
     * 获取IM token
     */
    public void getImToken(LifecycleOwner owner, ResultListener<IMTokenModel> listener) {
        new CallbackNetTask<IMTokenModel>(owner, listener) {

            // The only method in this class whose default URL is UrlConstants.urlC rather than
            // UrlConstants.baseUrl.
            @Override
            public String getDefaultUrl() {
                return UrlConstants.urlC;
            }

            @Override
            public Call<IMTokenModel> createCall(Retrofit retrofit) {
                return retrofit.create(ImApi.class).getImToken();
            }

            @Override
            protected String nextUrl() {
                return "1112";
            }
        }.retry();
    }
}
