/*
 * Integer codes for the three call phases, in order of progress.
 */
package com.quadario.chatlive.libvideocall.view;

/**
 * 功能描述：通话状态
 */
public interface CallStatus {
    //呼叫中
    int STATE_INVITING = 0;
    int STATE_CONNECTING = 1;
    int STATE_IN_CALL = 2;
}
