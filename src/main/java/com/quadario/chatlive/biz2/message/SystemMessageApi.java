/*
 * Declares the paged system message list request. pageNo and pageNum go out as the pageno and
 * pagenum query parameters, and both are always sent.
 */
package com.quadario.chatlive.biz2.message;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.chat.SystemListModel;

public interface SystemMessageApi {
    @GET("/sysmsg/msglist")
    Call<SystemListModel> fetchMessageList(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);
}
