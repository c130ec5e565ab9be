/*
 * Reads and writes room and user details through a LiveStreamConfig held by reference, so every
 * setter changes the same config object seen by anything else holding it. The accessors map onto
 * differently named config fields: room id is streamId, user id is scene, stream id is mode, and
 * language is channelName.
 */
package com.quadario.chatlive.base.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.pk.PkStateManager;

public class BaseViewModel extends ViewModel {

    private LiveStreamConfig args;

    public BaseViewModel(@NonNull LiveStreamConfig args) {
        this.args = args;
    }

    public String getRoomId() {
        return args.streamId;
    }

    public Application getApplication() {
        return args.application;
    }

    public void setUserId(String userId) {
        args.scene = userId;
    }
    public PkStateManager getPkInfo(){
        return args.pkManager;
    }

    public String getUserId() {
        return args.scene;
    }

    public void setStreamId(String streamId) {
        args.mode = streamId;
    }

    public String getStreamId() {
        return args.mode;
    }

    public void setLanguage(String language) {
        args.channelName = language;
    }

    public String getLanguage() {
        return args.channelName;
    }
}
