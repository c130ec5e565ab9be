package com.quadario.chatlive.biz2.discover;

import c.b.f;
import c.b.t;
import c.b.x;
import c.b_2;

import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;

public interface DynamicLikedListService {

    /**
     * There is no fixed path; the url argument provides it. The other values use the keys rcid,
     * pageno and pagenum.
     */
    @f
    b_2<DynamicLikedListModel> getLikedList(@x String url, @t(a="rcid") String rcid, @t(a = "pageno") int pageNo, @t(a = "pagenum") int pageNum);
}
