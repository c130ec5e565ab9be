/*
 * Holds the rank data a dialog shows and a dismiss event, both as public fields that callers set
 * and observe directly; the constructor only hands the Application to AndroidViewModel.
 */
package com.quadario.chatlive.stream.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.biz2.model.stream.RankModel;

public class RankDialogViewModel extends AndroidViewModel {
    public MutableLiveData<RankModel> rankData = new MutableLiveData<>();
   public EventLiveData2<Void> dismissEvent = new EventLiveData2<>();

    public RankDialogViewModel(@NonNull Application application) {
        super(application);
    }
}
