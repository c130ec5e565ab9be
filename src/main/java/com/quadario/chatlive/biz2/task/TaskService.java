package com.quadario.chatlive.biz2.task;

import c.b.c_2;
import c.b.e_2;
import c.b.f;
import c.b.o;

import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.biz2.model.task.TaskGetAwardModel;
import com.quadario.chatlive.biz2.model.task.TaskListModel;

/**
 * TaskRepository uses these paths with UrlConstants.baseUrl. claimReward sends its values under
 * the keys "action" and "taskname". The second key is all lowercase, unlike the Java parameter
 * name.
 */
public interface TaskService {

    // 签到
    @o(a = "/sign/deal")
    c.b_2<SignInfoModel> signIn();

    // 获取签到信息
    @f(a = "/sign/info")
    c.b_2<SignInfoModel> getSignInfo();

    // 获取新手任务信息
    @f(a = " /task/newerlist")
    c.b_2<TaskListModel> getNewerTasks();

    // 获取每日任务信息
    @f(a = " /task/dailylist")
    c.b_2<TaskListModel> getDailyTasks();

    //领取奖励
    @o(a = "/task/getreward")
    @e_2
    c.b_2<TaskGetAwardModel> claimReward(@c_2(a = "action") String action, @c_2(a = "taskname") String taskName);

}
