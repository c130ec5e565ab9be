/*
 * Declares the room share endpoint: one form-encoded POST on /room/share carrying share_type,
 * hostid, rcid and type as form fields.
 */
package com.quadario.chatlive.biz2.im;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.im.RquestShareModel;

public interface RoomShareApi {

    /**
     * 分享接口
     * @param hostid 房主id
     * @param rcid 房间id
     */
    @FormUrlEncoded
    @POST("/room/share")
    Call<RquestShareModel> shareRoom(@Field("share_type") String share_type,
                                  @Field("hostid") String hostid,
                                  @Field("rcid") String rcid,
                                  @Field("type") String type);
}
