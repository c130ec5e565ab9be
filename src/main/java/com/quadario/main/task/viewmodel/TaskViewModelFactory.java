/*
 * Hands out TaskViewModel instances built with the application and task type captured at
 * construction. The requested modelClass is not consulted, so create always returns a
 * TaskViewModel.
 */
package com.quadario.main.task.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class TaskViewModelFactory extends ViewModelProvider.NewInstanceFactory{

    private Application application;
    private String taskType;

    public TaskViewModelFactory(Application application, String taskType) {
        this.application = application;
        this.taskType = taskType;
    }

    @NonNull
    @Override
    public  <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T)new TaskViewModel(this.application, this.taskType);
    }
}
