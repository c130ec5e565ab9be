/*
 * Plain holder of a user id, device id, timestamp and sign; nothing is initialized.
 */
package com.quadario.chatlive.biz2.model.im;

public class IMUserInfo {
    public int userid;
    public String deviceid;
    public long ts;
    public String sign;
}
