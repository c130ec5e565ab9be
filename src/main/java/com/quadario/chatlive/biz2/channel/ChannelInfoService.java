/*
 * Wraps the ChannelInfoApi Retrofit calls for party rooms. Each public method builds an anonymous
 * CallbackNetTask tied to the caller's LifecycleOwner and ResultListener. The task supplies the
 * Retrofit call made from the method's arguments, UrlConstants.baseUrl and a fixed code string,
 * and is started with retry. The codes run from 8002 to 8013, one per method, though not in the
 * order the methods appear. Apart from its lazily created single instance the class keeps no
 * state, so the requests can be sent in any order.
 */
package com.quadario.chatlive.biz2.channel;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.party.PartyApplyListModel;
import com.quadario.chatlive.biz2.model.party.PartyApplyModel;
import com.quadario.chatlive.biz2.model.party.PartyBooleanStateModel;
import com.quadario.chatlive.biz2.model.party.PartyCancelModel;
import com.quadario.chatlive.biz2.model.party.PartyContributionsModel;
import com.quadario.chatlive.biz2.model.party.PartyInviteModel;
import com.quadario.chatlive.biz2.model.party.PartyRankTop3ListBean;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Party room requests: the seat queue, answers and invitations, the host's control of the seats,
 * and the RTC channel state.
 */
public class ChannelInfoService {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile ChannelInfoService instance;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ChannelInfoService() {
    }

    public static ChannelInfoService getInstance() {
        // Checked without a lock first, so calls made after creation skip synchronization.
        if (instance == null) {
            synchronized (ChannelInfoService.class) {
                // Checked again under the class lock, so threads that raced past the first check
                // still share one object.
                if (instance == null) {
                    instance = new ChannelInfoService();
                }
            }
        }
        return instance;
    }

    /**
     * The users waiting for a seat in the party of hostId.
     */
    public void getApplyList(LifecycleOwner owner, ResultListener<PartyApplyListModel> listener, String hostId, int pageNo, int pageSize) {
        // Here, and in every other method except requestChannel, the listener comes before the
        // request's own arguments.
        new CallbackNetTask<PartyApplyListModel>(owner, listener) {
            @Override
            public Call<PartyApplyListModel> createCall(Retrofit retrofit) {
                // hostId, pageNo and pageSize become the hostid, pageno and pagenum query
                // parameters of a GET.
                return retrofit.create(ChannelInfoApi.class).getApplyList(hostId, pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                // Every party request uses UrlConstants.baseUrl as its default URL.
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // This list request returns 8009, while partyApply, declared after it, returns
                // 8008. Each method's code differs from every other in the class.
                return "8009";
            }
        }.retry();
    }

    /**
     * Asks the host of hostId for a seat.
     */
    public void partyApply(LifecycleOwner owner, ResultListener<PartyApplyModel> listener, String hostId) {
        new CallbackNetTask<PartyApplyModel>(owner, listener) {
            @Override
            public Call<PartyApplyModel> createCall(Retrofit retrofit) {
                // Only hostId is sent; the user asking is not a parameter of this request.
                return retrofit.create(ChannelInfoApi.class).apply(hostId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // The reply is a PartyApplyModel, unlike the PartyBooleanStateModel returned by
                // the answer, control, channel and seat reports.
                return "8008";
            }
        }.retry();
    }

    /**
     * Withdraws the seat request of uid.
     */
    public void partyCancel(LifecycleOwner owner, ResultListener<PartyCancelModel> listener, String uid) {
        new CallbackNetTask<PartyCancelModel>(owner, listener) {
            @Override
            public Call<PartyCancelModel> createCall(Retrofit retrofit) {
                // The id goes as the uid form field of a POST to /party/cancel, and the reply is
                // read as a PartyCancelModel.
                return retrofit.create(ChannelInfoApi.class).cancel(uid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "8002";
            }
        }.retry();
    }

    /**
     * The host's answer to the seat request of uid: agree 1 yes, 0 no.
     */
    public void partyApplyResponse(LifecycleOwner owner, ResultListener<PartyBooleanStateModel> listener, String uid, int agree) {
        new CallbackNetTask<PartyBooleanStateModel>(owner, listener) {
            @Override
            public Call<PartyBooleanStateModel> createCall(Retrofit retrofit) {
                // agree goes unchanged into isagree, so a value other than 1 or 0 reaches the
                // server as is.
                return retrofit.create(ChannelInfoApi.class).respond(uid, agree);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "8003";
            }
        }.retry();
    }

    /**
     * The host invites uid to a seat.
     */
    public void invite(LifecycleOwner owner, ResultListener<PartyInviteModel> listener, String uid) {
        new CallbackNetTask<PartyInviteModel>(owner, listener) {
            @Override
            public Call<PartyInviteModel> createCall(Retrofit retrofit) {
                // The invited user's id is the only form field.
                return retrofit.create(ChannelInfoApi.class).invite(uid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "8004";
            }
        }.retry();
    }

    /**
     * The host switches the microphone or camera of uid (act), or asks for their video.
     */
    public void partyControl(LifecycleOwner owner, ResultListener<PartyBooleanStateModel> listener, String uid, int act, int type) {
        new CallbackNetTask<PartyBooleanStateModel>(owner, listener) {
            @Override
            public Call<PartyBooleanStateModel> createCall(Retrofit retrofit) {
                // uid, act and type are sent as three separate form fields, in the order received.
                return retrofit.create(ChannelInfoApi.class).control(uid, act, type);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "8005";
            }
        }.retry();
    }

    /**
     * Reports joining (type 1) or leaving the party's RTC channel.
     */
    public void partyCallback(LifecycleOwner owner, ResultListener<PartyBooleanStateModel> listener, String channelId, int type) {
        new CallbackNetTask<PartyBooleanStateModel>(owner, listener) {
            @Override
            public Call<PartyBooleanStateModel> createCall(Retrofit retrofit) {
                // type is sent as given, so any value, not only the join value, reaches the server
                // unchanged.
                return retrofit.create(ChannelInfoApi.class).callback(channelId, type);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "8006";
            }
        }.retry();
    }

    /**
     * Reports that uid took a seat; users is the JSON of the seats now.
     */
    public void partyUserOnline(LifecycleOwner owner, ResultListener<PartyBooleanStateModel> listener, String uid, String users) {
        new CallbackNetTask<PartyBooleanStateModel>(owner, listener) {
            @Override
            public Call<PartyBooleanStateModel> createCall(Retrofit retrofit) {
                // users is posted as one string field, so the caller must serialize the seats
                // before calling.
                return retrofit.create(ChannelInfoApi.class).userOnline(uid, users);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "8007";
            }
        }.retry();
    }

    /**
     * Reports that uid left their seat; users is the JSON of the seats now.
     */
    public void partyUserLeave(LifecycleOwner owner, ResultListener<PartyBooleanStateModel> listener, String uid, String users) {
        new CallbackNetTask<PartyBooleanStateModel>(owner, listener) {
            @Override
            public Call<PartyBooleanStateModel> createCall(Retrofit retrofit) {
                // Uses the same form as partyUserOnline, sent to the userleave path and with its
                // own code.
                return retrofit.create(ChannelInfoApi.class).userLeave(uid, users);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "8010";
            }
        }.retry();
    }

    /**
     * Ends the party channel of a stream that ended.
     */
    public void requestChannel(LifecycleOwner owner, String channelId, ResultListener<BaseResponse> listener) {
        // Unlike the other methods, channelId comes before the listener here.
        new CallbackNetTask<BaseResponse>(owner, listener) {
            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                // The reply is read as a plain BaseResponse; this is the only method in the class
                // without a party model.
                return retrofit.create(ChannelInfoApi.class).endChannel(channelId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "8011";
            }
        }.retry();
    }

    /**
     * The score of each seat holder in the party of hostId, with their top three givers.
     */
    public void getRankTop3(LifecycleOwner owner, ResultListener<PartyRankTop3ListBean> listener, String hostId) {
        new CallbackNetTask<PartyRankTop3ListBean>(owner, listener) {
            @Override
            public Call<PartyRankTop3ListBean> createCall(Retrofit retrofit) {
                // A GET with hostId as its only query parameter.
                return retrofit.create(ChannelInfoApi.class).getRankTop3(hostId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "8012";
            }
        }.retry();
    }

    /**
     * Page page (from 1) of who gave anchorId the most in the party partyId.
     */
    public void getContributions(LifecycleOwner owner, ResultListener<PartyContributionsModel> listener, String partyId, String anchorId, int page, int pageSize) {
        new CallbackNetTask<PartyContributionsModel>(owner, listener) {
            @Override
            public Call<PartyContributionsModel> createCall(Retrofit retrofit) {
                // partyId and anchorId go out as the partyid and anchorid query parameters,
                // followed by page and pageSize as pageno and pagenum.
                return retrofit.create(ChannelInfoApi.class).getContributions(partyId, anchorId, page, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // 8013 is the highest code in this class, on its last method.
                return "8013";
            }
        }.retry();
    }
}
