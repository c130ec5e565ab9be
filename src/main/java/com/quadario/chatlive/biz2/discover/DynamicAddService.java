package com.quadario.chatlive.biz2.discover;

import c.b.c_2;
import c.b.e_2;
import c.b.o;
import c.b_2;

import com.quadario.chatlive.net2.BaseResponse;

public interface DynamicAddService {
    /**
     * The parameter named test is sent under the key "text".
     */
    @e_2
    @o(a = "/dynamic/add")
    b_2<BaseResponse> addDynamic(@c_2(a = "text") String test, @c_2(a = "img") String img, @c_2(a = "video") String video);

}
