/*
 * Wraps the LiveRoomApi Retrofit calls used by live rooms: starting and ending a stream, room,
 * host and user details, chat, float and notice messages, watch reports, rankings and PK data.
 * Every public method follows one pattern. An anonymous CallbackNetTask, tied to the caller's
 * LifecycleOwner, supplies the Retrofit call built from the method's arguments,
 * UrlConstants.baseUrl and a fixed code string, and is started at once with retry. Apart from its
 * lazily created single instance the class holds no state, so its methods can be called in any
 * order.
 */
package com.quadario.chatlive.biz2.api;

import android.os.Build;
import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.im.RoomUserInfo;
import com.quadario.chatlive.biz2.model.im.pk.PkEnterRoomInfo;
import com.quadario.chatlive.biz2.model.im.pk.PkRankListTop3Bean;
import com.quadario.chatlive.biz2.model.stream.EndStreamModel;
import com.quadario.chatlive.biz2.model.stream.FloatMsgListBean;
import com.quadario.chatlive.biz2.model.stream.FloatMsgNumModel;
import com.quadario.chatlive.biz2.model.stream.RankModel;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.biz2.model.stream.RoomSystemMsgModel;
import com.quadario.chatlive.biz2.model.stream.StartStreamModel;
import com.quadario.chatlive.biz2.model.stream.StreamHostCityModel;
import com.quadario.chatlive.biz2.model.stream.StreamHostMode;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Live room requests for hosts and viewers, sent through LiveRoomApi. Each method builds a one-off
 * CallbackNetTask and hands the result to the caller's ResultListener.
 */
public class EndStreamService {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile EndStreamService instance;

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private EndStreamService() {
    }

    public static EndStreamService getInstance() {
        // The first check takes no lock, so once the instance exists later calls return it without
        // synchronizing.
        if (instance == null) {
            synchronized (EndStreamService.class) {
                // Checked again under the lock: if two threads both saw null, only the first to
                // enter creates the object and the second gets the same one.
                if (instance == null) {
                    instance = new EndStreamService();
                }
            }
        }
        // Every call after the first returns this same object.
        return instance;
    }

    /**
     * Starts a stream of type lvtype ("live" or "party") at the host's place; the reply names where
     * to push.
     */
    public void startStream(LifecycleOwner owner, String ctcode, String country, String place, String title, String photo, String lvtype, ResultListener<StartStreamModel> listener) {
        // The anonymous task captures the method's arguments and is started by the retry call on
        // its closing line. Nothing here keeps a reference to it, and a second call builds a
        // second, independent task.
        new CallbackNetTask<StartStreamModel>(owner, listener) {
            @Override
            public Call<StartStreamModel> createCall(Retrofit retrofit) {
                // A new LiveRoomApi implementation is created from the task's Retrofit object each
                // time this runs. The six strings go to startLive in the order this method
                // received them.
                return retrofit.create(LiveRoomApi.class).startLive(ctcode, country, place, title, photo, lvtype);
            }

            @Override
            public String getDefaultUrl() {
                // Every request in this class uses UrlConstants.baseUrl as its default URL.
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // Each method returns its own code here, from 3003 in startStream rising by one
                // per method to 3018 in getPkEnterRoomInfo, so no two requests of this class share
                // one.
                return "3003";
            }
        }.retry();
    }

    /**
     * Ends the host's stream that started at startTime.
     */
    public void requestEndStream(LifecycleOwner owner, long startTime, ResultListener<EndStreamModel> listener) {
        new CallbackNetTask<EndStreamModel>(owner, listener) {
            @Override
            public Call<EndStreamModel> createCall(Retrofit retrofit) {
                // startTime is passed through unchecked; any value, zero included, reaches the
                // server as is.
                return retrofit.create(LiveRoomApi.class).endLive(startTime);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3004";
            }
        }.retry();
    }

    /**
     * Fetches the details of the room of hostId through getRoomInfo. userType is passed along
     * unchanged, and getSystemMessages sends the same pair.
     */
    public void requestRoomInfo(LifecycleOwner owner, String hostId, String userType, ResultListener<RoomInfoModel> listener) {
        new CallbackNetTask<RoomInfoModel>(owner, listener) {
            @Override
            public Call<RoomInfoModel> createCall(Retrofit retrofit) {
                return retrofit.create(LiveRoomApi.class).getRoomInfo(hostId, userType);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3005";
            }
        }.retry();
    }

    /**
     * Needs no arguments besides the owner and listener: the request is getAnchorInfo, and its
     * answer is read as a StreamHostMode.
     */
    public void getHostMode(LifecycleOwner owner, ResultListener<StreamHostMode> listener) {
        new CallbackNetTask<StreamHostMode>(owner, listener) {
            @Override
            public Call<StreamHostMode> createCall(Retrofit retrofit) {
                return retrofit.create(LiveRoomApi.class).getAnchorInfo();
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3006";
            }
        }.retry();
    }

    /**
     * Asks getHostCity, which takes no parameters, for a StreamHostCityModel.
     */
    public void getHostCity(LifecycleOwner owner, ResultListener<StreamHostCityModel> listener) {
        new CallbackNetTask<StreamHostCityModel>(owner, listener) {
            @Override
            public Call<StreamHostCityModel> createCall(Retrofit retrofit) {
                return retrofit.create(LiveRoomApi.class).getHostCity();
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3007";
            }
        }.retry();
    }

    /**
     * Sends a chat line to the room of hostId, with its translation.
     */
    public void sendRoomMessage(LifecycleOwner owner, String msg, String hostId, String transLang, ResultListener<BaseResponse> listener) {
        // sendRoomMessage, enterRoom, deleteMessage and reportLiveTask all get a plain
        // BaseResponse rather than a model of their own.
        new CallbackNetTask<BaseResponse>(owner, listener) {
            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                // msg, hostId and transLang go to sendMessage in the order received, with no check
                // for empty text.
                return retrofit.create(LiveRoomApi.class).sendMessage(msg, hostId, transLang);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3008";
            }
        }.retry();
    }

    /**
     * Sends a paid float message of kind fid to the room of hostId. Errno 106002 means the coins do
     * not suffice.
     */
    public void enterRoom(LifecycleOwner owner, String msg, String fid, String hostId, String transLang, ResultListener<BaseResponse> listener) {
        new CallbackNetTask<BaseResponse>(owner, listener) {
            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                // The request made is sendFloatMessage. msg, fid, hostId and transLang pass
                // through unchanged, and fid is the same kind id that requestFloatMsgNum takes.
                return retrofit.create(LiveRoomApi.class).sendFloatMessage(msg, fid, hostId, transLang);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3009";
            }
        }.retry();
    }

    /**
     * Sends the host's notice to their room.
     */
    public void deleteMessage(LifecycleOwner owner, String notice, ResultListener<BaseResponse> listener) {
        new CallbackNetTask<BaseResponse>(owner, listener) {
            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                // The request made is sendNotice, with the notice text as its only argument.
                return retrofit.create(LiveRoomApi.class).sendNotice(notice);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3010";
            }
        }.retry();
    }

    /**
     * Fetches system messages for the room of hostId, sent with the same hostId and userType pair
     * as requestRoomInfo.
     */
    public void getSystemMessages(LifecycleOwner owner, String hostId, String userType, ResultListener<RoomSystemMsgModel> listener) {
        new CallbackNetTask<RoomSystemMsgModel>(owner, listener) {
            @Override
            public Call<RoomSystemMsgModel> createCall(Retrofit retrofit) {
                return retrofit.create(LiveRoomApi.class).getSystemMessages(hostId, userType);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3011";
            }
        }.retry();
    }

    /**
     * Fetches user details from getUserInfo, looked up by the hostId given.
     */
    public void getRoomUserInfo(LifecycleOwner owner, String hostId, ResultListener<RoomUserInfo> listener) {
        new CallbackNetTask<RoomUserInfo>(owner, listener) {
            @Override
            public Call<RoomUserInfo> createCall(Retrofit retrofit) {
                return retrofit.create(LiveRoomApi.class).getUserInfo(hostId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3012";
            }
        }.retry();
    }

    /**
     * Reports that the user watched the room of hostId for time seconds, for the watch tasks.
     */
    public void reportLiveTask(LifecycleOwner owner, String hostId, String time, ResultListener<BaseResponse> listener) {
        new CallbackNetTask<BaseResponse>(owner, listener) {
            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                // time is a String passed to watchRoom without parsing, so the caller decides its
                // format.
                return retrofit.create(LiveRoomApi.class).watchRoom(hostId, time);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3013";
            }
        }.retry();
    }

    /**
     * Unlike the other methods here, fid comes before the owner. The result of getFloatMessageNum
     * for that fid comes back as a FloatMsgNumModel.
     */
    public void requestFloatMsgNum(String fid, LifecycleOwner owner, ResultListener<FloatMsgNumModel> listener) {
        new CallbackNetTask<FloatMsgNumModel>(owner, listener) {
            @Override
            public Call<FloatMsgNumModel> createCall(Retrofit retrofit) {
                return retrofit.create(LiveRoomApi.class).getFloatMessageNum(fid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3014";
            }
        }.retry();
    }

    /**
     * getFloatMessageList takes no parameters, and its answer is read as a FloatMsgListBean.
     */
    public void requestFloatMsgList(LifecycleOwner owner, ResultListener<FloatMsgListBean> listener) {
        new CallbackNetTask<FloatMsgListBean>(owner, listener) {
            @Override
            public Call<FloatMsgListBean> createCall(Retrofit retrofit) {
                return retrofit.create(LiveRoomApi.class).getFloatMessageList();
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3015";
            }
        }.retry();
    }

    /**
     * One page of the contribution ranking of the room of hostId, of type rankType, for the day
     * date (yyyyMMdd).
     */
    public void getRankList(LifecycleOwner owner, String hostId, String date, String rankType, int pageNo, int pageSize, ResultListener<RankModel> listener) {
        // pageNo and pageSize are not checked, so a zero or negative page goes to the server as
        // given.
        new CallbackNetTask<RankModel>(owner, listener) {
            @Override
            public Call<RankModel> createCall(Retrofit retrofit) {
                // The API takes the arguments in another order than this method does: rankType and
                // date come first, then hostId, then pageNo and pageSize.
                return retrofit.create(LiveRoomApi.class).getDevoteRank(rankType, date, hostId, pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3016";
            }
        }.retry();
    }

    /**
     * The PK scores and top senders of the PK in channelId.
     */
    public void fetchRankList(LifecycleOwner owner, String channelId, ResultListener<PkRankListTop3Bean> listener) {
        new CallbackNetTask<PkRankListTop3Bean>(owner, listener) {
            @Override
            public Call<PkRankListTop3Bean> createCall(Retrofit retrofit) {
                // The request made is getPkRankTop3, keyed only by the channel id.
                return retrofit.create(LiveRoomApi.class).getPkRankTop3(channelId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3017";
            }
        }.retry();
    }

    /**
     * What runs in the room of hostId (PK, party, lucky gift round), sent with the device model and
     * brand.
     */
    public void getPkEnterRoomInfo(LifecycleOwner owner, String hostId, ResultListener<PkEnterRoomInfo> listener) {
        new CallbackNetTask<PkEnterRoomInfo>(owner, listener) {
            @Override
            public Call<PkEnterRoomInfo> createCall(Retrofit retrofit) {
                // Build.MODEL and Build.BRAND are the device's platform constants, read when the
                // call is built and sent after hostId.
                return retrofit.create(LiveRoomApi.class).getTempActivity(hostId, Build.MODEL, Build.BRAND);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3018";
            }
        }.retry();
    }
}
