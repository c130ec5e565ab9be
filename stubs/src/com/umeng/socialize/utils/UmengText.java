/* Stand-in for the Umeng social SDK (com.umeng.socialize.utils): message texts. */
package com.umeng.socialize.utils;

public class UmengText {

    public static String supportStyle(boolean single, String style) {
        return single ? "only " + style + " is supported" : style + " is supported";
    }
}
