/*
 * Creates BaseViewModel subclasses by reflection, giving each the one LiveStreamConfig this
 * factory was built with; any other class is rejected.
 */
package com.quadario.chatlive.base.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.chatlive.base.viewmodel.BaseViewModel;

import java.lang.reflect.InvocationTargetException;

public class LiveStreamViewModelFactory implements ViewModelProvider.Factory {

    private LiveStreamConfig manager;

    public LiveStreamViewModelFactory(LiveStreamConfig manager) {
        this.manager = manager;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (BaseViewModel.class.isAssignableFrom(modelClass)) {
            try {
                // Needs a public constructor taking exactly LiveStreamConfig; a missing one, or an
                // exception thrown inside it, surfaces as a RuntimeException naming the class,
                // with the cause attached.
                return modelClass.getConstructor(LiveStreamConfig.class).newInstance(manager);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        } else {
            // Plain view models have to be fetched through a provider without this factory.
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
