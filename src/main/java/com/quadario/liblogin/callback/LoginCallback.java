/*
 * Callback interface receiving a phone number and a string map of login result values.
 */
package com.quadario.liblogin.callback;

import java.util.Map;

public interface LoginCallback {

    /**
     * 登录回调
     */
    void onLoginResult(String phone, Map<String, String> result);

}
