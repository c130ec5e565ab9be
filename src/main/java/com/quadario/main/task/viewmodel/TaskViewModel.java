/*
 * Supplies task lists to a list fragment through the base class's list LiveData, and requests task
 * rewards whose outcome goes to awardResult. A type string fixed at construction chooses between
 * the newer-task and daily-task requests. Every list result, success or failure, is a
 * TaskListModel stamped with the LoadEvent it answers, so observers can match the reply to the
 * request. Instances come from TaskViewModelFactory, which supplies taskType.
 */
package com.quadario.main.task.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.task.TaskRepository;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.biz2.model.task.TaskGetAwardModel;
import com.quadario.chatlive.biz2.model.task.TaskListModel;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import java.util.List;

public class TaskViewModel extends BaseListFragmentViewModel {

    /**
     * No method here writes to this field, because list results go to getListLiveData() instead.
     */
    public MutableLiveData<TaskListModel> taskListResult = new MutableLiveData<>();
    public MutableLiveData<TaskGetAwardModel> awardResult = new MutableLiveData<>();

    /**
     * "1" selects getNewerTasks, and any other value, including null, selects getDailyTasks.
     */
    private String taskType;
    public TaskViewModel(@NonNull Application application, String taskType) {
        super(application);
        this.taskType = taskType;
    }

    @Override
    public void loadData(int type, LoadEvent event) {
        // Only an initial load or a retry reaches the network, and no paging request is made here.
        if (event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY) {
            if ("1".equals(taskType)) {
                TaskRepository.getInstance().getNewerTasks(null, new ResultListener<TaskListModel>() {
                    @Override
                    public void onSuccess(String traceId, TaskListModel model) {
                        // The server's model is reused and stamped with the triggering event
                        // before it is published.
                        model.event = event;
                        getListLiveData().setValue(model);
                    }

                    @Override
                    public void onError(String traceId, String errorCode, String errMsg) {

                        TaskListModel model = new TaskListModel();
                        model.event = event;
                        model.errCode = Integer.valueOf(errorCode);
                        model.errMsg = errMsg;
                        getListLiveData().setValue(model);
                    }
                });
            } else {

                TaskRepository.getInstance().getDailyTasks(null, new ResultListener<TaskListModel>() {
                    @Override
                    public void onSuccess(String traceId, TaskListModel model) {
                        model.event = event;
                        getListLiveData().setValue(model);
                    }

                    @Override
                    public void onError(String traceId, String errorCode, String errMsg) {

                        TaskListModel model = new TaskListModel();
                        model.event = event;
                        model.errCode = Integer.valueOf(errorCode);
                        model.errMsg = errMsg;
                        getListLiveData().setValue(model);
                    }
                });
            }
        } else {
            // Any other event, such as a load-more, is answered at once with a new model that
            // carries only the event and no data from the server.
            TaskListModel model = new TaskListModel();
            model.event = event;
            getListLiveData().setValue(model);
        }

    }

    /**
     * Sends the same two requests as loadData but uses the type given on each call instead of
     * taskType, and stamps every result as EVENT_LOAD_INIT_OR_RETRY. For example,
     * loadTaskList("2") fetches daily tasks even when taskType is "1".
     */
    public void loadTaskList(String type) {
        if ("1".equals(type)) {
            TaskRepository.getInstance().getNewerTasks(null, new ResultListener<TaskListModel>() {
                @Override
                public void onSuccess(String traceId, TaskListModel model) {
                    model.event = LoadEvent.EVENT_LOAD_INIT_OR_RETRY;
                    getListLiveData().setValue(model);
                }

                @Override
                public void onError(String traceId, String errorCode, String errMsg) {

                    TaskListModel model = new TaskListModel();
                    model.event = LoadEvent.EVENT_LOAD_INIT_OR_RETRY;
                    model.event = LoadEvent.EVENT_LOAD_INIT_OR_RETRY;
                    model.errCode = Integer.valueOf(errorCode);
                    model.errMsg = errMsg;
                    getListLiveData().setValue(model);
                }
            });
        } else {
            TaskRepository.getInstance().getDailyTasks(null, new ResultListener<TaskListModel>() {
                @Override
                public void onSuccess(String traceId, TaskListModel model) {
                    model.event = LoadEvent.EVENT_LOAD_INIT_OR_RETRY;
                    getListLiveData().setValue(model);
                }

                @Override
                public void onError(String traceId, String errorCode, String errMsg) {

                    TaskListModel model = new TaskListModel();
                    model.event = LoadEvent.EVENT_LOAD_INIT_OR_RETRY;
                    model.errCode = Integer.valueOf(errorCode);
                    model.errMsg = errMsg;
                    getListLiveData().setValue(model);
                }
            });
        }
    }

    /**
     * Claims the reward for one task, passing taskId and id to getTaskReward unchanged.
     */
    public void receiveAward(String taskId, String id, List<SignInfoModel.RewardItemInfo> rewardItemInfo, int position) {
        TaskRepository.getInstance().getTaskReward(null, taskId, id, new ResultListener<TaskGetAwardModel>() {
            @Override
            public void onSuccess(String traceId, TaskGetAwardModel model) {
                // The caller's reward items and list position are attached to the server model so
                // the observer knows what was claimed and for which row. The error model below
                // carries neither, only errCode and errMsg.
                model.rewardItemInfo = rewardItemInfo;
                model.position = position;
                awardResult.setValue(model);

            }

            @Override
            public void onError(String traceId, String errorCode, String errMsg) {
                // If errorCode is not numeric, Integer.valueOf throws, the catch logs it, and
                // awardResult is not updated.
                try {
                    TaskGetAwardModel model = new TaskGetAwardModel();
                    model.errCode = Integer.valueOf(errorCode);
                    model.errMsg = errMsg;
                    awardResult.setValue(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
