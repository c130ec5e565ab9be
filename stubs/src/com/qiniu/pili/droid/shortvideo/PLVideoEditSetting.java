/* Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo): source and destination of an edit. */
package com.qiniu.pili.droid.shortvideo;

public class PLVideoEditSetting {
    private String sourceFilepath;
    private String destFilepath;
    private boolean gifPreviewEnabled = true;

    public void setSourceFilepath(String path) {
        sourceFilepath = path;
    }

    public void setDestFilepath(String path) {
        destFilepath = path;
    }

    public void setGifPreviewEnabled(boolean enabled) {
        gifPreviewEnabled = enabled;
    }

    String getSourceFilepath() {
        return sourceFilepath;
    }

    String getDestFilepath() {
        return destFilepath;
    }
}
