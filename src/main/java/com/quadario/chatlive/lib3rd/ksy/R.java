package com.quadario.chatlive.lib3rd.ksy;

public final class R {
    private R() {}
}
