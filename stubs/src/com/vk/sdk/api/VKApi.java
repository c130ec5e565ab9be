/* Stand-in for the VK Android SDK (com.vk.sdk.api): entry to the API method groups. */
package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiUsers;

public class VKApi {

    public static VKApiUsers users() {
        return new VKApiUsers();
    }
}
