package com.quadario.liblogin;

import android.net.Uri;
import android.text.TextUtils;

import com.quadario.chatlive.util.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Instagram 网页授权登录：InstagramAuthDialog 打开 getAuthUrl()，授权后重定向地址的 fragment 里带
 * access_token（implicit flow），再交给 ThirdPartyLogin 的服务端校验。
 */
public class InstagramAuthHelper extends ThirdPartyLogin {

    /** The authorize page's path, on the host the setting names (AppUtils.ServerConfig). */
    private static final String AUTH_PATH = "/oauth/authorize/";

    private String clientId = "";

    private String redirectUri = "https://www.instagram.com/";

    public String getAuthUrl() {
        return AppUtils.ServerConfig.getBaseUrl() + AUTH_PATH + "?client_id=" + clientId
                + "&redirect_uri=" + Uri.encode(redirectUri)
                + "&response_type=token";
    }

    /**
     * The token, when url is the redirect carrying "#access_token=..."; null for any other page.
     */
    public String getTokenFromUrl(String url) throws MalformedURLException {
        URL parsed = new URL(url);
        if (!url.startsWith(redirectUri)) {
            return null;
        }
        String fragment = parsed.getRef();
        if (TextUtils.isEmpty(fragment)) {
            return null;
        }
        for (String pair : fragment.split("&")) {
            if (pair.startsWith("access_token=")) {
                return pair.substring("access_token=".length());
            }
        }
        return null;
    }

    /**
     * The token of this flow starts with the user id ("{uid}.{app}.{hash}").
     */
    public void onTokenReceived(String token) {
        int dot = token.indexOf('.');
        String id = dot > 0 ? token.substring(0, dot) : token;
        loginWithThirdParty("ins", "", token, id, "", "", 0);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    @Override
    public void release() {
    }
}
