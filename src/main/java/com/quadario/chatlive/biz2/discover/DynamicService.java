package com.quadario.chatlive.biz2.discover;

import c.b.c_2;
import c.b.e_2;
import c.b.f;
import c.b.o;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.discover.DynamicDetailModel;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;

public interface DynamicService {

    /**
     * pageNum is the page size, and DynamicListApi always passes 20.
     */
    @f(a="/dynamic/list")
    b_2<DynamicListModel> getDynamicList(@t(a = "pageno") int pageNo, @t(a = "pagenum") int pageNum);

    /**
     * A like sends only rcid.
     */
    @e_2
    @o(a="/dynamic/likeadd")
    b_2<DynamicLikedResponse> likeDynamic(@c_2(a = "rcid") String rcid);

    @f(a="/dynamic/info")
    b_2<DynamicDetailModel> getDynamicDetail(@t(a = "rcid") String rcid);
}
