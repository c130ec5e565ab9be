/* Stand-in for the Zalo SDK (com.zing.zalo.zalosdk.oauth): an Open API answer as JSON. */
package com.zing.zalo.zalosdk.oauth;

import org.json.JSONObject;

public interface ZaloOpenAPICallback {
    void onResult(JSONObject data);
}
