package com.quadario.chatlive.biz2.model.encounter;

/**
 * One of the six encounter cover slots being edited.
 */
public class CoverInfo {

    /**
     * Path of the uploaded picture on the storage, empty for an empty slot.
     */
    public String ossPath;
    /**
     * Upload tag, which names the object on the storage.
     */
    public String tag;
    /**
     * Local file picked for the slot, empty when the picture only exists remotely.
     */
    public String filePath;
    /**
     * True on the first slot when it holds a picture, which becomes the cover.
     */
    public boolean showFlag;

    public CoverInfo(String ossPath, String tag, String filePath, boolean showFlag) {
        this.ossPath = ossPath;
        this.tag = tag;
        this.filePath = filePath;
        this.showFlag = showFlag;
    }
}
