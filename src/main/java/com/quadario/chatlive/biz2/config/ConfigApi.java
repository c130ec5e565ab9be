package com.quadario.chatlive.biz2.config;

import c.b.f;
import c.b.s;
import c.b_2;

import com.quadario.chatlive.biz2.model.chat.SayHelloModel;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.config.RCConfigModel;
import com.quadario.chatlive.biz2.model.config.ScreenADModel;
import com.quadario.chatlive.biz2.model.config.UpdateModel;

/**
 * Paths under /static name fixed files, except in fetchUpdate, where the caller supplies the file
 * name. The /common paths take no parameters.
 */
public interface ConfigApi {
    //客户端升级
    @f(a = "/static/{lastversion}")
    b_2<UpdateModel> fetchUpdate(@s(a = "lastversion") String lastVersion);

    //获取RC配置
    @f(a = "/static/rcconf.json")
    b_2<RCConfigModel> fetchRcConfig();

    //获取开屏广告
    @f(a = "/common/firstscreen")
    b_2<ScreenADModel> fetchScreenAd();

    /**
     * 获取后台配置
     */
    @f(a="/common/clientconf")
    b_2<ClientConfModel> fetchClientConf();

    /**
     * 获取打招呼文案
     */
    @f(a="/static/sayhello.json")
    b_2<SayHelloModel> fetchSayHello();

    /**
     * 获取常用语
     */
    @f(a="/static/templatemsg.json")
    b_2<MsgConfigModel> fetchMsgConfig();
}
