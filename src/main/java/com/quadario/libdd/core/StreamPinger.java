/*
 * Reports the resolved address of each configured pull-stream URL to the stream.png endpoint.
 * pingStreams resolves hosts on a new thread and posts one request per URL to the main thread,
 * where the user id is read and the GET is sent. The running flag is set and never cleared, so
 * only the first call on an instance does any work.
 */
package com.quadario.libdd.core;

import android.os.Handler;
import android.os.Looper;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.util.NetworkUtil2;
import com.quadario.libdd.c.HttpClient;
import com.quadario.libdd.c.UrlBuilder;

import java.net.URLEncoder;

public class StreamPinger {
    private static StreamPinger instance;
    private boolean running = false;
    private Handler mainHandler;

    public static StreamPinger getInstance() {
        if (instance == null) {
            instance = new StreamPinger();
        }
        return instance;
    }

    public StreamPinger() {
        // Bound to the main looper, so posted sends run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void pingStreams() {
        if (running) {
            return;
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : UserSessionManager.getInstance().getSessionInitializer().getStreamConfig().pullUrls) {
                    String ip = NetworkUtil2.getIp(url);
                    try {
                        // If encoding throws, that URL is skipped and the loop moves on to the
                        // next one.
                        final String encodedIp = URLEncoder.encode(ip, "UTF-8");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String userId = UserSessionManager.getInstance().getUserId();
                                String url = UrlBuilder.baseUrl + "/stream.png?uid=" + userId + "&ping=" + encodedIp;
                                sendPing(url);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    private void sendPing(String url) {
        HttpClient.sendGetRequest(url);
    }
}
