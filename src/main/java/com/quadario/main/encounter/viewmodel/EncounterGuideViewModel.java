/*
 * Relays two guide actions to observers as one-shot events: a reset that carries no payload, and
 * the selection of an encounter bean.
 */
package com.quadario.main.encounter.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;

public class EncounterGuideViewModel extends AndroidViewModel {
    public EventLiveData2 resetEvent = new EventLiveData2();
    public EventLiveData2<EncounterModel.EncounterBean> beanEvent = new EventLiveData2();

    public EncounterGuideViewModel(@NonNull Application application) {
        super(application);
    }

    public void reset() {
        // call() fires the event with no value, so observers react only to the fact that it
        // arrived.
        resetEvent.call();
    }

    public void selectBean(EncounterModel.EncounterBean bean) {
        beanEvent.postEvent(bean);
    }
}
