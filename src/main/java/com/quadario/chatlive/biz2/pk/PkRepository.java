/*
 * Singleton that sends each PK request of PkApi. Every method builds a CallbackNetTask and calls
 * retry() on it at once. The task's createCall picks one PkApi request and captures the method's
 * arguments, its getDefaultUrl returns UrlConstants.baseUrl, and its nextUrl returns a value of
 * its own, from 7001 to 7009. startPk sends the random request and acceptPk the invite request.
 * The class keeps no battle state, so the caller supplies pkid and uid each time.
 */
package com.quadario.chatlive.biz2.pk;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.pk.PKContributionsModel;
import com.quadario.chatlive.biz2.model.pk.PKStandsModel;
import com.quadario.chatlive.biz2.model.pk.PkCommonModel;
import com.quadario.chatlive.biz2.model.pk.PklistModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * PK battle requests of hosts: matching, invitations and their answers, ending, and the PK records.
 */
public class PkRepository {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile PkRepository instance;

    /**
     * Private, so getInstance is the only place an instance is made.
     */
    private PkRepository() {
    }

    /**
     * The first check avoids locking after creation. The second check, inside the lock, keeps
     * racing threads from each building an instance.
     */
    public static PkRepository getInstance() {
        if (instance == null) {
            synchronized (PkRepository.class) {
                if (instance == null) {
                    instance = new PkRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Looks for a random opponent.
     */
    public void startPk(LifecycleOwner owner, ResultListener<PkCommonModel> listener) {
        // random takes no arguments, so nothing the caller chooses is sent; the reply is the
        // shared PkCommonModel.
        new CallbackNetTask<PkCommonModel>(owner, listener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(PkApi.class).random();
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // Values run from 7001 in the order the methods appear, with no repeats.
                return "7001";
            }
        }.retry();
    }

    /**
     * Stops matching, or withdraws the invitation of uid.
     */
    public void stopPk(LifecycleOwner owner, String uid, ResultListener<PkCommonModel> listener) {
        new CallbackNetTask<PkCommonModel>(owner, listener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                // uid goes out as a form field, exactly as given.
                return retrofit.create(PkApi.class).stop(uid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7002";
            }
        }.retry();
    }

    /**
     * Invites the host uid to a battle.
     */
    public void acceptPk(LifecycleOwner owner, String uid, ResultListener<PkCommonModel> listener) {
        new CallbackNetTask<PkCommonModel>(owner, listener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                // Sends PkApi's invite request with the host uid; the reply is again
                // PkCommonModel.
                return retrofit.create(PkApi.class).invite(uid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7003";
            }
        }.retry();
    }

    /**
     * The hosts live now who can be invited.
     */
    public void getPkList(LifecycleOwner owner, ResultListener<PklistModel> listener) {
        new CallbackNetTask<PklistModel>(owner, listener) {
            @Override
            public Call<PklistModel> createCall(Retrofit retrofit) {
                // getList takes no parameters, so this list is not paged, unlike the contributions
                // request.
                return retrofit.create(PkApi.class).getList();
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7004";
            }
        }.retry();
    }

    /**
     * pkid is an int here, while replyPk, fetchStands and fetchContributions take it as a String,
     * so a caller holding one form must convert it.
     */
    public void endPk(LifecycleOwner owner, int pkid, ResultListener<PkCommonModel> listener) {
        new CallbackNetTask<PkCommonModel>(owner, listener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(PkApi.class).end(pkid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7005";
            }
        }.retry();
    }

    /**
     * Answers the invitation pkid (content "agree" or "refuse").
     */
    public void replyPk(LifecycleOwner owner, String pkid, String content, ResultListener<PkCommonModel> listener) {
        new CallbackNetTask<PkCommonModel>(owner, listener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                // content goes out as sent; this method does not limit it to the two values named
                // above.
                return retrofit.create(PkApi.class).reply(pkid, content);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7006";
            }
        }.retry();
    }

    /**
     * Reports that the battle channel failed with code.
     */
    public void reportPkError(LifecycleOwner owner, int code, ResultListener<PkCommonModel> listener) {
        new CallbackNetTask<PkCommonModel>(owner, listener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                // code is an int form field; zero or a negative number is sent like any other.
                return retrofit.create(PkApi.class).error(code);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7007";
            }
        }.retry();
    }

    /**
     * The PK record of the host from, opened from the battle pkId.
     */
    public void fetchStands(LifecycleOwner owner, String from, String pkId, ResultListener<PKStandsModel> listener) {
        new CallbackNetTask<PKStandsModel>(owner, listener) {
            @Override
            public Call<PKStandsModel> createCall(Retrofit retrofit) {
                // from names the host whose record is wanted, so the two hosts of one battle can
                // be asked for with the same pkId.
                return retrofit.create(PkApi.class).getStands(from, pkId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7008";
            }
        }.retry();
    }

    /**
     * Who gave how much to the host from in the battle pkId.
     */
    public void fetchContributions(LifecycleOwner owner, String from, String pkId, int pageNo, int pageSize, ResultListener<PKContributionsModel> listener) {
        new CallbackNetTask<PKContributionsModel>(owner, listener) {
            @Override
            public Call<PKContributionsModel> createCall(Retrofit retrofit) {
                // pageNo and pageSize go out as pageno and pagenum; from and pkId choose the host
                // and the battle whose contributors are listed.
                return retrofit.create(PkApi.class).getContributions(from, pkId, pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // 7009 is the last value used in this class.
                return "7009";
            }
        }.retry();
    }
}
