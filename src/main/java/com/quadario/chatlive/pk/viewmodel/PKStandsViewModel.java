/*
 * Requests the PK end-of-match standings from PkRepository and publishes them in the stands
 * LiveData. There is no paging. A successful response delivers the model, and an error delivers
 * null.
 */
package com.quadario.chatlive.pk.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.pk.PKStandsModel;
import com.quadario.chatlive.biz2.pk.PkRepository;
import com.quadario.chatlive.net2.ResultListener;

/**
 * pk 结束榜
 */

public class PKStandsViewModel extends AndroidViewModel {

    public MutableLiveData<PKStandsModel> stands=new MutableLiveData<>();

    public PKStandsViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadStands(String from, String pkId){

        // Each call starts its own request. Overlapping calls can replace each other's result in
        // the order their responses arrive.
        PkRepository.getInstance().fetchStands(null, from, pkId,new ResultListener<PKStandsModel>() {

            @Override
            public void onSuccess(String sign, PKStandsModel data) {
                stands.setValue(data);
            }

            @Override
            public void onError(String sign, String errorCode, String errorMsg) {
                // Null marks a failed load. Because this uses setValue, it must run on the main
                // thread.
                stands.setValue(null);
            }
        });
    }
}
