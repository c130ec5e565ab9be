/*
 * Keeps the application, rank type and anchor id it was built with and uses them to create
 * RankListFragmentViewModel. Any other requested class falls back to the new-instance factory,
 * which calls that class's no-argument constructor.
 */
package com.quadario.chatlive.base.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds a room's rank list view model for one rank type of one host.
 */
public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final Application application;
    private final String rankType;
    private final String anchorId;

    public ViewModelFactory(Application application, String rankType, String anchorId) {
        this.application = application;
        this.rankType = rankType;
        this.anchorId = anchorId;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(RankListFragmentViewModel.class)) {
            // The view model takes the anchor id before the rank type, the reverse of this
            // factory's constructor.
            return (T) new RankListFragmentViewModel(application, anchorId, rankType);
        }
        return super.create(modelClass);
    }
}
