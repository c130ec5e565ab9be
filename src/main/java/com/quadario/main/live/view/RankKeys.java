/*
 * Names the twelve leaderboard keys: host, user and fans groups, each with date, week, month and
 * total periods. keyAt turns a group index and a period index into a key through the periodKeys
 * grid, and the three isXKey checks let code that holds only a key find its group again.
 */
package com.quadario.main.live.view;

public class RankKeys {

    public static final String hostDate = "host_date";
    public static final String hostWeek = "host_week";
    public static final String hostMonth = "host_month";
    public static final String hostTotal  = "host_total";
    public static final String userDate  = "user_date";
    public static final String userWeek  = "user_week";
    public static final String userMonth  = "user_month";
    public static final String userTotal = "user_total";
    public static final String fansDate="fans_date";
    public static final String fansWeek="fans_week";
    public static final String fansMonth="fans_month";
    public static final String fansTotal="fans_total";


    /**
     * Rows hold the groups in host, user, fans order, and columns hold the periods in date, week,
     * month, total order.
     */
    static final String[][] periodKeys = {{hostDate, hostWeek, hostMonth, hostTotal},
            {userDate , userWeek, userMonth, userTotal},
            {fansDate,fansWeek,fansMonth,fansTotal}};

    /**
     * Returns an empty string when either index is out of range. For example, keyAt(1, 2) gives
     * "user_month" and keyAt(3, 0) gives "". The column bound uses row 0's length, which holds
     * because every row has four entries.
     */
    public static String keyAt(int rankIndex, int pageIndex) {
        String key = "";
        if (rankIndex >= 0 && rankIndex < periodKeys.length) {
            if (pageIndex >= 0 && pageIndex < periodKeys[0].length) {
                key = periodKeys[rankIndex][pageIndex];
            }
        }
        return key;
    }

    /**
     * Calling equals on the constants makes these checks return false, not throw, when rankKey is
     * null.
     */
    public static boolean isHostKey(String rankKey) {
        return hostDate.equals(rankKey) || hostWeek.equals(rankKey) || hostMonth.equals(rankKey) || hostTotal.equals(rankKey);
    }

    public static boolean isUserKey(String rankKey) {
        return userDate.equals(rankKey) || userWeek.equals(rankKey) || userMonth.equals(rankKey) || userTotal.equals(rankKey);
    }

    public static boolean isFansKey(String rankKey) {
        return fansDate.equals(rankKey) || fansWeek.equals(rankKey) || fansMonth.equals(rankKey) || fansTotal.equals(rankKey);
    }
}
