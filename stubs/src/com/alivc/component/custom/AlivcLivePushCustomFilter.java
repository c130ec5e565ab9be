/* Stand-in for the Alivc live pusher SDK (com.alivc.component.custom): a custom beauty-filter hook. */
package com.alivc.component.custom;

public interface AlivcLivePushCustomFilter {
    void customFilterCreate();

    void customFilterUpdateParam(float whiten, float dermabrasion, float ruddy, float enlargeEye, float shrinkFace, float shrinkJaw, float lengthenNose);

    void customFilterSwitch(boolean on);

    int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra);

    void customFilterDestroy();
}
