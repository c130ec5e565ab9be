/*
 * Issues the emoji package requests declared in EmojiApi through the shared instance from
 * getInstance(). Each method builds a one-off anonymous CallbackNetTask that supplies baseUrl,
 * creates the Retrofit call and returns its own nextUrl string, then calls retry() on it. Both
 * methods return void, so results reach the caller only through the ResultListener.
 */
package com.quadario.chatlive.biz2.emoji;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.emoji.BuyEmojiModel;
import com.quadario.chatlive.biz2.model.emoji.EmojiPackageInfo;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * 我的表情相关请求
 */
public class EmojiRepository {

    /**
     * volatile lets threads that skip the lock in getInstance() see a fully built instance.
     */
    private static volatile EmojiRepository instance = null;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building one.
     */
    public static EmojiRepository getInstance() {
        if (instance == null) {
            synchronized (EmojiRepository.class) {
                if (instance == null) {
                    instance = new EmojiRepository();
                }
            }
        }
        return instance;
    }

    public void fetchEmojiPackages(LifecycleOwner lifecycleOwner, ResultListener<EmojiPackageInfo> resultListener) {
        new CallbackNetTask<EmojiPackageInfo>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<EmojiPackageInfo> createCall(Retrofit retrofit) {
                return retrofit.create(EmojiApi.class).getMyEmojiList();
            }

            @Override
            protected String nextUrl() {
                return "4301";
            }
        }.retry();
    }

    public void buyEmoji(LifecycleOwner lifecycleOwner, String uniqueId, String budId, ResultListener<BuyEmojiModel> resultListener) {
        new CallbackNetTask<BuyEmojiModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<BuyEmojiModel> createCall(Retrofit retrofit) {
                // uniqueId and budId are captured from the enclosing call and sent as the emojiId
                // and tid form fields.
                return retrofit.create(EmojiApi.class).buyEmoji(uniqueId, budId);
            }

            @Override
            protected String nextUrl() {
                return "4302";
            }
        }.retry();
    }
}
