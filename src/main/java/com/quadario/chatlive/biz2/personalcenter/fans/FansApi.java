package com.quadario.chatlive.biz2.personalcenter.fans;

import c.b.f;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;

public interface FansApi {
    /**
     * The page number and page size go out as "pageno" and "pagenum".
     */
    @f(a = "/user/fanslist")
    b_2<FansModel> getFansList(@t(a = "pageno") int pageNo, @t(a = "pagenum") int pageNum);
}
