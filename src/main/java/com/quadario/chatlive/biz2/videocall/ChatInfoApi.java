package com.quadario.chatlive.biz2.videocall;

import c.b.f;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.videocall.CallDetailModel;

/**
 * The request field is named chid; the Java name chatId can change without affecting it.
 */
public interface ChatInfoApi {
    @f(a="/michat/chatinfo")
    b_2<CallDetailModel> fetchChatInfo(@t(a="chid") String chatId);
}
