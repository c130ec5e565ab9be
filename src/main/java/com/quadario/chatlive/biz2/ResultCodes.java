/*
 * Holds the app's result codes as string constants, each named CODE_ followed by its own digits.
 * Two names with a _2 suffix give a second name to a value already defined. Because the values are
 * strings, leading zeros such as those in "0012" are part of the value, and checks must compare
 * strings, not numbers. In the shown code, BalanceRepository returns CODE_2009 from its nextUrl
 * override.
 */
package com.quadario.chatlive.biz2;

/**
 * Each field is a constant variable, a static final String set from a literal, so javac copies its
 * value into every class that uses it. After changing a value, those classes must be recompiled as
 * well.
 */
public final class ResultCodes {

    /**
     * Seventeen consecutive codes from 1012 to 1028. With CODE_1011 at the end of the class, the
     * run actually starts at 1011.
     */
    public static final String CODE_1012 = "1012";
    public static final String CODE_1013 = "1013";
    public static final String CODE_1014 = "1014";
    public static final String CODE_1015 = "1015";
    public static final String CODE_1016 = "1016";
    public static final String CODE_1017 = "1017";
    public static final String CODE_1018 = "1018";
    public static final String CODE_1019 = "1019";
    public static final String CODE_1020 = "1020";
    public static final String CODE_1021 = "1021";
    public static final String CODE_1022 = "1022";
    public static final String CODE_1023 = "1023";
    public static final String CODE_1024 = "1024";
    public static final String CODE_1025 = "1025";
    public static final String CODE_1026 = "1026";
    public static final String CODE_1027 = "1027";
    public static final String CODE_1028 = "1028";

    /**
     * Kept as a string so the leading zeros stay. Integer.parseInt would give 12, and a numeric
     * comparison could not tell it apart from a plain "12".
     */
    public static final String CODE_0012 = "0012";
    /**
     * Same value as CODE_1025, so an equals check against either name matches the same string.
     * Changing one without the other would make them differ.
     */
    public static final String CODE_1025_2 = "1025";

    /**
     * Codes 1100 to 1106 are here; they continue as 1107 to 1117 further down, after the 4000
     * block.
     */
    public static final String CODE_1100 = "1100";
    public static final String CODE_1101 = "1101";
    public static final String CODE_1102 = "1102";
    public static final String CODE_1103 = "1103";
    public static final String CODE_1104 = "1104";
    public static final String CODE_1105 = "1105";
    public static final String CODE_1106 = "1106";
    /**
     * Codes 0010, 0011 and 0012 are spread over three places: here, near the top, and at the very
     * end of the class.
     */
    public static final String CODE_0010 = "0010";
    /**
     * Codes 1225 and 1226 sit apart from 1210 to 1224, which are declared later in the class.
     */
    public static final String CODE_1225 = "1225";
    public static final String CODE_1226 = "1226";

    /**
     * Fifteen consecutive codes, 2001 to 2015. CODE_2009 is the one BalanceRepository returns from
     * nextUrl.
     */
    public static final String CODE_2001 = "2001";
    public static final String CODE_2002 = "2002";
    public static final String CODE_2003 = "2003";
    public static final String CODE_2004 = "2004";
    public static final String CODE_2005 = "2005";
    public static final String CODE_2006 = "2006";
    public static final String CODE_2007 = "2007";
    public static final String CODE_2008 = "2008";
    public static final String CODE_2009 = "2009";
    public static final String CODE_2010 = "2010";
    public static final String CODE_2011 = "2011";
    public static final String CODE_2012 = "2012";
    public static final String CODE_2013 = "2013";
    public static final String CODE_2014 = "2014";
    public static final String CODE_2015 = "2015";


    /**
     * Two runs of three codes each: 3000 to 3002 and 3100 to 3102.
     */
    public static final String CODE_3000 = "3000";
    public static final String CODE_3001 = "3001";
    public static final String CODE_3002 = "3002";
    public static final String CODE_3100 = "3100";
    public static final String CODE_3101 = "3101";
    public static final String CODE_3102 = "3102";

    /**
     * Codes 4000 to 4002 start a run that resumes at 4003 to 4013 further down. Searching the
     * whole class before adding a 40xx code avoids defining a value twice.
     */
    public static final String CODE_4000 = "4000";
    public static final String CODE_4001 = "4001";
    public static final String CODE_4002 = "4002";
    /**
     * Eleven codes, 1107 to 1117, completing the 1100 run begun above.
     */
    public static final String CODE_1107 = "1107";
    public static final String CODE_1108 = "1108";
    public static final String CODE_1109 = "1109";
    public static final String CODE_1110 = "1110";
    public static final String CODE_1111 = "1111";
    public static final String CODE_1112 = "1112";
    public static final String CODE_1113 = "1113";
    public static final String CODE_1114 = "1114";
    public static final String CODE_1115 = "1115";
    public static final String CODE_1116 = "1116";
    public static final String CODE_1117 = "1117";

    /**
     * Codes 1210 to 1224 are split over several blank-line groups but form one unbroken range.
     */
    public static final String CODE_1210 = "1210";
    public static final String CODE_1211 = "1211";
    public static final String CODE_1212 = "1212";
    public static final String CODE_1213 = "1213";

    public static final String CODE_1214 = "1214";
    public static final String CODE_1215 = "1215";
    public static final String CODE_1216 = "1216";
    public static final String CODE_1217 = "1217";


    public static final String CODE_1218 = "1218";
    public static final String CODE_1219 = "1219";
    public static final String CODE_1220 = "1220";
    public static final String CODE_1221 = "1221";
    public static final String CODE_1222 = "1222";
    public static final String CODE_1223 = "1223";

    public static final String CODE_1224 = "1224";

    /**
     * Code 5001 stands alone here; 5002 and 5003 to 5023 follow in later groups.
     */
    public static final String CODE_5001 = "5001";

    /**
     * Codes 4209 to 4211 continue 4201 to 4208, which are declared further down.
     */
    public static final String CODE_4209 = "4209";
    public static final String CODE_4210 = "4210";
    public static final String CODE_4211 = "4211";

    public static final String CODE_4301 = "4301";
    public static final String CODE_4302 = "4302";

    public static final String CODE_4401 = "4401";

    public static final String CODE_4501 = "4501";


    /**
     * Codes 4601 to 4605, then a second name for 4605, then 4701.
     */
    public static final String CODE_4601 = "4601";
    public static final String CODE_4602 = "4602";
    public static final String CODE_4603 = "4603";
    public static final String CODE_4604 = "4604";
    public static final String CODE_4605 = "4605";
    /**
     * Same value as CODE_4605, so both names compare equal to the same string.
     */
    public static final String CODE_4605_2 = "4605";
    public static final String CODE_4701 = "4701";

    /**
     * Nine consecutive codes, 4710 to 4718.
     */
    public static final String CODE_4710 = "4710";
    public static final String CODE_4711 = "4711";
    public static final String CODE_4712 = "4712";
    public static final String CODE_4713 = "4713";
    public static final String CODE_4714 = "4714";
    public static final String CODE_4715 = "4715";
    public static final String CODE_4716 = "4716";
    public static final String CODE_4717 = "4717";
    public static final String CODE_4718 = "4718";


    /**
     * Codes 6101 to 6103; the run continues with 6104 and 6105 next to the 5002 line.
     */
    public static final String CODE_6101 = "6101";
    public static final String CODE_6102 = "6102";
    public static final String CODE_6103 = "6103";


    /**
     * Eleven codes, 4003 to 4013, filling the gap between 4002 and the 4101 run.
     */
    public static final String CODE_4003 = "4003";
    public static final String CODE_4004 = "4004";
    public static final String CODE_4005 = "4005";
    public static final String CODE_4006 = "4006";
    public static final String CODE_4007 = "4007";
    public static final String CODE_4008 = "4008";
    public static final String CODE_4009 = "4009";
    public static final String CODE_4010 = "4010";
    public static final String CODE_4011 = "4011";
    public static final String CODE_4012 = "4012";
    public static final String CODE_4013 = "4013";

    /**
     * Codes 4101 to 4107, a run of seven.
     */
    public static final String CODE_4101 = "4101";
    public static final String CODE_4102 = "4102";
    public static final String CODE_4103 = "4103";
    public static final String CODE_4104 = "4104";
    public static final String CODE_4105 = "4105";
    public static final String CODE_4106 = "4106";
    public static final String CODE_4107 = "4107";

    public static final String CODE_4201 = "4201";
    public static final String CODE_4202 = "4202";
    public static final String CODE_4203 = "4203";
    public static final String CODE_4204 = "4204";
    public static final String CODE_4205 = "4205";
    public static final String CODE_4206 = "4206";
    public static final String CODE_4207 = "4207";
    public static final String CODE_4208 = "4208";

    /**
     * Single codes from several ranges gathered together: 5002, 6104, 6105, 6200 and 7000.
     */
    public static final String CODE_5002 = "5002";
    public static final String CODE_6104 = "6104";
    public static final String CODE_6105 = "6105";
    public static final String CODE_6200 = "6200";
    public static final String CODE_7000 = "7000";

    /**
     * Eleven consecutive codes, 8000 to 8010.
     */
    public static final String CODE_8000 = "8000";
    public static final String CODE_8001 = "8001";
    public static final String CODE_8002 = "8002";
    public static final String CODE_8003 = "8003";
    public static final String CODE_8004 = "8004";
    public static final String CODE_8005 = "8005";
    public static final String CODE_8006 = "8006";
    public static final String CODE_8007 = "8007";
    public static final String CODE_8008 = "8008";
    public static final String CODE_8009 = "8009";
    public static final String CODE_8010 = "8010";

    /**
     * Five consecutive codes, 9000 to 9004.
     */
    public static final String CODE_9000 = "9000";
    public static final String CODE_9001 = "9001";
    public static final String CODE_9002 = "9002";
    public static final String CODE_9003 = "9003";
    public static final String CODE_9004 = "9004";

    /**
     * Twenty-one codes, 5003 to 5023. Together with 5001 and 5002, they cover 5001 to 5023 without
     * a gap.
     */
    public static final String CODE_5003 = "5003";
    public static final String CODE_5004 = "5004";
    public static final String CODE_5005 = "5005";
    public static final String CODE_5006 = "5006";
    public static final String CODE_5007 = "5007";
    public static final String CODE_5008 = "5008";
    public static final String CODE_5009 = "5009";
    public static final String CODE_5010 = "5010";
    public static final String CODE_5011 = "5011";
    public static final String CODE_5012 = "5012";
    public static final String CODE_5013 = "5013";
    public static final String CODE_5014 = "5014";
    public static final String CODE_5015 = "5015";
    public static final String CODE_5016 = "5016";
    public static final String CODE_5017 = "5017";
    public static final String CODE_5018 = "5018";
    public static final String CODE_5019 = "5019";
    public static final String CODE_5020 = "5020";
    public static final String CODE_5021 = "5021";
    public static final String CODE_5022 = "5022";
    public static final String CODE_5023 = "5023";
    /**
     * Codes 0011 and 1011 close the gaps left between 0010 and 0012 and just before the 1012 run.
     */
    public static final String CODE_0011 = "0011";
    public static final String CODE_1011 = "1011";
}
