package com.quadario.chatlive.biz2.model.pay;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /return/google/verify; errno 0 means the purchase was credited.
 */
public class VerifyGoogleOrderModel extends BaseResponse {
}
