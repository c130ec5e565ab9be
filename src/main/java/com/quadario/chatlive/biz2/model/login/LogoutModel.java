/*
 * Logout response carrying only a boolean data flag, false by default.
 */
package com.quadario.chatlive.biz2.model.login;

import com.quadario.chatlive.net2.BaseResponse;

public class LogoutModel extends BaseResponse {
    public boolean data = false;
}
