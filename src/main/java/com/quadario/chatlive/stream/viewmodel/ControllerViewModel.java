/*
 * Holds the live room's controller state: mute and camera flags, a host city, result events for
 * the controls, and a photo upload. loadHostMode and loadHostCity fetch from the EndStreamService
 * singleton and ignore failures, so the previous values stay in place. uploadAvatar sends a file
 * through OssUploader2 and, on success, writes the returned url into the hostInfo inherited from
 * BaseControllerViewModel; on failure it emits to the inherited errorMessage. The host city is
 * seeded at construction, so observers never start from an empty LiveData.
 */
package com.quadario.chatlive.stream.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.biz2.api.EndStreamService;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.biz2.model.stream.StreamHostCityModel;
import com.quadario.chatlive.biz2.model.stream.StreamHostMode;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.stream.R;
import com.quadario.liboss.OssUploadListener;
import com.quadario.liboss.OssUploader2;

public class ControllerViewModel extends BaseControllerViewModel {
        /**
         * Both flags are constructed with false; only muteFlag has a setter here.
         */
        private EventLiveData2<Boolean> muteFlag;
        private EventLiveData2<Boolean> cameraFlag;
        /**
         * Private and mutable, exposed only as LiveData through getHostCity, so outside code can
         * observe it but not set it.
         */
        private MutableLiveData<StreamHostCityModel> hostCity;

        public EventLiveData2<Boolean> profileResult;
        public EventLiveData2<Boolean> avatarResult;
        public EventLiveData2<Boolean> uploadResult;
        public EventLiveData2<Boolean> reportResult;
        public EventLiveData2<Void> clearEvent;
        public EventLiveData2<String> toastText;
        /**
         * false hides the room's controls (clear screen), true brings them back.
         */
        public EventLiveData2<Boolean> controllerVisible;
        /**
         * true shows the layer that restores a cleared screen.
         */
        public EventLiveData2<Boolean> clearScreen;
        /**
         * false hides the preview's share tip.
         */
        public EventLiveData2<Boolean> popupVisible;


        public ControllerViewModel(@NonNull LiveStreamConfig config) {
            super(config);
            muteFlag = new EventLiveData2<>(false);
            cameraFlag = new EventLiveData2<>(false);
            hostCity = new MutableLiveData<>();
            profileResult = new EventLiveData2<>();
            avatarResult = new EventLiveData2<>();
            uploadResult = new EventLiveData2<>();
            reportResult = new EventLiveData2<>();
            clearEvent = new EventLiveData2<>();
            toastText = new EventLiveData2<>();
            // The same events as uploadResult (controls shown or hidden) and reportResult (clear layer shown), under
            // the names the clear layer and the party tools use.
            controllerVisible = uploadResult;
            clearScreen = reportResult;
            popupVisible = new EventLiveData2<>();
            // Seeded with an empty model so that observers get a non-null value before
            // loadHostCity returns.
            hostCity.setValue(new StreamHostCityModel());
        }

        public void loadHostMode() {
            EndStreamService.getInstance().getHostMode(null, new ResultListener<StreamHostMode>() {
                @Override
                public void onSuccess(String key, StreamHostMode model) {
                    // A response without data leaves hostInfo as it was.
                    if (model.data != null) {
                        hostInfo.setValue(model.data);
                    }
                }

                @Override
                public void onError(String key, String errCode, String errMsg) {

                }
            });
        }

        public void loadHostCity() {
            EndStreamService.getInstance().getHostCity(null, new ResultListener<StreamHostCityModel>() {
                @Override
                public void onSuccess(String key, StreamHostCityModel model) {
                    // Replaces the seeded empty model with the server response as received.
                    hostCity.setValue(model);
                }

                @Override
                public void onError(String key, String errCode, String errMsg) {

                }
            });
        }

        public void setMuteFlag(boolean flag) {
            muteFlag.emit(flag);
        }

        public void uploadAvatar(String filePath) {
            OssUploader2.getInstance().upload(getApplication().getApplicationContext(), filePath, filePath, new OssUploadListener() {
                @Override
                public void onFailure(String message, String taskId) {
                    // A null or empty failure message falls back to the no_service string.
                    errorMessage.emit(TextUtils.isEmpty(message) ? getApplication().getString(R.string.no_service) : message);
                }

                @Override
                public void onSuccess(String key, String url, String extra) {
                    HostInfo old = hostInfo.getValue();
                    if (old != null) {
                        // The existing HostInfo is changed in place and then set again so
                        // observers are notified of the new photo url; if hostInfo has no value
                        // yet, the url is dropped.
                        old.setPhoto(url);
                        hostInfo.setValue(old);
                    }
                }

                @Override
                public void onProgress(float progress, String taskId) {

                }
            });
        }

        public EventLiveData2<Boolean> getMuteFlag() {
            return muteFlag;
        }

        public EventLiveData2<Boolean> getCameraFlag() {
            return cameraFlag;
        }

        public LiveData<StreamHostCityModel> getHostCity() {
            return hostCity;
        }

    public void onRoomChanged(String uid) {
    }

}
