/*
 * Builds a PersonalGuardianViewModel for one user, handing it the Application and user id given to
 * this factory's constructor, so ViewModelProvider can create a view model that needs those
 * arguments.
 */
package com.quadario.main.user.viewmodel.factory;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.main.user.viewmodel.PersonalGuardianViewModel;

/**
 * 守护视图获取
 */
public class PersonalGuardianViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private String userId;
    private Application application;

    public PersonalGuardianViewModelFactory(Application application, String userId) {
        this.application = application;
        this.userId = userId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted; every request yields a new PersonalGuardianViewModel built
        // from the stored arguments.
        return (T) new PersonalGuardianViewModel(application, userId);
    }
}
