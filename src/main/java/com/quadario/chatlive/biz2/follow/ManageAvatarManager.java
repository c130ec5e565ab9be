/*
 * Deletes an avatar for a given user through one lazily created shared instance.
 * deleteManagedAvatar builds a one-off CallbackNetTask tied to the caller's LifecycleOwner and
 * targets the main base URL. The task creates the form POST from AvatarManageService, is started
 * with retry(), and the EditProfileModel reply goes to the listener.
 */
package com.quadario.chatlive.biz2.follow;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class ManageAvatarManager {
    private static volatile ManageAvatarManager instance;

    public static ManageAvatarManager getInstance() {
        if (instance == null) {
            synchronized (ManageAvatarManager.class) {
                if (instance == null) {
                    instance = new ManageAvatarManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike ProfileEditManager.deleteAvatar, this sends the user id along with the avatar id and
     * uses the main base URL instead of the profile base URL.
     */
    public void deleteManagedAvatar(LifecycleOwner owner, final String uid, final String avatarId, ResultListener<EditProfileModel> listener) {
        new CallbackNetTask<EditProfileModel>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<EditProfileModel> createCall(Retrofit retrofit) {
                return retrofit.create(AvatarManageService.class).deleteManagedAvatar(uid, avatarId);
            }

            @Override
            protected String nextUrl() {
                return "4605";
            }
        }.retry();
    }

}
