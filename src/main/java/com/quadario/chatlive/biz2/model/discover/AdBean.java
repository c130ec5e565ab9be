/*
 * Ad entry with an image, an action and an action value. Subclasses can override onPerformClick,
 * which does nothing by default.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.google.gson.annotations.SerializedName;

public class AdBean {

    /**
     * 广告图片
     */
    @SerializedName("img")
    public String img = "";
    /**
     * 广告执行动作值
     */
    @SerializedName("act_val")
    public String actVal = "";
    /**
     * 广告执行动作
     */
    @SerializedName("act")
    public String act = "";

    /**
     * 用户点击时回调，默认无操作
     */
    public void onPerformClick(){

    }
}
