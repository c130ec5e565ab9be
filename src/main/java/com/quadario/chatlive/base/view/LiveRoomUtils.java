package com.quadario.chatlive.base.view;

/**
 * The rank types of a room's rank lists, as the server's rank request takes them. Diamond ranks
 * list the diamonds viewers spent on the host; wealth ranks the viewers' wealth. Each set holds the
 * day, month and all-time list, in the order of the period tabs.
 */
public class LiveRoomUtils {

    private static final String DIAMOND = "diamond";
    private static final String WEALTH = "wealth";

    public static final String[] DIAMOND_RANK_TYPES = {"diamond_day", "diamond_month", "diamond_total"};
    public static final String[] WEALTH_RANK_TYPES = {"wealth_day", "wealth_month", "wealth_total"};

    /** The first header tab of the rank dialog (diamonds). */
    public static final String[] rankTypesFirst = DIAMOND_RANK_TYPES;
    /** The second header tab of the rank dialog (wealth). */
    public static final String[] rankTypesSecond = WEALTH_RANK_TYPES;

    private LiveRoomUtils() {
    }

    /** A list of what viewers spent on the host. */
    public static boolean isConsumeRank(String rankType) {
        return rankType != null && rankType.startsWith(DIAMOND);
    }

    public static boolean isWealthRank(String rankType) {
        return rankType != null && rankType.startsWith(WEALTH);
    }

    /**
     * A list a viewer gets onto by sending the host gifts; an empty one invites the viewer to.
     */
    public static boolean isSpecialRank(String rankType) {
        return isConsumeRank(rankType);
    }
}
