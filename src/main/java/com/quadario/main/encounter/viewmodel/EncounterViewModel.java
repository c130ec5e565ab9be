/*
 * Fetches encounter cards and sends like actions for a uid, exposing the results through LiveData.
 * encounterData holds the latest card set, or null after a failed fetch, so observers must treat
 * null as an error. likeResult emits one DoLikeResponse per doLike call, whether it succeeded or
 * failed, and each response is stamped with the uid and type it was sent for.
 */
package com.quadario.main.encounter.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.biz2.encounter.EncounterRepository;
import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;
import com.quadario.chatlive.net2.ResultListener;

public class EncounterViewModel extends AndroidViewModel {


    public MutableLiveData<EncounterModel> encounterData = new MutableLiveData<>();
    public EventLiveData2<DoLikeResponse> likeResult = new EventLiveData2<>();


    public EncounterViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadEncounter(){
        EncounterRepository.getInstance().fetchEncounters(null, new ResultListener<EncounterModel>() {
            @Override
            public void onSuccess(String tag, EncounterModel data) {
                encounterData.setValue(data);
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {
                // On this path failure is signalled by null, not by an error model as in doLike.
                encounterData.setValue(null);
            }
        });
    }

    public void doLike(final String uid, final int type){
        EncounterRepository.getInstance().doLike(null, uid, type, new ResultListener<DoLikeResponse>() {
            @Override
            public void onSuccess(String tag, DoLikeResponse data) {
                // Stamping uid and type on the response lets the observer match it to the card
                // that was liked, even when several requests are in flight.
                data.data.uid = uid;
                data.data.type = type;
                likeResult.postEvent(data);
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {
                DoLikeResponse response = new DoLikeResponse();
                try {
                    // A non-numeric or null code falls back to -1, so "500" gives 500 and "oops"
                    // gives -1.
                    response.errCode = Integer.valueOf(errCode);
                } catch (Exception ex) {
                    response.errCode = -1;
                }
                response.errMsg = errMsg;
                // The failure response carries the same uid and type as a success, so one observer
                // handles both cases.
                response.data.uid = uid;
                response.data.type = type;
                likeResult.postEvent(response);
            }
        });
    }
}
