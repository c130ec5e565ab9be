/*
 * Sends the user's profile changes to the profile server through one lazily created shared
 * instance. Each of its three methods builds a one-off CallbackNetTask bound to the caller's
 * LifecycleOwner and sets the profile base URL. Each task then creates a form POST from
 * ProfileEditService, is started with retry(), and reports the EditProfileModel reply to the
 * listener. None of these requests carries a user id.
 */
package com.quadario.chatlive.biz2.follow;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class ProfileEditManager {

    private static volatile ProfileEditManager instance;

    public static ProfileEditManager getInstance() {
        if (instance == null) {
            synchronized (ProfileEditManager.class) {
                if (instance == null) {
                    instance = new ProfileEditManager();
                }
            }
        }
        return instance;
    }

    /**
     * field picks which single profile attribute value is written to, so only one attribute
     * changes per request; all of them go to /profile/infoedit/ under different form keys.
     */
    public void editProfile(LifecycleOwner owner, final int field, final String value, ResultListener<EditProfileModel> listener) {
        new CallbackNetTask<EditProfileModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                // All three methods here use the profile base URL, unlike CheckFollowManager,
                // DynamicListManager, ManageAvatarManager and PersonalCenterManager, which use
                // UrlConstants.baseUrl.
                return UrlConstants.profileBaseUrl;
            }

            @Override
            public Call<EditProfileModel> createCall(Retrofit retrofit) {
                // field is checked in order from 1 to 8; for example, field 2 with value "abc"
                // posts nick=abc to /profile/infoedit/.
                if (1 == field) { //编辑我的头像
                    return retrofit.create(ProfileEditService.class).editAvatar(value);
                } else if (2 == field) { //编辑昵称
                    return retrofit.create(ProfileEditService.class).editNick(value);
                } else if (3 == field) { //编辑婚姻状态
                    return retrofit.create(ProfileEditService.class).editMarriage(value);
                } else if (4 == field) {//编辑生日
                    return retrofit.create(ProfileEditService.class).editBirthday(value);
                } else if (5 == field) { //编辑位置
                    return retrofit.create(ProfileEditService.class).editCountry(value);
                } else if (6 == field) {//编辑语言
                    return retrofit.create(ProfileEditService.class).editLanguage(value);
                } else if (7 == field) {//编辑 作品
                    return retrofit.create(ProfileEditService.class).editWork(value);
                } else if (8 == field) {//编辑签名
                    return retrofit.create(ProfileEditService.class).editSign(value);
                } else {//设置“隐藏
                    return retrofit.create(ProfileEditService.class).editHide(value);
                }
            }

            @Override
            protected String nextUrl() {
                return "2003";
            }
        }.retry();

    }

    /**
     * Removes an avatar by its id through /profile/delavatar;
     * ManageAvatarManager.deleteManagedAvatar differs in that it also sends a user id.
     */
    public void deleteAvatar(LifecycleOwner owner, final String id, ResultListener<EditProfileModel> listener) {
        new CallbackNetTask<EditProfileModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.profileBaseUrl;
            }

            @Override
            public Call<EditProfileModel> createCall(Retrofit retrofit) {
                return retrofit.create(ProfileEditService.class).deleteAvatar(id);
            }

            @Override
            protected String nextUrl() {
                return "4602";
            }
        }.retry();
    }

    /**
     * Makes the avatar with the given id the current one through /profile/changeavatar, on the
     * profile base URL.
     */
    public void changeAvatar(LifecycleOwner owner, final String id, ResultListener<EditProfileModel> listener) {
        new CallbackNetTask<EditProfileModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.profileBaseUrl;
            }

            @Override
            public Call<EditProfileModel> createCall(Retrofit retrofit) {
                return retrofit.create(ProfileEditService.class).changeAvatar(id);
            }

            @Override
            protected String nextUrl() {
                return "4603";
            }
        }.retry();
    }
}
