/*
 * Retrofit contract behind DynamicCommentApi. It has a GET for a comment page from a
 * caller-supplied URL, plus form-encoded POSTs that add and delete comments.
 */
package com.quadario.chatlive.biz2.discover;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicCommnetDeleteResponse;

public interface DynamicCommentService {
    @GET
    Call<DynamicCommentListModel> getCommentList(@Url String url, @Query("rcid") String rcid, @Query("pageno") int pageNo, @Query("pagenum") int pageNum );

    @FormUrlEncoded
    @POST("/dynamic/commentadd")
    Call<DynamicCommentResponse> addComment(@Field("rcid") String rcid, @Field("text") String text, @Field("replyid") String replyId);

    @FormUrlEncoded
    @POST("/dynamic/commentdel")
    Call<DynamicCommnetDeleteResponse> deleteComment(@Field("id") String s);

}
