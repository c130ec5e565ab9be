/* Stand-in for the VK Android SDK (com.vk.sdk): hears when the session token changes. */
package com.vk.sdk;

public abstract class VKAccessTokenTracker {

    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        VKSdk.addTracker(this);
    }
}
