/*
 * Fetches activity-scoped view models, handing BaseViewModel subclasses a factory that passes them
 * the hosting activity's config, and leaving other classes to the default factory.
 */
package com.quadario.chatlive.base.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.party.view.activity.TestPartyActivity;
import com.quadario.chatlive.stream.view.activity.StreamActivity;

public class ViewModelHelper {

    public static <T extends ViewModel> T getViewModel(FragmentActivity activity, @NonNull Class<T> modelClass) {
        if (BaseViewModel.class.isAssignableFrom(modelClass)) {
            // A new factory is built on every call, but the provider uses it only when the
            // activity holds no instance of modelClass yet; later calls return that stored
            // instance.
            return ViewModelProviders.of(activity, new LiveStreamViewModelFactory(getConfig(activity))).get(modelClass);
        } else {
            return ViewModelProviders.of(activity).get(modelClass);
        }
    }

    /**
     * Only the three listed activity types have a config, and any other activity throws, even when
     * the view model already exists, since this runs before the lookup.
     */
    private static LiveStreamConfig getConfig(FragmentActivity activity) {
        LiveStreamConfig config;
        if (activity instanceof StreamActivity) {
            StreamActivity streamActivity = (StreamActivity) activity;
            config = streamActivity.getConfig();
        } else if (activity instanceof LiveRoomActivity) {
            LiveRoomActivity liveRoomActivity = (LiveRoomActivity) activity;
            config = liveRoomActivity.getConfig();
        } else if (activity instanceof TestPartyActivity) {
            TestPartyActivity testPartyActivity = (TestPartyActivity) activity;
            config = testPartyActivity.getConfig();
        } else {
            throw new IllegalArgumentException("activity is error!");
        }
        return config;
    }
}
