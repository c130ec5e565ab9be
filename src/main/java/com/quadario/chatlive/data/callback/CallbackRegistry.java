package com.quadario.chatlive.data.callback;

import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.login.AesKeyLoader;
import com.quadario.chatlive.biz2.login.LogoutLoader;
import com.quadario.chatlive.biz2.login.PasswordLoader;
import com.quadario.chatlive.biz2.login.PasswordLoginLoader;
import com.quadario.chatlive.biz2.login.TokenLoader;
import com.quadario.chatlive.biz2.model.login.LoginAeskeyModel;
import com.quadario.chatlive.biz2.model.login.LoginPswModel;
import com.quadario.chatlive.biz2.model.login.LoginPswResetModel;
import com.quadario.chatlive.biz2.model.login.LoginTokenModel;
import com.quadario.chatlive.biz2.model.login.LogoutModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.login.LoginCallback;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The sign-in session of the app. It signs in by password or SMS code, sets or resets the
 * password, and, once the server has a session for this client (cookie), completes the sign-in:
 * it fetches the token (/common/token) and the user's info (/user/myinfo), hands them to
 * UserSessionManager and fires the login event, which opens the main screen. Logout (by the user,
 * or a 801 answer) fires the logout event, which goes back to the login screen.
 * Passwords travel AES-encrypted (AES/ECB/PKCS5, Base64) with the key that /common/aeskey hands
 * out, sent beside them as "aeskey".
 */
public class CallbackRegistry {

    private static volatile CallbackRegistry instance;

    private final MutableLiveData<Void> loginEvent = new MutableLiveData<>();
    private final MutableLiveData<Void> logoutEvent = new MutableLiveData<>();

    private final List<LoginCallback> listeners = new ArrayList<>();

    private CallbackRegistry() {
    }

    public static CallbackRegistry getInstance() {
        if (instance == null) {
            synchronized (CallbackRegistry.class) {
                if (instance == null) {
                    instance = new CallbackRegistry();
                }
            }
        }
        return instance;
    }

    public LiveData<Void> getLoginEvent() {
        return loginEvent;
    }

    public LiveData<Void> getLogoutEvent() {
        return logoutEvent;
    }

    /**
     * Adds a listener of the sign-in (the splash) and resumes the last session: if the app was
     * signed in when it last ran, the session is checked with the server and the listeners hear
     * the outcome; otherwise the new listener hears at once that nobody is signed in.
     */
    public void register(LoginCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
        if (AppPreferences.getInstance().getBoolean(StorageKey.LASTTIMEISLOGINED)) {
            completeLogin(null, false);
        } else {
            notifyFailed(callback, "");
        }
    }

    public void clear(Object tag) {
        listeners.clear();
    }

    /**
     * Reloads the signed-in user's info; the registered listeners hear the outcome.
     */
    public void notifyListeners(Object tag) {
        completeLogin(null, false);
    }

    public void loginByPassword(final String countryCode, final String phone, final String password, final LoginCallback callback) {
        withAesKey(callback, new KeyTask() {
            @Override
            public void run(String key) {
                PasswordLoader.getInstance().loginWithPassword(null, countryCode, phone, encrypt(password, key), key,
                        new ResultListener<LoginPswModel>() {
                            @Override
                            public void onSuccess(String url, LoginPswModel model) {
                                notifySuccess(callback, false);
                            }

                            @Override
                            public void onError(String url, String code, String message) {
                                notifyFailed(callback, message);
                            }
                        });
            }
        });
    }

    public void loginBySms(String countryCode, String phone, String smsCode, final LoginCallback callback) {
        PasswordLoader.getInstance().loginWithPassword(null, countryCode == null ? "" : countryCode.replace("+", ""), phone, smsCode,
                new ResultListener<LoginPswModel>() {
                    @Override
                    public void onSuccess(String url, LoginPswModel model) {
                        notifySuccess(callback, false);
                    }

                    @Override
                    public void onError(String url, String code, String message) {
                        notifyFailed(callback, message);
                    }
                });
    }

    /**
     * Sets the new password of the account whose SMS code was checked before (forgot password).
     */
    public void resetPassword(final String password, final LoginCallback callback) {
        withAesKey(callback, new KeyTask() {
            @Override
            public void run(String key) {
                PasswordLoader.getInstance().resetPassword(null, encrypt(password, key), key, passwordListener(callback, false));
            }
        });
    }

    /**
     * Gives the account being registered (its SMS code was checked before) its password.
     */
    public void setPassword(final String password, final LoginCallback callback) {
        withAesKey(callback, new KeyTask() {
            @Override
            public void run(String key) {
                PasswordLoader.getInstance().updatePassword(null, encrypt(password, key), key, passwordListener(callback, true));
            }
        });
    }

    private ResultListener<LoginPswResetModel> passwordListener(final LoginCallback callback, final boolean newAccount) {
        return new ResultListener<LoginPswResetModel>() {
            @Override
            public void onSuccess(String url, LoginPswResetModel model) {
                notifySuccess(callback, newAccount);
            }

            @Override
            public void onError(String url, String code, String message) {
                notifyFailed(callback, message);
            }
        };
    }

    /**
     * The server signed this client in (any way): fetch the token and the user's info, then fire
     * the login event.
     */
    public void notifyLoginSuccess() {
        completeLogin(null, true);
    }

    /**
     * A new account completed its profile: the sign-in is complete.
     */
    public void notifyCallbacks() {
        completeLogin(null, true);
    }

    /**
     * The splash decided to go on to the main screen with the resumed session.
     */
    public void onGoToMain() {
        loginEvent.setValue(null);
    }

    /**
     * A page asks for the user to sign in.
     */
    public void requestLogin() {
        AppRouter.openLogin();
    }

    public void logout() {
        LogoutLoader.getInstance().logout(null, new ResultListener<LogoutModel>() {
            @Override
            public void onSuccess(String url, LogoutModel model) {
                logoutEvent.setValue(null);
            }

            @Override
            public void onError(String url, String code, String message) {
                logoutEvent.setValue(null);
            }
        });
    }

    /**
     * 801: the session is no longer valid on the server. A signed-in app signs out.
     */
    public void handleStatus801(String message) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            logoutEvent.setValue(null);
        }
    }

    /**
     * 200: the token the app sends is out of date; fetch the current one.
     */
    public void handleStatus200() {
        TokenLoader.getInstance().loadToken(null, new ResultListener<LoginTokenModel>() {
            @Override
            public void onSuccess(String url, LoginTokenModel model) {
                if (model.token != null) {
                    UserSessionManager.getInstance().setToken(model.token);
                }
            }

            @Override
            public void onError(String url, String code, String message) {
            }
        });
    }

    private void completeLogin(final LoginCallback callback, final boolean fireLoginEvent) {
        TokenLoader.getInstance().loadToken(null, new ResultListener<LoginTokenModel>() {
            @Override
            public void onSuccess(String url, LoginTokenModel model) {
                if (model.token != null) {
                    UserSessionManager.getInstance().setToken(model.token);
                }
                PasswordLoginLoader.getInstance().loadPassword(null, new ResultListener<LoginPswModel>() {
                    @Override
                    public void onSuccess(String url, LoginPswModel info) {
                        UserSessionManager.getInstance().setUserInfo(info.data.uinfo);
                        UserSessionManager.getInstance().setMyInfo(info.data.minfo);
                        if (fireLoginEvent) {
                            loginEvent.setValue(null);
                        }
                        notifySuccess(sessionTargets(callback), false);
                    }

                    @Override
                    public void onError(String url, String code, String message) {
                        notifyFailed(sessionTargets(callback), message);
                    }
                });
            }

            @Override
            public void onError(String url, String code, String message) {
                notifyFailed(sessionTargets(callback), message);
            }
        });
    }

    /**
     * The registered listeners hear how the session check ends, besides the caller's callback.
     */
    private List<LoginCallback> sessionTargets(LoginCallback callback) {
        List<LoginCallback> targets = new ArrayList<>(listeners);
        if (callback != null) {
            targets.add(callback);
        }
        return targets;
    }

    private interface KeyTask {
        void run(String key);
    }

    private void withAesKey(final LoginCallback callback, final KeyTask task) {
        AesKeyLoader.getInstance().loadAesKey(null, new ResultListener<LoginAeskeyModel>() {
            @Override
            public void onSuccess(String url, LoginAeskeyModel model) {
                task.run(model.key);
            }

            @Override
            public void onError(String url, String code, String message) {
                notifyFailed(callback, message);
            }
        });
    }

    static String encrypt(String text, String key) {
        if (TextUtils.isEmpty(key)) {
            return text;
        }
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return text;
        }
    }

    private void notifySuccess(LoginCallback callback, boolean newAccount) {
        if (callback != null) {
            notifySuccess(Collections.singletonList(callback), newAccount);
        }
    }

    private void notifySuccess(List<LoginCallback> targets, boolean newAccount) {
        for (LoginCallback target : targets) {
            if (newAccount) {
                target.onUserCenterLoginSuccess();
            } else {
                target.onLoginSuccess();
            }
            target.onSuccess();
            target.onComplete();
        }
    }

    private void notifyFailed(LoginCallback callback, String message) {
        if (callback != null) {
            notifyFailed(Collections.singletonList(callback), message);
        }
    }

    private void notifyFailed(List<LoginCallback> targets, String message) {
        for (LoginCallback target : targets) {
            target.onLoginFailed(message);
            target.onError(message);
            target.onComplete();
        }
    }
}
