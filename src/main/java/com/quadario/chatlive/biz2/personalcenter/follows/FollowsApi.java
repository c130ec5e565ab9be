package com.quadario.chatlive.biz2.personalcenter.follows;

import c.b.c_2;
import c.b.e_2;
import c.b.f;
import c.b.o;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;

/**
 * Every write names its target under "hostid". Only addFollow also sends "position".
 */
public interface FollowsApi {
    @f(a = "/user/followlist")
    b_2<FollowsModel> getFollowsList(@t(a = "pageno") int pageNo, @t(a = "pagenum") int pageNum);

    @e_2
    @o(a = "/user/followdel")
    b_2<FollowCommonModel> unfollowUser(@c_2(a = "hostid") String hostId);

    /**
     * Uses the /ucenter prefix and adds uid. The paging keys match getFollowsList.
     */
    @f(a = "/ucenter/followlist")
    b_2<FollowsModel> getUserFollowsList(@t(a = "uid") String uid, @t(a = "pageno") int pageNo,
            @t(a = "pagenum") int pageNum);

    @e_2
    @o(a = "/user/followadd")
    b_2<FollowCommonModel> addFollow(@c_2(a = "hostid") String hostId, @c_2(a = "position") String position);

    @e_2
    @o(a = "/user/pushopen")
    b_2<FollowCommonModel> enablePush(@c_2(a = "hostid") String hostId);

    @e_2
    @o(a = "/user/pushclose")
    b_2<FollowCommonModel> disablePush(@c_2(a = "hostid") String hostId);
}
