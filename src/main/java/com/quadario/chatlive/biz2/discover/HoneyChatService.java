package com.quadario.chatlive.biz2.discover;

import c.b.f;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.discover.HoneyChatFilterModel;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;

public interface HoneyChatService {

    @f(a = "/michat/list")
    b_2<HoneyChatModel> getHoneyChatList(@t(a= "pageno") int pageNo, @t(a= "pagenum") int pageNum, @t(a="ctcode") String ctCode);

    /**
     * The trailing slash is part of the path string. Dropping it changes the requested path.
     */
    @f(a="/common/clientconf/")
    b_2<HoneyChatFilterModel> getFilterConfig();
}
