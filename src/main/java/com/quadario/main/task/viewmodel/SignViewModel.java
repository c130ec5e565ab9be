/*
 * Loads sign-in status, performs the sign-in call and fetches the newer-task list through the
 * TaskRepository singleton, and publishes each outcome into its own MutableLiveData field. On
 * success the repository's model is published as is. On failure a fresh model of the same type is
 * built with only errCode and errMsg set, so observers tell the two apart by those fields. The
 * three loaders share no state and can run in any order.
 */
package com.quadario.main.task.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.task.TaskRepository;
import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.biz2.model.task.TaskListModel;
import com.quadario.chatlive.net2.ResultListener;

public class SignViewModel extends AndroidViewModel {

    /**
     * Written only by loadSignInfo, while signReward is written only by loadSignReward and
     * taskList only by loadTaskList.
     */
    public MutableLiveData<SignInfoModel> signInfo = new MutableLiveData<>();
    public MutableLiveData<SignInfoModel> signReward = new MutableLiveData<>();
    public MutableLiveData<TaskListModel> taskList = new MutableLiveData<>();

    public SignViewModel(@NonNull Application application) {
        super(application);
    }
    /**
     * Passes null as the repository's first argument, and the result arrives through the listener
     * rather than as a return value.
     */
    public void loadSignInfo() {
        TaskRepository.getInstance().getSignInfo(null, new ResultListener<SignInfoModel>() {
                    @Override
                    public void onSuccess(String traceId, SignInfoModel model) {
                        signInfo.setValue(model);
                    }

                    @Override
                    public void onError(String traceId, String errorCode, String errMsg) {
                        // Integer.valueOf throws NumberFormatException for a null or non-numeric
                        // code such as "timeout". The catch then only logs it, so signInfo keeps
                        // its previous value and observers get nothing for that failure.
                        try {
                            SignInfoModel model = new SignInfoModel();
                            model.errCode = Integer.valueOf(errorCode);
                            model.errMsg = errMsg;
                            signInfo.setValue(model);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    public void loadSignReward() {
        // Calls signIn rather than getSignInfo, but reports success and error through the same
        // SignInfoModel type, into signReward.
        TaskRepository.getInstance().signIn(null, new ResultListener<SignInfoModel>() {
            @Override
            public void onSuccess(String traceId, SignInfoModel model) {
                signReward.setValue(model);
            }

            @Override
            public void onError(String traceId, String errorCode, String errMsg) {
                try {
                    SignInfoModel model = new SignInfoModel();
                    model.errCode = Integer.valueOf(errorCode);
                    model.errMsg = errMsg;
                    signReward.setValue(model);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    public void loadTaskList() {
        // Sends the same getNewerTasks request that TaskViewModel makes when the task type is "1".
        TaskRepository.getInstance().getNewerTasks(null, new ResultListener<TaskListModel>() {
            @Override
            public void onSuccess(String traceId, TaskListModel model) {
                taskList.setValue(model);
            }

            @Override
            public void onError(String traceId, String errorCode, String errMsg) {
                try {
                    TaskListModel model = new TaskListModel();
                    model.errCode = Integer.valueOf(errorCode);
                    model.errMsg = errMsg;
                    taskList.setValue(model);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }
}
