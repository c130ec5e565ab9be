/* Stand-in for the Alivc live pusher SDK (com.alivc.component.custom): a custom face-detect hook. */
package com.alivc.component.custom;

public interface AlivcLivePushCustomDetect {
    void customDetectCreate();

    long customDetectProcess(long texId, int width, int height, int texFormat, int rotation, long extra);

    void customDetectDestroy();
}
