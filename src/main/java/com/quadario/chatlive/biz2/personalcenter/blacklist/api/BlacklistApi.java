package com.quadario.chatlive.biz2.personalcenter.blacklist.api;

import c.b.c_2;
import c.b.e_2;
import c.b.f;
import c.b.o;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.personalcenter.blacklist.BlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;

public interface BlacklistApi {
    /**
     * The paging keys are lowercase "pageno" and "pagenum", unlike "page_num" in the recharge
     * list.
     */
    @f(a = "/black/list")
    b_2<BlacklistModel> getBlacklist(@t(a = "pageno") int pageNo, @t(a = "pagenum") int pageNum);

    @e_2
    @o(a = "/black/del/?")
    b_2<DeleteBlacklistModel> deleteBlacklist(@c_2(a = "tgid") String tgid);

    @e_2
    @o(a = "/black/add/?")
    b_2<DeleteBlacklistModel> addBlacklist(@c_2(a = "tgid") String tgid);

    /**
     * Returns the same model as add and delete, so callers read the status from
     * DeleteBlacklistModel.
     */
    @f(a = "/black/check")
    b_2<DeleteBlacklistModel> checkBlacklistStatus(@t(a = "tgid") String tgid);
}
