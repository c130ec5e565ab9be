/*
 * Loads the list of encounter covers and saves a chosen cover, exposing each outcome through its
 * own LiveData. Both requests go through EncounterCoverRepository. On success the server model is
 * passed straight on. On failure an empty model holding only the error code is published instead,
 * plus the message for the save, so observers always receive a value and must check errCode.
 */
package com.quadario.main.encounter.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.encounter.EncounterCoverRepository;
import com.quadario.chatlive.biz2.model.encounter.EncounterCoverListModel;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.ResultListener;

public class EncounterCoverViewModel extends AndroidViewModel {

    /**
     * Holds either the fetched list or an empty list model carrying only errCode.
     */
    public MutableLiveData<EncounterCoverListModel> coverList = new MutableLiveData<>();
    /**
     * Holds the response to loadCover's save request, whether it succeeded or failed.
     */
    public MutableLiveData<BaseResponse> coverDetail = new MutableLiveData<>();

    public EncounterCoverViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadCovers(){
        EncounterCoverRepository.getInstance().fetchCoverList(null, new ResultListener<EncounterCoverListModel>() {
            @Override
            public void onSuccess(String tag, EncounterCoverListModel data) {
                coverList.setValue(data);
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {
                EncounterCoverListModel listModel = new EncounterCoverListModel();
                try {
                    // Any exception while parsing, not only a malformed number, falls back to -1.
                    listModel.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    listModel.errCode = -1;
                }
                coverList.setValue(listModel);
            }
        });
    }

    /**
     * Sends the given cover to saveCoverList; the outcome appears in coverDetail rather than being
     * returned.
     */
    public void loadCover(String cover){
        EncounterCoverRepository.getInstance().saveCoverList(null, cover, new ResultListener<BaseResponse>() {
            @Override
            public void onSuccess(String tag, BaseResponse data) {
                coverDetail.setValue(data);
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {
                BaseResponse response = new BaseResponse();
                try {
                    response.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    response.errCode = -1;
                }
                // Unlike the list error path, the save error also keeps the server message for
                // display.
                response.errMsg = errMsg;
                coverDetail.setValue(response);
            }
        });
    }
}
