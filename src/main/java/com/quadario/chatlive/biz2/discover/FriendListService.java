package com.quadario.chatlive.biz2.discover;

import c.b.f;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;

public interface FriendListService {
    /**
     * pageNum carries the page size, and FriendListApi passes 20.
     */
    @f(a = "/friend/list")
    b_2<FriendUserListModel> getFriendList(@t(a = "pageno") int pageNo, @t(a = "pagenum") int pageNum);
}
