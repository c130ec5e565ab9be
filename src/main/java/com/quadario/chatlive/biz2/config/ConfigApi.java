/*
 * Declares the Retrofit GET endpoints for client configuration, and ConfigRepository wraps each of
 * the six in its own task. Every path starts with a slash, so Retrofit resolves it against the
 * host of the base URL and drops any path the base URL carries. fetchUpdate places lastVersion,
 * URL-encoded, as the file name under /static.
 */
package com.quadario.chatlive.biz2.config;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.chat.SayHelloModel;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.config.RCConfigModel;
import com.quadario.chatlive.biz2.model.config.ScreenADModel;
import com.quadario.chatlive.biz2.model.config.UpdateModel;

public interface ConfigApi {
    //客户端升级
    @GET("/static/{lastversion}")
    Call<UpdateModel> fetchUpdate(@Path("lastversion") String lastVersion);

    //获取RC配置
    @GET("/static/rcconf.json")
    Call<RCConfigModel> fetchRcConfig();

    //获取开屏广告
    @GET("/common/firstscreen")
    Call<ScreenADModel> fetchScreenAd();

    /**
     * 获取后台配置
     */
    @GET("/common/clientconf")
    Call<ClientConfModel> fetchClientConf();

    /**
     * 获取打招呼文案
     */
    @GET("/static/sayhello.json")
    Call<SayHelloModel> fetchSayHello();

    /**
     * 获取常用语
     */
    @GET("/static/templatemsg.json")
    Call<MsgConfigModel> fetchMsgConfig();
}
