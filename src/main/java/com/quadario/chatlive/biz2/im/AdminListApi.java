/*
 * Declares a Retrofit GET on /permission/roomlist whose pageno and pagenu values are sent as
 * string query parameters.
 */
package com.quadario.chatlive.biz2.im;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.im.AdminListModel;

public interface AdminListApi {

    /**
     * 获取房管列表
     */
    @GET("/permission/roomlist")
    Call<AdminListModel> getPermissionRoomList(@Query("pageno")String pageNo,
                                          @Query("pagenu") String pageNu);
}
