/*
 * Retrofit declarations for sign-in status, the sign-in action, the newer and daily task lists,
 * and claiming a task reward.
 */
package com.quadario.chatlive.biz2.task;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.biz2.model.task.TaskGetAwardModel;
import com.quadario.chatlive.biz2.model.task.TaskListModel;

public interface TaskService {

    // 签到
    @POST("/sign/deal")
    retrofit2.Call<SignInfoModel> signIn();

    // 获取签到信息
    @GET("/sign/info")
    retrofit2.Call<SignInfoModel> getSignInfo();

    // 获取新手任务信息
    @GET(" /task/newerlist")
    retrofit2.Call<TaskListModel> getNewerTasks();

    // 获取每日任务信息
    @GET(" /task/dailylist")
    retrofit2.Call<TaskListModel> getDailyTasks();

    //领取奖励
    @POST("/task/getreward")
    @FormUrlEncoded
    retrofit2.Call<TaskGetAwardModel> claimReward(@Field("action") String action, @Field("taskname") String taskName);

}
