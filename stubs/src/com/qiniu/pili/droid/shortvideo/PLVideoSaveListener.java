/* Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo): progress and outcome of a save or trim. */
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String destFilePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
