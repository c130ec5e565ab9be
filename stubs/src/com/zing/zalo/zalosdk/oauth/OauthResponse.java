/* Stand-in for the Zalo SDK (com.zing.zalo.zalosdk.oauth): a completed sign-in. */
package com.zing.zalo.zalosdk.oauth;

public class OauthResponse {
    private final long uId;
    private final String oauthCode;
    private final String channel;

    OauthResponse(long uId, String oauthCode, String channel) {
        this.uId = uId;
        this.oauthCode = oauthCode;
        this.channel = channel;
    }

    public long getuId() {
        return uId;
    }

    public String getOauthCode() {
        return oauthCode;
    }

    public String getChannel() {
        return channel;
    }
}
