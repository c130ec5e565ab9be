package com.quadario.chatlive.biz2.videocall;

import c.b.c_2;
import c.b.e_2;
import c.b.o;
import c.b_2;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Each method maps to one path. The names inside the annotations are sent as written and differ
 * from the Java names in respondCall (isagree) and quitCall (is_auto).
 */
public interface CallApi {
    /**
     * 发起视频聊天申请
     */
    @e_2
    @o(a = "/michat/apply")
    b_2<BaseResponse> applyCall(@c_2(a = "tuid")String tuid,@c_2(a = "type")int type);

    /**
     * 取消视频聊天申请
     */
    @e_2
    @o(a = "/michat/cancel")
    b_2<BaseResponse> cancelCall(@c_2(a = "tuid")String tuid,@c_2(a = "type")int type);

    /**
     * 响应视频聊天申请
     */
    @e_2
    @o(a = "/michat/response")
    b_2<BaseResponse> respondCall(@c_2(a = "fuid")String fuid,@c_2(a = "type")int type,@c_2(a = "isagree")int isAgree);

    /**
     * 视频聊天回执
     */
    @e_2
    @o(a = "/michat/callback")
    b_2<BaseResponse> reportCallback(@c_2(a = "status")int status);


    /**
     * 退出视频聊天
     */
    @e_2
    @o(a = "/michat/quit")
    b_2<BaseResponse> quitCall(@c_2(a = "is_auto")int isAuto);

}
