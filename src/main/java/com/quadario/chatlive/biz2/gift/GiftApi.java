package com.quadario.chatlive.biz2.gift;

import c.b.c_2;
import c.b.e_2;
import c.b.f;
import c.b.o;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;

public interface GiftApi {

    @f(a = "/package/list")
    b_2<GiftModel> getPackageList();

    /**
     * The query tags are lower-case (hostid, sp) and differ from the Java names; renaming the
     * parameters leaves the tags as they are.
     */
    @f(a = "/gift/list")
    b_2<GiftModel> getGiftList(@t(a = "position") String position, @t(a = "hostid") String hostId, @t(a = "sp") String sp);

    @e_2
    @o(a = "/gift/send?")
    b_2<SendGiftModel> sendGift(@c_2(a = "position") String position, @c_2(a = "roomid") String hostId, @c_2(a = "giftid") String giftId,
                                @c_2(a = "giftnum") String giftNum, @c_2(a = "tid") String tid);

    /**
     * hostId carries the tag roomid here and in sendGift, and the last argument is tagged bid;
     * renaming the Java parameters does not change these tags.
     */
    @e_2
    @o(a = "/package/sendgift?")
    b_2<SendGiftModel> sendPackageGift(@c_2(a = "giftid") String giftId, @c_2(a = "roomid") String hostId, @c_2(a = "giftnum") String giftNum,
                                       @c_2(a = "tid") String tid, @c_2(a = "bid") String bid);
}
