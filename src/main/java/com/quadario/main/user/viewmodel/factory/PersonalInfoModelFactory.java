/*
 * Builds a PersonalCenterInfoViewModel for one user, handing it the Application and user id given
 * to this factory's constructor, so ViewModelProvider can create a view model that needs those
 * arguments.
 */
package com.quadario.main.user.viewmodel.factory;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.main.user.viewmodel.PersonalCenterInfoViewModel;

/**
 * 他人资料页面
 */
public class PersonalInfoModelFactory extends ViewModelProvider.NewInstanceFactory {
    private String userId;
    private Application application;

    public PersonalInfoModelFactory(Application application, String userId) {
        this.application = application;
        this.userId = userId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted; every request yields a new PersonalCenterInfoViewModel
        // built from the stored arguments.
        return (T) new PersonalCenterInfoViewModel(application, userId);
    }
}
