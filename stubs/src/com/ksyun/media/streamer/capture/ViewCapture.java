/* Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.capture): captures a view into the stream (nothing is captured here). */
package com.ksyun.media.streamer.capture;

import android.view.View;

public class ViewCapture {

    public void setTargetResolution(int width, int height) {
    }

    public void setUpdateFps(float fps) {
    }

    public void start(View view) {
    }

    public void stop() {
    }
}
