/*
 * Reports playback statistics for one stream to the stream.png endpoint. A map held in LiveData
 * collects the base fields. buildUrl copies that map and adds the report type, a timestamp, the
 * ping address and the RequestParams fields. startHeartbeat sends an "online" report every minute
 * until onDestroy, which runs when the owning lifecycle is destroyed. startPing measures
 * round-trip time on a background thread. StatisticsReporter.init must run first, because buildUrl
 * reads its RequestParams.
 */
package com.quadario.libdd.core;

import android.net.Uri;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.quadario.chatlive.util.HostResolver;
import com.quadario.libdd.StatisticsReporter;
import com.quadario.libdd.c.HttpClient;
import com.quadario.libdd.c.UrlBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerStatistics implements LifecycleObserver {

    /**
     * Lets the owner add extra fields to each heartbeat. The returned map is appended after the
     * built query.
     */
    public interface ParamsProvider {
        Map getParams();
    }

    private String statUrl;
    private MutableLiveData<Map<String, String>> paramsLiveData;
    Timer timer;
    private ParamsProvider paramsProvider;

    /**
     * The round-trip time stored by setBaseInfo. startPing overwrites it on a background thread,
     * so only setBaseInfo calls made after the ping finishes carry the measured value.
     */
    private String rtt = "000";
    private String pipAddress = "";


    public PlayerStatistics() {
        statUrl = UrlBuilder.baseUrl + "/stream.png?";
        paramsLiveData = new MutableLiveData<>();
        Map<String, String> params = new HashMap<>();
        paramsLiveData.setValue(params);
    }

    private void sendHeartbeat() {
        String url = buildUrl(statUrl, "online");
        if (url == null) {
            return;
        }
        if (paramsProvider != null) {
            url = UrlBuilder.appendQuery(url, paramsProvider.getParams());
        }
        sendUrl(url);
    }

    private String buildUrl(String statUrl, String ty) {
        // Copies the stored map so that the per-report keys do not stick in the shared base
        // fields.
        Map<String, String> params = new HashMap<>(paramsLiveData.getValue());
        params.put("ty", ty);
        params.put("tm", String.valueOf(System.currentTimeMillis()));
        // Uses the address given to startPing, replacing any pip set by setBaseInfo. It stays ""
        // until startPing is called.
        params.put("pip", pipAddress);
        params.putAll(StatisticsReporter.getInstance().getRequestParams().toMap());
        String url = statUrl;
        url = UrlBuilder.appendQuery(url, params);
        return url;
    }

    public void setStreamUrl(String streamUrl) {
        // Edits the stored map in place. LiveData's setValue must be called on the main thread.
        Map<String, String> params = paramsLiveData.getValue();
        if (params != null) {
            params.put("url", Uri.encode(streamUrl));
        }
        paramsLiveData.setValue(params);
    }

    TimerTask heartbeatTask = new TimerTask() {
        @Override
        public void run() {
            sendHeartbeat();
        }
    };

    /**
     * One minute in milliseconds.
     */
    long interval = 60 * 1000 * 1;

    public void startHeartbeat() {
        // The null check stops a second call from starting another timer. The first heartbeat
        // fires immediately, because the delay is 0.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(heartbeatTask, 0, interval);
        }
    }

    public void reportAction(String streamTime, String startTime) {
        String url = buildUrl(statUrl, "action");
        url = UrlBuilder.appendParam(url, "st", streamTime);
        url = UrlBuilder.appendParam(url, "er", startTime);
        sendUrl(url);
    }

    public void reportBuffer(String bufferTime, String bufferCount) {
        String url = buildUrl(statUrl, "buffer");
        url = UrlBuilder.appendParam(url, "bt", bufferTime);
        url = UrlBuilder.appendParam(url, "bc", bufferCount);
        sendUrl(url);
    }

    public void setBaseInfo(String uid, String idns, String pip, String url) {
        Map params = new HashMap();
        params.put("uid", uid);
        params.put("Idns", idns);
        params.put("rtt", rtt);
        params.put("pip", pip);
        params.put("url", Uri.encode(url));
        Map oldParams = paramsLiveData.getValue();
        oldParams.putAll(params);
        paramsLiveData.setValue(oldParams);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        timer.cancel();
        timer.purge();
        heartbeatTask.cancel();
        heartbeatTask = null;
        timer = null;
    }

    public void sendUrl(String url) {
        HttpClient.sendGetRequest(url);
    }

    public void setParamsProvider(ParamsProvider paramsProvider) {
        this.paramsProvider = paramsProvider;
    }

    public void startPing(final String ip) {
        this.pipAddress = ip;
        Thread thread = new Thread() {
            private InetAddress[] addresses;

            @Override
            public void run() {
                // HostResolver.resolve returns a map whose "remoteInet" entry holds the resolved
                // addresses. A missing or empty result ends the thread and leaves rtt unchanged.
                Map res = HostResolver.resolve(ip);
                addresses = (InetAddress[]) res.get("remoteInet");
                if (addresses == null)
                    return;
                if (addresses.length == 0)
                    return;
                final String ip = addresses[0].getHostAddress();
                Runtime runtime = Runtime.getRuntime();
                // -c 3 sends three echo requests. Ping then exits after its summary, so the read
                // loop ends.
                String pingCommand = "/system/bin/ping -c 3 " + ip;
                BufferedReader reader = null;
                try {
                    Process process = runtime.exec(pingCommand);
                    reader = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));
                    String lineMsg = new String();
                    while ((lineMsg = reader.readLine()) != null) {
                        // 从ping结果的avg行中取平均延迟的整数部分
                        if (lineMsg.contains("avg")) {
                            // Searching from index 20 finds the "/" after the min value. For "rtt
                            // min/avg/max/mdev = 12.345/23.456/34.567/1.2 ms", begin is 29 and end
                            // is 32, so rtt becomes "23", the integer part of avg.
                            int begin = lineMsg.indexOf("/", 20);
                            int end = lineMsg.indexOf(".", begin);
                            rtt = lineMsg.substring(begin + 1, end);
                        }
                    }
                } catch (IOException e) {

                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        thread.start();
    }
}
