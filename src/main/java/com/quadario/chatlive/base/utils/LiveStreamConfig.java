/*
 * Per-room settings shared by reference between an activity and its view models; the activity
 * fills streamId, application and pkManager.
 */
package com.quadario.chatlive.base.utils;

import android.app.Application;

import com.quadario.chatlive.pk.PkStateManager;

public class LiveStreamConfig {

    public String streamId;
    public String channelName;
    public String scene = "";
    public String mode = "party";
    public Application application;
    public PkStateManager pkManager;

}
