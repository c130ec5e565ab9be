/*
 * Declares the profile server's Retrofit form POSTs. Nine of them share /profile/infoedit/ and
 * differ only in the single form key they send, so each request changes one attribute. The last
 * two target /profile/delavatar and /profile/changeavatar with an avatar id. Every call parses its
 * reply as EditProfileModel.
 */
package com.quadario.chatlive.biz2.follow;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.user.EditProfileModel;

/**
 * ProfileEditManager.editProfile maps field codes 1 to 8 to avatar, nick, marry, birthday,
 * country, language, work and sign, and maps every other code to ishide.
 */
public interface ProfileEditService {
    //编辑我的头像
    @FormUrlEncoded
    @POST("/profile/infoedit/")
    Call<EditProfileModel> editAvatar(@Field("avatar") String value);

    //编辑昵称
    @FormUrlEncoded
    @POST("/profile/infoedit/")
    Call<EditProfileModel> editNick(@Field("nick") String value);

    //编辑生日
    @FormUrlEncoded
    @POST("/profile/infoedit/")
    Call<EditProfileModel> editBirthday(@Field("birthday") String value);

    //编辑签名
    @FormUrlEncoded
    @POST("/profile/infoedit/")
    Call<EditProfileModel> editSign(@Field("sign") String value);

    //编辑婚姻状态
    @FormUrlEncoded
    @POST("/profile/infoedit/")
    Call<EditProfileModel> editMarriage(@Field("marry") String value);

    //编辑位置
    @FormUrlEncoded
    @POST("/profile/infoedit/")
    Call<EditProfileModel> editCountry(@Field("country") String value);

    //编辑语言
    @FormUrlEncoded
    @POST("/profile/infoedit/")
    Call<EditProfileModel> editLanguage(@Field("language") String value);

    //编辑 作品
    @FormUrlEncoded
    @POST("/profile/infoedit/")
    Call<EditProfileModel> editWork(@Field("work") String value);

    //设置“隐藏
    @FormUrlEncoded
    @POST("/profile/infoedit/")
    Call<EditProfileModel> editHide(@Field("ishide") String value);

    //删除头像
    @FormUrlEncoded
    @POST("/profile/delavatar")
    Call<EditProfileModel> deleteAvatar(@Field("id") String id);

    //设置头像
    @FormUrlEncoded
    @POST("/profile/changeavatar")
    Call<EditProfileModel> changeAvatar(@Field("id") String id);
}
