/*
 * Declares one Retrofit form POST to /manage/delavatar that sends a user id and an avatar id and
 * parses the reply as EditProfileModel.
 */
package com.quadario.chatlive.biz2.follow;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.user.EditProfileModel;

public interface AvatarManageService {
    //删除头像
    @FormUrlEncoded
    @POST("/manage/delavatar")
    Call<EditProfileModel> deleteManagedAvatar(@Field("uid") String userId, @Field("avatarid") String avatarId);
}
