/*
 * Builds a DynamicLikedListViewModel from the application, dynamic id and user id given at
 * construction; create ignores the requested class and always returns that one type cast to T.
 */
package com.quadario.main.discover.viewmodel.factory;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.main.discover.viewmodel.DynamicLikedListViewModel;

public class DynamicLikedListViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private Application application;
    private String userId;
    private String dynamicId;


    /**
     * The ids arrive as dynamicId then userId, the same order create passes them on.
     */
    public DynamicLikedListViewModelFactory(Application application, String dynamicId,String userId) {
        this.application = application;
        this.userId = userId;
        this.dynamicId = dynamicId;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new DynamicLikedListViewModel(application,dynamicId,userId);
    }
}
