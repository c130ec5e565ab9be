/*
 * Passes LiveRankListViewModel's constructor arguments, the application plus a rank type and
 * region, to a ViewModelProvider, which would otherwise call only a no-argument constructor.
 */
package com.quadario.main.live.viewmodel.factory;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.main.live.viewmodel.LiveRankListViewModel;

/**
 * 排行榜列表
 */
public class LiveRankViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private String rankType;
    private String rankRegion;
    private Application application;

    public LiveRankViewModelFactory(Application application, String rankType, String rankRegion) {
        this.application = application;
        this.rankType = rankType;
        this.rankRegion = rankRegion;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted; the caller must request LiveRankListViewModel or a
        // supertype for the unchecked cast to hold.
        return (T) new LiveRankListViewModel(application, rankType, rankRegion);
    }
}
