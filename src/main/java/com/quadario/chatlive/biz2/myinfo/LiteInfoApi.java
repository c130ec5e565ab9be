package com.quadario.chatlive.biz2.myinfo;

import c.b.f;
import c.b.t;

import com.quadario.chatlive.biz2.model.myinfo.LiteInfoModel;

/**
 * 获取用户基础信息接口
 */
public interface LiteInfoApi {

    /**
     * 获取用户基础信息
     *
     * @param uid 用户uid
     * @return 用户基础信息Model
     */
    @f(a = "/user/liteinfo")
    c.b_2<LiteInfoModel> fetchLiteInfo(@t(a = "uid") String uid);
}
