/*
 * Wraps the sign-in and task endpoints of TaskService for callers that hold a LifecycleOwner.
 * Every public method builds its own CallbackNetTask with the caller's owner and listener, returns
 * null from nextUrl, and points the default url at UrlConstants.baseUrl. Each then creates the
 * matching TaskService call and calls retry() on the task. Results reach the caller only through
 * the listener, and one shared instance comes from getInstance.
 */
package com.quadario.chatlive.biz2.task;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.biz2.model.task.TaskGetAwardModel;
import com.quadario.chatlive.biz2.model.task.TaskListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * 任务Repository
 */
public class TaskRepository {

    /**
     * Written once under the class lock; volatile lets the unlocked first check in getInstance see
     * a fully built instance.
     */
    private static volatile TaskRepository instance;

    /**
     * Private, so getInstance is the only way to obtain the repository.
     */
    private TaskRepository() {
    }

    /**
     * The lock is taken only while instance is still null. The second check inside it stops two
     * threads that both saw null from each building an instance.
     */
    public static TaskRepository getInstance() {
        if (instance == null) {
            synchronized (TaskRepository.class) {
                if (instance == null) {
                    instance = new TaskRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取签到信息
     */
    public void getSignInfo(LifecycleOwner owner, ResultListener<SignInfoModel> listener) {
        new CallbackNetTask<SignInfoModel>(owner, listener) {

            // Every task in this class returns null here, while BalanceRepository returns a result
            // code.
            @Override
            protected String nextUrl() {
                return null;
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public retrofit2.Call<SignInfoModel> createCall(Retrofit retrofit) {
                return retrofit.create(TaskService.class).getSignInfo();
            }
        }.retry();
    }

    /**
     * 签到
     */
    public void signIn(LifecycleOwner owner, ResultListener<SignInfoModel> listener) {
        // Sends the sign-in POST; the reply has the same SignInfoModel type as getSignInfo.
        new CallbackNetTask<SignInfoModel>(owner, listener) {

            @Override
            protected String nextUrl() {
                return null;
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public retrofit2.Call<SignInfoModel> createCall(Retrofit retrofit) {
                return retrofit.create(TaskService.class).signIn();
            }
        }.retry();
    }

    /**
     * 获取新手任务列表
     */
    public void getNewerTasks(LifecycleOwner owner, ResultListener<TaskListModel> listener) {
        // Newer and daily tasks both deliver TaskListModel, so one listener type can serve both
        // lists.
        new CallbackNetTask<TaskListModel>(owner, listener) {

            @Override
            protected String nextUrl() {
                return null;
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public retrofit2.Call<TaskListModel> createCall(Retrofit retrofit) {
                return retrofit.create(TaskService.class).getNewerTasks();
            }
        }.retry();
    }


    /**
     * 获取每日任务列表
     */
    public void getDailyTasks(LifecycleOwner owner, ResultListener<TaskListModel> listener) {
        new CallbackNetTask<TaskListModel>(owner, listener) {

            @Override
            protected String nextUrl() {
                return null;
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public retrofit2.Call<TaskListModel> createCall(Retrofit retrofit) {
                return retrofit.create(TaskService.class).getDailyTasks();
            }
        }.retry();
    }

    /**
     * 领取任务奖励
     */
    public void getTaskReward(LifecycleOwner owner, String action, String taskName, ResultListener<TaskGetAwardModel> listener) {
        // action and taskName are captured by the anonymous task and read when createCall runs.
        // They are then sent as the form fields action and taskname.
        new CallbackNetTask<TaskGetAwardModel>(owner, listener) {

            @Override
            protected String nextUrl() {
                return null;
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public retrofit2.Call<TaskGetAwardModel> createCall(Retrofit retrofit) {
                return retrofit.create(TaskService.class).claimReward(action, taskName);
            }
        }.retry();
    }

}
