package com.quadario.chatlive.kstreamer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;

/**
 * Overlay of the camera preview that CameraTouchHelper shows its focus and zoom hints on.
 * clearHint removes whatever is shown.
 */
public class CameraHintView extends View implements CameraTouchHelper.CameraHintHelper {

    public CameraHintView(Context context) {
        super(context);
    }

    public CameraHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearHint() {
        invalidate();
    }
}
