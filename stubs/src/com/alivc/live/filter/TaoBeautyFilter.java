/* Stand-in for the Alivc live pusher SDK (com.alivc.live.filter): the beauty filter; it returns the input texture unchanged. */
package com.alivc.live.filter;

import com.alivc.component.custom.AlivcLivePushCustomFilter;

public class TaoBeautyFilter implements AlivcLivePushCustomFilter {

    @Override
    public void customFilterCreate() {
    }

    @Override
    public void customFilterUpdateParam(float whiten, float dermabrasion, float ruddy, float enlargeEye, float shrinkFace, float shrinkJaw, float lengthenNose) {
    }

    @Override
    public void customFilterSwitch(boolean on) {
    }

    @Override
    public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
        return inputTexture;
    }

    @Override
    public void customFilterDestroy() {
    }
}
