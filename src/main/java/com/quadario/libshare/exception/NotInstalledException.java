/*
 * Checked exception that records a share platform whose app is absent; the message is the enum
 * name plus "Not installed".
 */
package com.quadario.libshare.exception;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class NotInstalledException extends Exception {

    private SHARE_MEDIA media;

    public NotInstalledException(SHARE_MEDIA m) {
        super(String.format("%s Not installed", m.name()));
        media = m;
    }

    public SHARE_MEDIA getMedia() {
        return media;
    }
}
