/*
 * Tracks one media item being published: its source url, item type, a caller tag, upload status,
 * progress fraction and video path variants. Status codes NONE through CANCEL are static ints
 * stored with setStatus. type is fixed at construction and returned by getItemType for a
 * multi-type adapter.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PublishInfo implements MultiItemEntity {

    public static int NONE = 0;
    public static int LOADING = 1;
    public static int FAIL = 2;
    public static int SUCCESS = 3;
    public static int CANCEL = 4;
    /**
     * Starts at NONE (0) until setStatus changes it.
     */
    public int status = NONE;
    public String url = "";
    public String tag = "";
    public String ossPath = "";
    private int type = 0;
    public float fraction = 0;
    public String localVideoPath = "";
    public String qiniuVideoPath = "";
    public String rawVideoPath = "";

    /**
     * Leaves every video path empty. The second constructor fills localVideoPath and rawVideoPath,
     * and neither constructor sets qiniuVideoPath.
     */
    public PublishInfo(String url, int type, String tag) {
        this.url = url;
        this.type = type;
        this.tag = tag;
    }
    public PublishInfo(String url, int type, String tag,String localPath,String rawPath) {
        this.url = url;
        this.type = type;
        this.tag = tag;
        this.localVideoPath = localPath;
        this.rawVideoPath = rawPath;
    }

    @Override
    public String toString() {
        // Leaves out the three video path fields.
        return "PublishInfo{" +
                "status=" + status +
                ", url='" + url + '\'' +
                ", tag='" + tag + '\'' +
                ", ossPath='" + ossPath + '\'' +
                ", type=" + type +
                ", fraction=" + fraction +
                '}';
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public boolean isVideoType() {
        // Type 1 marks a video item; any other type value is whatever the caller passed in.
        return getItemType() == 1;
    }
}
