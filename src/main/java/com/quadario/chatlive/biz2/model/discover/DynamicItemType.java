/*
 * Integer codes for how a post's media is laid out, running from 0 for none up to 5 for video, as
 * the numbered comments state.
 */
package com.quadario.chatlive.biz2.model.discover;

public interface DynamicItemType {

    /**
     *0：无
     */
    int TYPE_DYNAMIC_NONE = 0;
    /**
     * 1：纯文本
     */
    int TYPE_DYNAMIC_TEXT_ONLY = 1;
    /**
     * 2、单图
     */
    int TYPE_DYNAMIC_SINGLE_IMG = 2;

    /**
     * 3、双列图
     */
    int TYPE_DYNAMIC_TWO_COLUMN_IMG = 3;
    /**
     * 4、三列图
     */
    int TYPE_DYNAMIC_THREE_COLUMN_IMG = 4;
    /**
     * 5、视频
     */
    int TYPE_DYNAMIC_VIDEO = 5;
}
