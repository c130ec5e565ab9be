/* Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.capture.camera): tap-to-focus on the preview (taps are not consumed). */
package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;

public class CameraTouchHelper implements View.OnTouchListener {

    /** A view that shows focus and zoom hints; the stand-in sends it none. */
    public interface CameraHintHelper {
    }

    private CameraCapture cameraCapture;
    private CameraHintHelper hintHelper;

    public void setCameraCapture(CameraCapture cameraCapture) {
        this.cameraCapture = cameraCapture;
    }

    public void setRefocusDelay(int delay) {
    }

    public void setCameraHintView(CameraHintHelper hintHelper) {
        this.hintHelper = hintHelper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
