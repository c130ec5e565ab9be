/*
 * Groups the password requests sent to the login host: password sign-in, a second overload that
 * goes through loginBySms, resetting a password by phone, and changing it from old to new. Each
 * method builds an anonymous CallbackNetTask that differs only in the PswLoginApi call and the
 * code string, then calls retry(). Results go to the listener the caller passes in.
 */
package com.quadario.chatlive.biz2.login;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.login.api.PswLoginApi;
import com.quadario.chatlive.biz2.model.login.LoginPswModel;
import com.quadario.chatlive.biz2.model.login.LoginPswResetModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class PasswordLoader {
    private static PasswordLoader instance = null;

    public PasswordLoader() {
    }

    public static PasswordLoader getInstance() {
        if (instance == null) {
            synchronized (PasswordLoader.class) {
                if (instance == null) {
                    instance = new PasswordLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Forwards thirdLogin as the fourth argument of loginByPassword. This overload and the next
     * both use code "1013" and deliver a LoginPswModel.
     */
    public void loginWithPassword(LifecycleOwner owner, String areaCode, String phone, String password, String thirdLogin, ResultListener<LoginPswModel> listener) {
        new CallbackNetTask<LoginPswModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginPswModel> createCall(Retrofit service) {
                return service.create(PswLoginApi.class).loginByPassword(areaCode, phone, password, thirdLogin);
            }

            @Override
            protected String nextUrl() {
                return "1013";
            }
        }.retry();
    }

    /**
     * Has no thirdLogin parameter and calls loginBySms instead of loginByPassword. The password
     * value fills loginBySms's third argument, so choosing this overload changes the endpoint as
     * well as the arguments.
     */
    public void loginWithPassword(LifecycleOwner owner, String areaCode, String phone, String password, ResultListener<LoginPswModel> listener) {
        new CallbackNetTask<LoginPswModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginPswModel> createCall(Retrofit service) {
                return service.create(PswLoginApi.class).loginBySms(areaCode, phone, password);
            }

            @Override
            protected String nextUrl() {
                return "1013";
            }
        }.retry();
    }


    /**
     * Sends only phone and password, with no area code, and gets back a LoginPswResetModel under
     * code "1014".
     */
    public void resetPassword(LifecycleOwner owner, String phone, String password, ResultListener<LoginPswResetModel> listener) {
        new CallbackNetTask<LoginPswResetModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginPswResetModel> createCall(Retrofit service) {
                return service.create(PswLoginApi.class).resetPassword(phone, password);
            }

            @Override
            protected String nextUrl() {
                return "1014";
            }
        }.retry();
    }

    /**
     * Passes the old password, then the new one, to PswLoginApi.register. Both are Strings, so
     * reversing them still compiles.
     */
    public void updatePassword(LifecycleOwner owner, String passwordOld, String passwordNew, ResultListener<LoginPswResetModel> listener) {
        new CallbackNetTask<LoginPswResetModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.loginUrl;
            }

            @Override
            public Call<LoginPswResetModel> createCall(Retrofit service) {
                return service.create(PswLoginApi.class).register(passwordOld, passwordNew);
            }

            @Override
            protected String nextUrl() {
                // Uses its own code, "1020", even though it shares the model type with
                // resetPassword.
                return "1020";
            }
        }.retry();
    }
}
