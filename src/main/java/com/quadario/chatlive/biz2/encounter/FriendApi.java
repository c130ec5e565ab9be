package com.quadario.chatlive.biz2.encounter;

import c.b.c_2;
import c.b.e_2;
import c.b.f;
import c.b.o;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;

public interface FriendApi {

    /**
     * Both list calls use the tags pageno and pagenum in the same order, page first and pageSize
     * second.
     */
    @f(a = "/friend/bothlikelist")
    b_2<UserListModel> getBothLikeList(@t(a = "pageno") int page, @t(a = "pagenum") int pageSize);

    @o(a = "/friend/dellike")
    @e_2
    b_2<DoLikeResponse> deleteLike(@c_2(a = "likeuid") String uniqueId);

    @f(a = "/friend/adorerlist")
    b_2<UserListModel> getAdorerList(@t(a = "pageno") int page, @t(a = "pagenum") int pageSize);

}
