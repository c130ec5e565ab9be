package com.quadario.chatlive.util;

/**
 * Numbers (user ids, counts, codes) the server sends as text; what does not parse counts as 0.
 */
public class UidUtil {

    private UidUtil() {
    }

    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int toIntId(String uid) {
        return toInt(uid);
    }

    public static long parse(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The key a user id is stored under in the sparse maps of the contact lists.
     */
    public static int toUidKey(String uid) {
        return toInt(uid);
    }
}
