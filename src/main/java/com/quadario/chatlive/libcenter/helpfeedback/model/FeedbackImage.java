/*
 * Holds one picture in the feedback upload flow: its local path, a unique uploadKey that upload
 * callbacks use to find it, and its status, progress, remote URL and finished flag once the upload
 * ends. getItemType serves multi-type adapter lists.
 */
package com.quadario.chatlive.libcenter.helpfeedback.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FeedbackImage implements MultiItemEntity {

    /**
     * Status codes 0 to 4. The activity sets STATUS_SUCCESS or STATUS_FAILED when an upload ends.
     */
    public static int STATUS_PENDING = 0;
    public static int STATUS_UPLOADING = 1;
    public static int STATUS_FAILED = 2;
    public static int STATUS_SUCCESS = 3;
    public static int STATUS_CANCELLED = 4;

    public String localPath;
    public String remoteUrl;

    private int itemType;

    public int status = STATUS_PENDING;
    public float progress;
    /**
     * Set on success and on failure alike, so it marks an upload as ended rather than succeeded.
     */
    public boolean finished;

    public String uploadKey;

    public FeedbackImage(String localPath,int type,String uploadkey) {
        this.localPath = localPath;
        this.itemType=type;
        this.uploadKey=uploadkey;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
