/*
 * Checked exception that records which share platform was cancelled; the message is the enum name
 * plus "cancel".
 */
package com.quadario.libshare.exception;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class CancelException extends Exception {
    private SHARE_MEDIA media;

    public CancelException(SHARE_MEDIA m) {
        super(String.format("%s cancel", m.name()));
        media = m;
    }

    public SHARE_MEDIA getMedia() {
        return media;
    }
}
