package com.quadario.chatlive.biz2.personalcenter;

import c.b.f;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.personalcenter.PersonalCenterModel;

public interface PersonalCenterApi {
    /**
     * The extra value is sent as-is under the key "extra".
     */
    @f(a = "/user/myinfo")
    b_2<PersonalCenterModel> getMyInfo(@t(a = "extra") String extra);
}
