package com.quadario.chatlive.biz2.discover;

import c.b.c_2;
import c.b.e_2;
import c.b.o;
import c.b_2;

import com.quadario.chatlive.net2.BaseResponse;

public interface DynamicDeleteService {

    @e_2
    @o(a = "/dynamic/del")
    b_2<BaseResponse> deleteDynamic(@c_2(a = "rcid") String rcid);

    /**
     * Key order is uid, then rcid; the API passes userId first to match.
     */
    @e_2
    @o(a = "/manage/deldynamic")
    b_2<BaseResponse> deleteDynamicByUser(@c_2(a = "uid") String userId, @c_2(a = "rcid") String rcid);
}
