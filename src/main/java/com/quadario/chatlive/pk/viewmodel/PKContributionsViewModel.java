/*
 * Requests one page of PK contributions from PkRepository and publishes the result in the
 * contributions LiveData. Observers receive the model on success and null on error, so null means
 * the load failed. The page size is fixed, and the caller chooses the page number.
 */
package com.quadario.chatlive.pk.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.pk.PKContributionsModel;
import com.quadario.chatlive.biz2.pk.PkRepository;
import com.quadario.chatlive.net2.ResultListener;

public class PKContributionsViewModel  extends AndroidViewModel {

    public MutableLiveData<PKContributionsModel> contributions=new MutableLiveData<>();
    /**
     * Each request asks for 20 items.
     */
    private final int pageSize=20;

    public PKContributionsViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadContributions(String from, String pkId, int page){
        // Each call starts an independent request. If calls overlap, whichever response arrives
        // last overwrites the LiveData value.
        PkRepository.getInstance().fetchContributions(null, from, pkId,page,pageSize,new ResultListener<PKContributionsModel>(){

            @Override
            public void onSuccess(String sign, PKContributionsModel data) {
                contributions.setValue(data);
            }

            @Override
            public void onError(String sign, String errorCode, String errorMsg) {
                // setValue is only legal on the main thread, so these callbacks are expected to
                // run there. Observers must null-check the value.
                contributions.setValue(null);
            }
        });
    }

}
