/*
 * Builds a PersonalDynamicListViewModel for one user, handing it the Application and user id given
 * to this factory's constructor, so ViewModelProvider can create a view model that needs those
 * arguments.
 */
package com.quadario.main.user.viewmodel.factory;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.main.user.viewmodel.PersonalDynamicListViewModel;

/**
 * 个人动态view获取
 */
public class PersonalViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private String userId;
    private Application application;

    public PersonalViewModelFactory(Application application, String userId) {
        this.application = application;
        this.userId = userId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted; every request yields a new PersonalDynamicListViewModel
        // built from the stored arguments.
        return (T) new PersonalDynamicListViewModel(application, userId);
    }
}
