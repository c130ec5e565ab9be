/* Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.capture): the camera, which has no parameters here (no camera is opened). */
package com.ksyun.media.streamer.capture;

import android.hardware.Camera;

public class CameraCapture {

    public Camera.Parameters getCameraParameters() {
        return null;
    }

    public void setCameraParameters(Camera.Parameters parameters) {
    }
}
