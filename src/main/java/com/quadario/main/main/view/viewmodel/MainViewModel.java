/*
 * Holds the reuploadEvent channel. requestReupload triggers it through EventLiveData2.call with no
 * payload, hence the Void type, so a view can signal that a reupload was asked for.
 */
package com.quadario.main.main.view.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.quadario.chatlive.arch.EventLiveData2;

public class MainViewModel extends AndroidViewModel {
    public EventLiveData2<Void> reuploadEvent = new EventLiveData2<>();

    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    public void requestReupload(){
        reuploadEvent.call();
    }
}
