/*
 * Formats a millisecond duration as two-digit minutes and seconds with whole hours dropped; for
 * example, 3,725,000 ms (1 h 2 min 5 s) becomes "02:05".
 */
package com.quadario.chatlive.pk;

/**
 * 把毫秒时长格式化为 mm:ss（小时部分被舍去）
 */
public class PkTimeFormatter {

    public static String formatDuration(long ltime) {
        // Integer division removes whole hours, so 3,725,000 leaves 125,000, which gives 2 minutes
        // and 5 seconds.
        ltime = ltime - ltime / (1000 * 60 * 60) * (1000 * 60 * 60);
        long l1 = ltime / (1000 * 60);
        ltime = ltime - l1 * (1000 * 60);
        long l2 = ltime / (1000);
        ltime = ltime - l2 * (1000);
        long l3 = ltime / 10;
        // 百分之一秒会被计算，但不出现在结果中
        String hundredths = (l3 < 10) ? ("0" + l3) : String.valueOf(l3);
        StringBuilder stringBuilder = new StringBuilder();
        // Values under 10 get a leading zero, so 5 becomes "05".
        stringBuilder.append((l1 < 10) ? ("0" + l1) : l1);
        stringBuilder.append(":");
        stringBuilder.append((l2 < 10) ? ("0" + l2) : l2);
        return stringBuilder.toString();
    }
}
