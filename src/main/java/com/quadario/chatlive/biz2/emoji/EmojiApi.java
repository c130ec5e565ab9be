/*
 * Declares the Retrofit endpoints for emoji packages: a GET that lists the user's emoji packages,
 * and a form-encoded POST that buys one by emojiId and tid.
 */
package com.quadario.chatlive.biz2.emoji;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.emoji.BuyEmojiModel;
import com.quadario.chatlive.biz2.model.emoji.EmojiPackageInfo;

public interface EmojiApi {
    @GET("/pmsg/myemojilist")
    Call<EmojiPackageInfo> getMyEmojiList();

    @POST("/pmsg/emojibuy")
    @FormUrlEncoded
    Call<BuyEmojiModel> buyEmoji(@Field("emojiId") String uniqueId, @Field("tid") String budId);
}
