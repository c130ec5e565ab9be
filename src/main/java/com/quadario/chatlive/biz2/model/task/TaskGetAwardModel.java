/*
 * Gson-mapped result of claiming a task reward: a boolean data flag, the rewards given, and a
 * position that stays -1 unless set.
 */
package com.quadario.chatlive.biz2.model.task;

import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class TaskGetAwardModel extends BaseResponse {
    public boolean data = false;
    public List<SignInfoModel.RewardItemInfo> rewardItemInfo = new ArrayList<>();
    public int position = -1;
}
