/*
 * Base for social logins: subclasses gather a platform's identity and call loginWithThirdParty,
 * which asks AuthCheckLoader whether the account is known and routes on the reply. On errCode 0 it
 * stores the platform type, then either asks the callback to route to phone binding or stores a
 * page marker and reports login success. Transport errors go to onLoginFailed. setCallback must
 * run before any reply arrives, because the callback is used without a null check.
 */
package com.quadario.liblogin;

import com.quadario.chatlive.biz2.model.login.LoginCheckAuthModel;
import com.quadario.chatlive.biz2.login.AuthCheckLoader;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

/**
 * 第三方登录角色的基类
 *
 */
public abstract class ThirdPartyLogin {

    private ThirdPartyLoginCallback callback;

    public void setCallback(ThirdPartyLoginCallback callback){
        this.callback = callback;
    }

    protected void loginWithThirdParty(final String type, final String token, final String accessToken, final String id, final String userName,
                                       final String iconUrl,final int sex) {
        AuthCheckLoader.getInstance().checkAuth(null, type, token, accessToken, id, new ResultListener<LoginCheckAuthModel>() {
            @Override
            public void onSuccess(String tag, LoginCheckAuthModel model) {
                // A reply with a non-zero errCode reports nothing to the callback.
                if (model.errCode == 0) {
                    AppPreferences.getInstance().putString(StorageKey.THIRDID,type);
                    // Any hasphone value other than "1", null included, sends the user to phone
                    // binding with the profile data gathered by the subclass.
                    if(!"1".equals(model.getData().getHasphone())){
                        callback.onRouteToBindPhone(type,id,userName,iconUrl,sex);
                    }else{
                        AppPreferences.getInstance().putString(StorageKey.MEETPAGE,"5");
                        callback.onLoginSuccess();
                    }
                }
            }

            @Override
            public void onError(String tag, String errorCode, final String errorMsg) {
                callback.onLoginFailed(errorMsg);
            }
        });
    }

    public void routeToBindPhone(String type,String id,String userName,String iconUrl,int sex){
        AppRouter.openRegisterAuthEditOAuth(true,type,id,userName,iconUrl,sex);
    }


    public void onLoginSuccess(){

    };

    public abstract void release();

    public interface ThirdPartyLoginCallback {

        public void onLoginSuccess();

        public void onLoginFailed(String errMsg);

        public void onRouteToBindPhone(String type,String id,String userName,String iconUrl,int sex);

    }

}
