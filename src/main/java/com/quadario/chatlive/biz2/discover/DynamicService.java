/*
 * Retrofit contract for the feed. It has a paged GET of the post list, a form-encoded POST that
 * likes a post, and a GET of one post's details, keyed by page numbers or by rcid.
 */
package com.quadario.chatlive.biz2.discover;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.discover.DynamicDetailModel;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;

public interface DynamicService {

    @GET("/dynamic/list")
    Call<DynamicListModel> getDynamicList(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    @FormUrlEncoded
    @POST("/dynamic/likeadd")
    Call<DynamicLikedResponse> likeDynamic(@Field("rcid") String rcid);

    @GET("/dynamic/info")
    Call<DynamicDetailModel> getDynamicDetail(@Query("rcid") String rcid);
}
