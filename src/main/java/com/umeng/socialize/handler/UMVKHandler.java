/*
 * Connects the VK SDK to the handler interface for login, profile fetch, logout and sharing.
 * onCreate casts the config to an app-id platform, starts a token tracker and initialises VKSdk
 * with the parsed app id. authorize stores a VKCallback in authListener and starts VKSdk.login.
 * The login result comes back through onActivityResult, which hands it to that callback, and the
 * callback turns the token into a key map for the caller. getPlatformInfo authorizes first and
 * then asks getinfo for the user's profile, whose map goes straight to the caller's listener.
 */
package com.umeng.socialize.handler;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.UMVKShareContent;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.dialogs.VKShareDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler backed by the VK SDK. Sharing goes through VKShareDialog. When share finds the VKSdk.isLoggedIn()
 * check false, it logs in first and then shares.
 */
public class UMVKHandler extends UMSSOHandler {

    /**
     * Its change callback does nothing; tracking is started in onCreate.
     */
    private VKAccessTokenTracker vkAccessTokenTracker;

    /**
     * Replaced by the listener of each share call.
     */
    private UMShareListener shareListener;

    protected String VERSION = "6.9.6";

    @Override
    public void onCreate(final Context context, PlatformConfig.Platform config) {
        super.onCreate(context, config);
        vkAccessTokenTracker = new VKAccessTokenTracker() {
            @Override
            public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
            }
        };
        // This handler requires an APPIDPlatform, or the cast throws ClassCastException. Its appId
        // must be a decimal integer string, or Integer.valueOf throws NumberFormatException.
        this.config = (PlatformConfig.APPIDPlatform) config;
        vkAccessTokenTracker.startTracking();
        VKSdk.customInitialize(context.getApplicationContext(), Integer.valueOf(this.config.appId), null);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @TargetApi(11)
    @Override
    public boolean share(final ShareContent content, final UMShareListener listener) {
        shareListener = listener;
        UMVKShareContent shareMedia = new UMVKShareContent(content);
        if (VKSdk.isLoggedIn()) {
            // The dialog is shown on the activity's framework FragmentManager, so mWeakAct must
            // still hold an activity at this point.
            shareMedia.getDialog().setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                @Override
                public void onVkShareComplete(int postId) {
                    listener.onResult(SHARE_MEDIA.VKONTAKTE);
                }

                @Override
                public void onVkShareCancel() {
                    listener.onCancel(SHARE_MEDIA.VKONTAKTE);
                }

                @Override
                public void onVkShareError(VKError error) {
                    // The message is the string form of the ShareFailed constant joined to VK's
                    // error message.
                    listener.onError(SHARE_MEDIA.VKONTAKTE, new Throwable(UmengErrorCode.ShareFailed + error.errorMessage));
                }
            }).show(mWeakAct.get().getFragmentManager(), shareMedia.getAssertSubject());
        } else {
            // After a successful login, share runs again with the same content and listener. If
            // VKSdk still reports that the user is logged out, that second call starts another
            // login.
            authorize(new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    share(content, listener);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    listener.onError(SHARE_MEDIA.VKONTAKTE, t);
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    listener.onCancel(SHARE_MEDIA.VKONTAKTE);

                }
            });
        }
        return true;
    }

    /**
     * Permission scopes requested on every VKSdk.login call.
     */
    private static final String[] sMyScope = new String[]{
            "friends",
            "wall",
            "photos",
            "nohttps",
            "messages",
            "docs"
    };

    /**
     * Replaced by each authorize call, so only the latest caller receives the result routed
     * through onActivityResult.
     */
    private VKCallback<VKAccessToken> authListener;

    @Override
    public void authorize(final UMAuthListener listener) {

        authListener = new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                Map<String, String> maps = parseAuthData(res);
                // Authorization reports action 0, while getinfo reports 2 and deleteAuth reports
                // 1.
                listener.onComplete(SHARE_MEDIA.VKONTAKTE, 0, maps);
            }

            @Override
            public void onError(VKError error) {
                listener.onError(SHARE_MEDIA.VKONTAKTE, 0, new Throwable(UmengErrorCode.ShareFailed + error.errorMessage));
            }
        };
        // The login result is delivered to authListener only when onActivityResult below is
        // invoked with it.
        VKSdk.login(mWeakAct.get(), sMyScope);
    }

    private Map<String, String> parseAuthData(VKAccessToken res) {
        Map<String, String> maps = new HashMap<>();
        // The access token and the expiry each appear under two key names. A null userId, secret
        // or email is stored as a null value, which HashMap allows.
        maps.put("uid", res.userId);
        maps.put("access_token", res.accessToken);
        maps.put("accessToken", res.accessToken);
        maps.put("access_secret", res.secret);
        maps.put("email", res.email);

        maps.put("expires_in", res.expiresIn + "");
        maps.put("expiration", res.expiresIn + "");
        return maps;
    }

    private void getinfo(final UMAuthListener listener) {
        // Requests the current user's profile with a long field list over a secure request; only
        // some of the returned fields are copied into the map below.
        VKRequest r = VKApi.users().get(VKParameters.from("fields", "id,first_name,last_name,sex,bdate,city,country,photo_50,"
                + "photo_100,photo_200_orig,photo_200,photo_400_orig,photo_max,photo_max_orig,online,"
                + "online_mobile,lists,domain,has_mobile,contacts,connections,site,education,universities,"
                + "schools,can_post,can_see_all_posts,can_see_audio,can_write_private_message,status,last_seen,"
                + "common_count,relation,relatives,counters"));
        r.secure = true;
        r.useSystemLanguage = false;

        r.executeWithListener(new VKRequest.VKRequestListener() {

            @Override
            public void onComplete(VKResponse response) {
                Map<String, String> maps = new HashMap<>();
                // The user is read from the first element of the "response" array. If the array or
                // that element is missing, the map stays empty but onComplete is still called.
                JSONArray jsonArray = response.json.optJSONArray("response");
                if (jsonArray != null) {
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    if (jsonObject != null) {
                        // optInt gives 0 for a missing id, so uid then becomes "0".
                        maps.put("uid", jsonObject.optInt("id") + "");
                        maps.put("first_name", jsonObject.optString("first_name"));
                        maps.put("last_name", jsonObject.optString("last_name"));
                        maps.put("middle_name", jsonObject.optString("middle_name"));
                        // The sex code is stored as text and is also passed through getGender to
                        // fill the gender key.
                        maps.put("sex", jsonObject.optInt("" + SEX) + "");
                        maps.put("gender", getGender(jsonObject.optInt("" + SEX) + ""));
                        maps.put("domain", jsonObject.optString(DOMAIN));
                        // The photo_max URL fills both avatar keys.
                        maps.put("profile_image_url", jsonObject.optString(PHOTO_MAX));
                        maps.put("iconurl", jsonObject.optString(PHOTO_MAX));
                        JSONObject city = jsonObject.optJSONObject("city");
                        if (city != null) {
                            maps.put("city", city.optString(TITLE));
                        }
                        JSONObject country = jsonObject.optJSONObject("country");
                        if (country != null) {
                            maps.put("country", country.optString(TITLE));
                        }

                        // Token keys are added only when VKSdk.getAccessToken() is non-null, and they come from
                        // the same fields parseAuthData reads.
                        if (VKSdk.getAccessToken() != null) {
                            maps.put("access_token", VKSdk.getAccessToken().accessToken);
                            maps.put("accessToken", VKSdk.getAccessToken().accessToken);
                            maps.put("access_secret", VKSdk.getAccessToken().secret);
                            maps.put("email", VKSdk.getAccessToken().email);
                            maps.put("expires_in", VKSdk.getAccessToken().expiresIn + "");
                            maps.put("expiration", VKSdk.getAccessToken().expiresIn + "");
                            // The raw JSON reply is added only together with the token fields.
                            maps.put("json", response.json.toString());
                        }
                    }
                }
                listener.onComplete(SHARE_MEDIA.VKONTAKTE, 2, maps);
            }

            @Override
            public void onError(VKError error) {
                // Errors arrive with a null Throwable, so the listener has to cope with a missing
                // cause.
                listener.onError(SHARE_MEDIA.VKONTAKTE, 2, null);
            }
        });
    }

    /**
     * 用户数据
     */
    @Override
    public void getPlatformInfo(final UMAuthListener userAuthListener) {

        // Always logs in first, even when already authorized. The profile request runs only after
        // that login completes.
        authorize(new UMAuthListener() {

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                userAuthListener.onError(platform, action, t);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                getinfo(userAuthListener);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                userAuthListener.onCancel(platform, action);
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }
        });
    }

    @Override
    public boolean isAuthorize() {
        return VKSdk.isLoggedIn();
    }

    @Override
    public void deleteAuth(final UMAuthListener listener) {
        // Logout is called directly, and completion with action 1 and null data is posted to the
        // main thread.
        VKSdk.logout();
        QueuedWork.runInMain(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(SHARE_MEDIA.VKONTAKTE, 1, null);
            }
        });
    }

    private static final String PHOTO_MAX = "photo_max";
    private static final String SEX = "sex";
    private static final String TITLE = "title";
    private static final String DOMAIN = "domain";

    /**
     * Set in onCreate; its appId is used to initialise VKSdk.
     */
    private PlatformConfig.APPIDPlatform config;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When VKSdk.onActivityResult(...) returns false, the result falls through to the base handler.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, authListener)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isSupportAuth() {
        return true;
    }

    @Override
    public int getRequestCode() {
        // Fixed request code that this handler reports for its activity results.
        return 10485;
    }
}
