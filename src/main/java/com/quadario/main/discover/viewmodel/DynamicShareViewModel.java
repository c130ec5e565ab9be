/*
 * Sends a share request that links a post to a user, and forwards activity results to observers.
 * The share call passes the post id and uid, plus an empty string and the fixed type "record", to
 * RoomShareRepository. postActivityResult wraps a request code, a result code and an intent in a
 * DiscoverResult and posts it on shareResult.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.biz2.im.RoomShareRepository;
import com.quadario.chatlive.biz2.model.im.RquestShareModel;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.main.discover.result.DiscoverResult;

public class DynamicShareViewModel extends AndroidViewModel {

    /**
     * Carries the activity results forwarded through postActivityResult.
     */
    public EventLiveData2<DiscoverResult> shareResult = new EventLiveData2<>();

    public DynamicShareViewModel(@NonNull Application application) {
        super(application);
    }


    public void shareDynamic(String dynamicId, String uid) {
        RoomShareRepository.getInstance().shareRoom(null,dynamicId,"",uid, "record", new ResultListener<RquestShareModel>() {
            @Override
            public void onSuccess(String s, RquestShareModel rquestShareModel) {

            }

            @Override
            public void onError(String s, String s1, String s2) {

            }
        });
    }

    /**
     * The three arguments match an onActivityResult call, so a host can pass them on unchanged.
     */
    public void postActivityResult(int requestCode, int resultCode, Intent data) {
        shareResult.postEvent(new DiscoverResult(requestCode, resultCode, data));
    }
}
