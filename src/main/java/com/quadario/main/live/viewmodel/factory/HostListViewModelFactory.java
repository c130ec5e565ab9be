/*
 * Lets a ViewModelProvider build a SingleCountryHostListViewModel, which needs the application and
 * a country code that the default no-argument factory cannot supply.
 */
package com.quadario.main.live.viewmodel.factory;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.main.live.viewmodel.SingleCountryHostListViewModel;

/**
 * 单个国家主播列表页
 */
public class HostListViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private String countryCode;
    private Application application;

    public HostListViewModelFactory(Application application, String countryCode) {
        this.application = application;
        this.countryCode = countryCode;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Every call builds this one type whatever class is asked for; the unchecked cast holds
        // only when the caller requests SingleCountryHostListViewModel or a supertype.
        return (T) new SingleCountryHostListViewModel(application, countryCode);
    }
}
