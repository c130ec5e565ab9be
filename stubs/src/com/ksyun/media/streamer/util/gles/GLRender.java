/* Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.util.gles): the GL renderer handle and its screenshot callback. */
package com.ksyun.media.streamer.util.gles;

import android.graphics.Bitmap;

public class GLRender {

    public interface ScreenShotListener {
        void onBitmapAvailable(Bitmap bitmap);
    }
}
