/*
 * Retrofit contract that fetches a comment page from a caller-supplied URL, adding rcid, pageno
 * and pagenum as query parameters.
 */
package com.quadario.chatlive.biz2.discover;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;

public interface DynamicCommentListService {

    @GET
    Call<DynamicCommentListModel> getCommentList(@Url String url, @Query("rcid") String rcid, @Query("pageno") int pageNo, @Query("pagenum") int pageNum );
}
