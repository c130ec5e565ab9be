/*
 * Holds room details for a live room's controller UI. fetchRoomInfo requests the room from the
 * end-stream service with the role "user" and, on success, publishes the model to roomInfo and its
 * host info to the inherited hostInfo. Observers read roomInfo through getRoomInfo as read-only
 * LiveData. fetchRoomInfo takes the room id as an argument rather than reading the public roomId
 * field set by setRoomId.
 */
package com.quadario.chatlive.live.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.biz2.api.EndStreamService;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.net2.ResultListener;

public class LiveControllerViewModel extends BaseControllerViewModel {
    private MutableLiveData<RoomInfoModel> roomInfo = new MutableLiveData<>();
    public EventLiveData2<Void> hostEvent = new EventLiveData2<>();
    public EventLiveData2<Void> joinEvent = new EventLiveData2<>();
    public EventLiveData2<Void> leaveEvent = new EventLiveData2<>();
    public EventLiveData2<Void> errorEvent = new EventLiveData2<>();
    public EventLiveData2<String> titleEvent = new EventLiveData2<>();
    public String roomId ;



    public LiveControllerViewModel(@NonNull LiveStreamConfig config) {
        super(config);
        // Seeds an empty model so observers of getRoomInfo see a non-null value before the first
        // fetch completes.
        roomInfo.setValue(new RoomInfoModel());
    }

    public void fetchRoomInfo( String roomId) {

        EndStreamService.getInstance().requestRoomInfo(null, roomId, "user", new ResultListener<RoomInfoModel>() {
            @Override
            public void onSuccess(String TAG, RoomInfoModel model) {
                // setValue is LiveData's main-thread setter; roomInfo is written before hostInfo,
                // so both come from the same model.
                LiveControllerViewModel.this.roomInfo.setValue(model);
                LiveControllerViewModel.this.hostInfo.setValue(model.data.hostinfo);
            }
            // On failure nothing is set, so observers keep the previous model, or the empty seed
            // if no fetch has succeeded yet.
            @Override
            public void onError(String TAG, String code, String msg) {
            }
        });

    }

    public LiveData<RoomInfoModel> getRoomInfo() {
        return roomInfo;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
