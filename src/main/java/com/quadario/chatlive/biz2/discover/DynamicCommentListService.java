package com.quadario.chatlive.biz2.discover;

import c.b.f;
import c.b.t;
import c.b.x;
import c.b_2;

import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;

/**
 * Same signature as DynamicCommentService.getCommentList. The caller supplies url.
 */
public interface DynamicCommentListService {

    @f
    b_2<DynamicCommentListModel> getCommentList(@x String url, @t(a = "rcid") String rcid, @t(a = "pageno") int pageNo, @t(a = "pagenum") int pageNum );
}
