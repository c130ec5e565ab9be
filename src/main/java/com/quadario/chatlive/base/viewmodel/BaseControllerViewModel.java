/*
 * Backs a live-room controller screen with one-shot event streams for errors, activity results,
 * translation results and UI commands, plus host info kept as LiveData. Each translation request
 * emits twice. First comes a placeholder with event 1 that carries the original text. Then comes a
 * result with event 2, sent whether the request succeeds or fails, and it also carries the
 * original text. The user card is fetched separately and stored in a plain field rather than
 * published.
 */
package com.quadario.chatlive.base.viewmodel;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.base.view.tab.InputEvent;
import com.quadario.chatlive.biz2.translate.TranslateManager;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.biz2.model.translate.RoomTranslateResponse;
import com.quadario.chatlive.biz2.usercard.UserCardApi;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.stream.view.result.ActivityResult;

public class BaseControllerViewModel extends BaseViewModel {
    public EventLiveData2<String> errorMessage = new EventLiveData2<>();
    protected MutableLiveData<HostInfo> hostInfo = new MutableLiveData<>();
    public EventLiveData2<ActivityResult> intentResult = new EventLiveData2<>();
    public EventLiveData2<RoomTranslateResponse> translateResult = new EventLiveData2<>();
    public EventLiveData2<InputEvent> uiCommands = new EventLiveData2<>();
    /**
     * Replaced as a whole by loadUserCard on success; it is not observable, so callers see the new
     * card only if they read it after the request completes.
     */
    public UserCardModel userCard = new UserCardModel();


    public BaseControllerViewModel(LiveStreamConfig args) {
        super(args);
        // Seeded with an empty HostInfo so getHostInfo observers receive a non-null value from the
        // start.
        hostInfo.setValue(new HostInfo());
    }

    public void postActivityResult(int requestCode, int resultCode, Intent data) {
        // ActivityResult is built with resultCode before requestCode, the reverse of this method's
        // parameter order.
        intentResult.setEvent(new ActivityResult(resultCode, requestCode, data));
    }

    /**
     * Exposed as read-only LiveData; only code with access to the protected field can set it.
     */
    public LiveData<HostInfo> getHostInfo() {
        return hostInfo;
    }

    public void translate(final String text) {
        // Placeholder emitted before the network call; event 1 marks it as pending.
        RoomTranslateResponse result = new RoomTranslateResponse();
        result.data.original = text;
        result.data.event = 1;
        translateResult.setEvent(result);

        // The target language is the current value of the session's language LiveData, which is
        // null if it has never been set.
        String language = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        TranslateManager.getInstance().translateRoom(null, text, language, "room",
                new ResultListener<RoomTranslateResponse>() {
            @Override
            public void onSuccess(String tag, RoomTranslateResponse response) {
                // The response is stamped with the original text and event 2 so it pairs with the
                // earlier placeholder.
                response.data.original = text;
                response.data.event = 2;
                translateResult.setEvent(response);
            }

            @Override
            public void onError(String tag, String errCode, String msg) {
                // A failure still produces an event-2 response, so every placeholder is followed
                // by a final event.
                RoomTranslateResponse resp = new RoomTranslateResponse();
                resp.data.original = text;
                resp.data.event = 2;
                try {
                    // errCode strings that are not integers, or null, become -1: "500" becomes 500
                    // and "timeout" becomes -1.
                    resp.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    resp.errCode = -1;
                }
                translateResult.setEvent(resp);
            }
        });

    }

    public void loadUserCard(String userId) {
        UserCardApi.getInstance().getUserCard(null, userId, "", "", new ResultListener<UserCardModel>() {
            @Override
            public void onSuccess(String tag, UserCardModel data) {
                // Only success updates the card; an error leaves the previous value in place.
                userCard = data;
            }

            @Override
            public void onError(String tag, String errCode, String msg) {

            }
        });
    }
}
