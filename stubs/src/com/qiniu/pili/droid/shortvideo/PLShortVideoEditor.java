/*
 * Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo): the edit preview and
 * save. Nothing is played or drawn; the position is where the last seek put it. Saving copies the
 * chosen range of the source to the destination, as the trimmer does; filters and rotation are
 * kept but not applied. The built-in filters are a few named colour filters.
 */
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;

public class PLShortVideoEditor {
    private PLVideoEditSetting setting;
    private PLVideoSaveListener saveListener;
    private PLDisplayMode displayMode;
    private String builtinFilter;
    private int rotation;
    private long rangeBeginMs = 0;
    private long rangeEndMs = Long.MAX_VALUE;
    private int position;
    private boolean playing;

    public PLShortVideoEditor(GLSurfaceView preview) {
    }

    public void setVideoEditSetting(PLVideoEditSetting setting) {
        this.setting = setting;
    }

    public void setDisplayMode(PLDisplayMode mode) {
        displayMode = mode;
    }

    public void startPlayback() {
        playing = true;
    }

    public void resumePlayback() {
        playing = true;
    }

    public void pausePlayback() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
    }

    public void seekTo(int timeMs) {
        position = Math.max(0, timeMs);
    }

    public int getCurrentPosition() {
        return position;
    }

    public void setRotation(int degrees) {
        rotation = degrees;
    }

    public void setVideoRange(long beginMs, long endMs) {
        rangeBeginMs = beginMs;
        rangeEndMs = endMs;
    }

    public void setBuiltinFilter(String name) {
        builtinFilter = name;
    }

    public PLBuiltinFilter[] getBuiltinFilterList() {
        return new PLBuiltinFilter[]{new PLBuiltinFilter("warm"), new PLBuiltinFilter("cool"), new PLBuiltinFilter("mono")};
    }

    public void setVideoSaveListener(PLVideoSaveListener listener) {
        saveListener = listener;
    }

    public void save() {
        if (saveListener == null || setting == null) {
            return;
        }
        PLShortVideoTrimmer.copyRange(setting.getSourceFilepath(), setting.getDestFilepath(), rangeBeginMs, rangeEndMs, saveListener);
    }
}
