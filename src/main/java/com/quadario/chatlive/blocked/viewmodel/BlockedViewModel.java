/*
 * Sends a room-closure request for a host with a reason code and posts the outcome to
 * closureResult, which BlockedActivity observes. Failures are turned into a ClosureLiveRoomModel,
 * so the observer receives the same type on success and on error.
 */
package com.quadario.chatlive.blocked.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.biz2.model.live.ClosureLiveRoomModel;
import com.quadario.chatlive.biz2.usercard.ClosureApi;
import com.quadario.chatlive.net2.ResultListener;

public class BlockedViewModel extends AndroidViewModel {
    public BlockedViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Both outcomes arrive here; the observer tells them apart only by errCode, where 0 means
     * success.
     */
    public EventLiveData2<ClosureLiveRoomModel> closureResult = new EventLiveData2<>();

    public void closeRoom(String hostId, String checkTitle) {
        ClosureApi.getInstance().closureRoom(null, hostId,checkTitle,new ResultListener<ClosureLiveRoomModel>(){

            @Override
            public void onSuccess(String tag, ClosureLiveRoomModel model) {
                closureResult.postEvent(model);
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {
                ClosureLiveRoomModel model = new ClosureLiveRoomModel();
                model.errMsg = errMsg;
                // A non-numeric or null errCode, for example "timeout", makes Integer.valueOf
                // throw, so -1 is used instead; "1003" becomes 1003. A server error code of "0"
                // would read as success.
                try {
                    model.errCode = Integer.valueOf(errCode);
                }catch (Exception e){
                    model.errCode = -1;
                }
                closureResult.postEvent(model);
            }
        });
    }
}
