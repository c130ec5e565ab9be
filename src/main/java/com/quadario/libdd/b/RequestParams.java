/*
 * Fixed report fields, set once through create and flattened by toMap into the short keys pid, ver
 * and mid.
 */
package com.quadario.libdd.b;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    //数据上报的参数
    private String platform = "android";
    private String merchantId;
    private String version;

    private RequestParams() {
    }

    public static RequestParams create(String version, String merchantId) {
        RequestParams requestParams = new RequestParams();
        requestParams.merchantId = merchantId;
        requestParams.version = version;
        return requestParams;
    }

    /**
     * Builds a new map on each call, so callers may add to it without changing this object.
     */
    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        params.put("pid", platform);
        params.put("ver", version);
        params.put("mid", merchantId);
        return params;
    }
}
