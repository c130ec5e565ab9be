/*
 * Retrofit contract for a paged GET of /friend/list, taking the page number and page size as
 * pageno and pagenum.
 */
package com.quadario.chatlive.biz2.discover;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;

public interface FriendListService {
    @GET("/friend/list")
    Call<FriendUserListModel> getFriendList(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);
}
