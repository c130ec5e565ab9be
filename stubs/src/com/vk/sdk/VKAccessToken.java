/* Stand-in for the VK Android SDK (com.vk.sdk): the session token and the account it belongs to. */
package com.vk.sdk;

public class VKAccessToken {
    public String accessToken;
    public int expiresIn;
    public String userId;
    public String secret;
    public String email;

    VKAccessToken() {
    }
}
