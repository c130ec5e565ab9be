package com.quadario.chatlive.biz2.emoji;

import c.b.c_2;
import c.b.e_2;
import c.b.f;
import c.b.o;
import c.b_2;

import com.quadario.chatlive.biz2.model.emoji.BuyEmojiModel;
import com.quadario.chatlive.biz2.model.emoji.EmojiPackageInfo;

public interface EmojiApi {
    @f(a = "/pmsg/myemojilist")
    b_2<EmojiPackageInfo> getMyEmojiList();

    /**
     * The Java names differ from the tags: uniqueId is tagged emojiId and budId is tagged tid.
     */
    @o(a = "/pmsg/emojibuy")
    @e_2
    b_2<BuyEmojiModel> buyEmoji(@c_2(a = "emojiId") String uniqueId, @c_2(a = "tid") String budId);
}
