/*
 * A Glide RequestBuilder for one transcode type; GlideRequests creates it, and the constructor
 * passes the Glide instance, request manager, target class and context unchanged to the
 * superclass.
 */
package com.quadario.chatlive.image.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * RequestBuilder 的扩展类，由 GlideRequests 创建
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
