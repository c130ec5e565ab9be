/* Stand-in for the Alivc live pusher SDK (com.alivc.live.detect): the face detector; it detects nothing and passes textures through. */
package com.alivc.live.detect;

import android.content.Context;

import com.alivc.component.custom.AlivcLivePushCustomDetect;

public class TaoFaceFilter implements AlivcLivePushCustomDetect {

    public TaoFaceFilter(Context context) {
    }

    @Override
    public void customDetectCreate() {
    }

    @Override
    public long customDetectProcess(long texId, int width, int height, int texFormat, int rotation, long extra) {
        return 0;
    }

    @Override
    public void customDetectDestroy() {
    }
}
