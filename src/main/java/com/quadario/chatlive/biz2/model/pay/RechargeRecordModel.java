package com.quadario.chatlive.biz2.model.pay;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /api/bill/rechargeList.
 */
public class RechargeRecordModel extends BaseResponse {
}
