/*
 * Runs each configuration request from ConfigApi as a one-shot CallbackNetTask bound to the
 * caller's LifecycleOwner, which hands the parsed model to the caller's ResultListener. Every load
 * method follows the same pattern. An anonymous task builds the Retrofit call, names
 * UrlConstants.baseUrl as its default host and returns its own fixed string from nextUrl, and then
 * retry() is invoked on it at once. The repository keeps no state beyond its lazily created
 * singleton, so the loads may be called in any order and repeated.
 */
package com.quadario.chatlive.biz2.config;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.chat.SayHelloModel;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.config.RCConfigModel;
import com.quadario.chatlive.biz2.model.config.ScreenADModel;
import com.quadario.chatlive.biz2.model.config.UpdateModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class ConfigRepository {
    /**
     * Volatile, so under double-checked locking a thread that reads a non-null reference also sees
     * the fully built object.
     */
    private static volatile ConfigRepository instance;

    public static ConfigRepository getInstance() {
        // The outer null check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer one from each building an instance.
        if(instance==null){
            synchronized (ConfigRepository.class){
                if(instance==null){
                    instance=new ConfigRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The task is not stored, so the listener is the only channel for its result. Each call builds
     * a new task, and nothing here cancels or merges an earlier one.
     */
    public void loadScreenAd(LifecycleOwner owner, ResultListener<ScreenADModel> callback){
        new CallbackNetTask<ScreenADModel>(owner,callback) {
            @Override
            public Call createCall(Retrofit retrofit) {
                // A new ConfigApi proxy is created from whatever Retrofit instance is passed in,
                // so the host is decided by the caller of createCall, not here.
                return retrofit.create(ConfigApi.class).fetchScreenAd();
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // Each load method in this class returns a different fixed string here.
                return "3102";
            }
        }.retry();

    }

    /**
     * lastVersion is declared final so the anonymous task can read it later in createCall. It is
     * passed straight to fetchUpdate, so its value decides which file under /static is requested.
     */
    public void loadUpdate(LifecycleOwner owner, final String lastVersion, ResultListener<UpdateModel> callback){
        new CallbackNetTask<UpdateModel>(owner,callback) {
            @Override
            public Call<UpdateModel> createCall(Retrofit retrofit) {
                return retrofit.create(ConfigApi.class).fetchUpdate(lastVersion);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3100";
            }
        }.retry();
    }

    public void loadRcConfig(LifecycleOwner owner, ResultListener<RCConfigModel> callback){
        new CallbackNetTask<RCConfigModel>(owner,callback) {
            @Override
            public Call<RCConfigModel> createCall(Retrofit retrofit) {
                return retrofit.create(ConfigApi.class).fetchRcConfig();
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3101";
            }
        }.retry();
    }

    public void loadClientConf(LifecycleOwner owner, ResultListener<ClientConfModel> callback){
        new CallbackNetTask<ClientConfModel>(owner,callback) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<ClientConfModel> createCall(Retrofit retrofit) {
                return retrofit.create(ConfigApi.class).fetchClientConf();
            }

            @Override
            protected String nextUrl() {
                return "5023";
            }
        }.retry();
    }

    public void loadSayHello(LifecycleOwner owner,ResultListener<SayHelloModel> callback){
        new CallbackNetTask<SayHelloModel>(owner,callback) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<SayHelloModel> createCall(Retrofit retrofit) {
                return retrofit.create(ConfigApi.class).fetchSayHello();
            }

            @Override
            protected String nextUrl() {
                return "1116";
            }
        }.retry();
    }

    public void loadMsgConfig(LifecycleOwner owner,ResultListener<MsgConfigModel> callback){
        new CallbackNetTask<MsgConfigModel>(owner,callback) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<MsgConfigModel> createCall(Retrofit retrofit) {
                return retrofit.create(ConfigApi.class).fetchMsgConfig();
            }

            @Override
            protected String nextUrl() {
                return "1117";
            }
        }.retry();
    }
}
