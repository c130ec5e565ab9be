package com.quadario.chatlive.util;

/**
 * Compares dotted version names part by part as numbers ("2.10" is after "2.9").
 */
public class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Positive when a is later than b, negative when earlier, 0 when equal.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? UidUtil.toInt(pa[i]) : 0;
            int y = i < pb.length ? UidUtil.toInt(pb[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }
}
