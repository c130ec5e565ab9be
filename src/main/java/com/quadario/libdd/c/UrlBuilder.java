/*
 * Builds query strings for the statistics URLs by joining map entries into key=value pairs.
 * baseUrl is read once from the SDK config when the class loads. appendQuery and appendParam add
 * "?" when the URL has none, or "&" when it has one and does not already end with "&". Values are
 * not encoded here, so reportPk and PlayerStatistics encode URLs before passing them.
 */
package com.quadario.libdd.c;

import com.quadario.chatlive.util.AppUtils;

import java.util.Iterator;
import java.util.Map;

public class UrlBuilder {
    public static final String baseUrl = AppUtils.sdkConfig.getStatisticsUrl();

    /**
     * Returns "" for a null or empty map. Otherwise every pair ends in "&" and the last "&" is
     * removed, so {a=1, b=2} gives "a=1&b=2", in the map's iteration order.
     */
    public static String toQueryString(Map params) {
        if (params == null || params.size() <= 0)
            return "";
        StringBuffer result = new StringBuffer();
        Iterator<?> it = params.entrySet().iterator();
        try {

            while (it.hasNext()) {
                Map.Entry<String, String> element = (Map.Entry<String, String>) it.next();
                result.append(element.getKey());
                result.append("=");
                result.append(params.get(element.getKey()));
                result.append("&");
            }
            result.deleteCharAt(result.length() - 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result.toString();
    }


    public static String appendQuery(String url, Map params) {
        StringBuffer result = new StringBuffer(url);
        if (!url.contains("?")) {
            result.append("?");
            result.append(toQueryString(params));
        } else {
            if (!url.endsWith("&"))
                result.append("&");
            result.append(toQueryString(params));
        }
        return result.toString();
    }

    public static String appendParam(String url, String name, String value) {
        StringBuffer result = new StringBuffer(url);
        if (!url.contains("?")) {
            result.append("?");
            result.append(name);
            result.append("=");
            result.append(value);
        } else {
            if (!url.endsWith("&"))
                result.append("&");
            result.append(name);
            result.append("=");
            result.append(value);
        }
        return result.toString();
    }

}
