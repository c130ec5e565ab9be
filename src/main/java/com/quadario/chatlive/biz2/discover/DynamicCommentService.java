package com.quadario.chatlive.biz2.discover;

import c.b.c_2;
import c.b.e_2;
import c.b.f;
import c.b.o;
import c.b.t;
import c.b.x;
import c.b_2;

import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicCommnetDeleteResponse;

public interface DynamicCommentService {
    @f
    b_2<DynamicCommentListModel> getCommentList(@x String url, @t(a = "rcid") String rcid, @t(a = "pageno") int pageNo, @t(a = "pagenum") int pageNum );

    @e_2
    @o(a="/dynamic/commentadd")
    b_2<DynamicCommentResponse> addComment(@c_2(a = "rcid") String rcid, @c_2(a = "text") String text, @c_2(a = "replyid") String replyId);

    /**
     * The single parameter is bound to the key "id".
     */
    @e_2
    @o(a="/dynamic/commentdel")
    b_2<DynamicCommnetDeleteResponse> deleteComment(@c_2(a = "id") String s);

}
