/*
 * Error codes and texts NetworkTask reports: "-1" with "network error" for transport or non-2xx
 * failures, and "-2" with "datasource error" for a missing response or body.
 */
package com.quadario.chatlive.net2;

public final class NetConstants {

    public static final String NETWORK_ERROR_MESSAGE = "network error";
    public static final String DATASOURCE_ERROR_MESSAGE = "datasource error";

    public static final String NETWORK_ERROR_CODE = "-1";
    public static final String DATASOURCE_ERROR_CODE = "-2";



    public static final int TIMEOUT_MILLIS = 10 * 1000;

    public static final String ERROR_CODE_FIRST = "105008";
    public static final String ERROR_CODE_SECOND = "105002";

}
