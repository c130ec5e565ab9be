package com.quadario.chatlive.lib3rd.qiniu;

public final class R {
    private R() {}
}
