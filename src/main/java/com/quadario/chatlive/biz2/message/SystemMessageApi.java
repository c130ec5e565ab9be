package com.quadario.chatlive.biz2.message;

import c.b.f;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.chat.SystemListModel;

/**
 * Annotation names stay lowercase (pageno, pagenum); renaming the Java parameters does not change
 * them.
 */
public interface SystemMessageApi {
    @f(a = "/sysmsg/msglist")
    b_2<SystemListModel> fetchMessageList(@t(a="pageno") int pageNo, @t(a="pagenum") int pageNum);
}
