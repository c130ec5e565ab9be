/*
 * Builds GET requests to the statistics server's client.png endpoint and sends them without
 * waiting for a reply. Each report method tags a map with an event name, adds identity and device
 * fields plus shared parameters, then passes the URL from UrlBuilder.appendQuery to HttpClient.
 * init must run before reportGooglePay, because that method reads the RequestParams that init
 * creates.
 */
package com.quadario.libdd;

import android.content.Context;
import android.os.Build;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.NetManager;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.libdd.b.RequestParams;
import com.quadario.libdd.c.HttpClient;
import com.quadario.libdd.c.UrlBuilder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StatisticsReporter {
    /**
     * Created on the first getInstance call, without locking.
     */
    private static StatisticsReporter instance;
    public String clientUrl;
    private RequestParams requestParams;

    private StatisticsReporter() {
        clientUrl = UrlBuilder.baseUrl + "/client.png?";
    }

    public static StatisticsReporter getInstance() {
        if (instance == null) {
            instance = new StatisticsReporter();
        }
        return instance;
    }

    /**
     * The version comes from AppUtils and the merchant id is left empty, so the "mid" field is
     * sent blank.
     */
    public void init(Context context) {
        String ver = AppUtils.getVersion(context);
        requestParams = RequestParams.create(ver,
                "");
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }


    //上报点击事件

    public void reportClick(Map<String, String> params) {
        params.put("event", "click");
        params.put("uid", UserSessionManager.getInstance().getUserId());
        params.putAll(NetManager.getInstance().getCommonParams());
        HttpClient.sendGetRequest(UrlBuilder.appendQuery(clientUrl, params));
    }


    private void addDeviceInfo(Map<String, String> args) {
        args.put("uid", UserSessionManager.getInstance().getUserId());
        args.put("brand", Build.BRAND);
        args.put("model", Build.MODEL);
        args.put("osver", Build.VERSION.RELEASE);
    }

    //上报api事件
    public void reportApi(Map<String, String> args) {
        args.put("event", "api");
        addDeviceInfo(args);
        args.putAll(NetManager.getInstance().getCommonParams());
        HttpClient.sendGetRequest(UrlBuilder.appendQuery(clientUrl, args));
    }

    //播放上报
    public void reportStreamError(Map<String, String> args) {
        args.put("event", "streamerror");
        addDeviceInfo(args);
        args.putAll(NetManager.getInstance().getCommonParams());
        HttpClient.sendGetRequest(UrlBuilder.appendQuery(clientUrl, args));
    }

    public void reportPk(String pkurl, int pkstatus) {
        try {
            // The socket URL is encoded so that its own "?" and "&" cannot split the outer query.
            // If encoding throws, the raw value is sent.
            pkurl = URLEncoder.encode(pkurl, "UTF8");
        } catch (Exception ex) {
        }
        Map<String, String> args = new HashMap<>();
        args.put("event", "pk");
        args.put("pksocket", pkurl);
        args.put("pkstatus", String.valueOf(pkstatus));
        addDeviceInfo(args);
        args.putAll(NetManager.getInstance().getCommonParams());
        HttpClient.sendGetRequest(UrlBuilder.appendQuery(clientUrl, args));
    }

    //上报googlepay事件
    public void reportGooglePay(Map args) {
        args.put("event", "googlepay");
        addDeviceInfo(args);
        // Unlike the other reports, this one adds the pid, ver and mid fields from RequestParams
        // instead of NetManager's common parameters.
        args.putAll(getRequestParams().toMap());
        HttpClient.sendGetRequest(UrlBuilder.appendQuery(clientUrl, args));
    }
}
