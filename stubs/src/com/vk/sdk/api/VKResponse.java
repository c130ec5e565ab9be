/* Stand-in for the VK Android SDK (com.vk.sdk.api): a request's answer as JSON. */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public VKRequest request;
    public JSONObject json;
}
