package com.quadario.chatlive.biz2.report;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.report.ReportModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Reports a user or a room.
 */
public class ChatService {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile ChatService instance;

    private ChatService() {
    }

    public static ChatService getInstance() {
        if (instance == null) {
            synchronized (ChatService.class) {
                if (instance == null) {
                    instance = new ChatService();
                }
            }
        }
        return instance;
    }

    /**
     * Reports uid from source ("live" or "home"): type and content are the kind and the reason
     * picked, isStart the state of the report screen's switch, img an uploaded screenshot or empty.
     */
    public void report(String uid, String source, String type, String content, String isStart, String img, ResultListener<ReportModel> listener) {
        new CallbackNetTask<ReportModel>(null, listener) {
            @Override
            public Call<ReportModel> createCall(Retrofit retrofit) {
                return retrofit.create(ReportApi.class).report(uid, source, type, content, isStart, img);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3217";
            }
        }.retry();
    }
}
