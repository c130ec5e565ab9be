/*
 * A static facade over ImageLoader, so callers can start a request from a Context, view, activity
 * or fragment. Each with overload forwards its argument unchanged. The load overloads request the
 * url and target the given ImageView. loadWithTransformations also applies option sets in order
 * before targeting the view.
 */
package com.quadario.chatlive.image;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.RequestBuilder;
import com.quadario.chatlive.image.glide.GlideOptions;
import com.quadario.chatlive.image.glide.GlideRequests;
import com.quadario.chatlive.image.glide.ImageLoader;

public final class ImageLoader2 {

    private ImageLoader2(){ }

    public static GlideRequests with(@NonNull Context context){
        return ImageLoader.with(context);
    }

    public static GlideRequests with(@NonNull ImageView imageView){
        return ImageLoader.with(imageView);
    }

    public static GlideRequests with(@NonNull Activity activity){
        return ImageLoader.with(activity);
    }

    public static GlideRequests with(@NonNull FragmentActivity activity){
        return ImageLoader.with(activity);
    }

    public static GlideRequests with(@NonNull Fragment fragment){
        return ImageLoader.with(fragment);
    }



    /**
     * The request owner is taken from the target view itself.
     */
    public static void load(@NonNull ImageView imageView, String url){
        ImageLoader.with(imageView)
                .load(url)
                .into(imageView);
    }

    /**
     * The activity owns the request while a separate view receives the image.
     */
    public static void load(@NonNull Activity activity, ImageView imageView, String url){
        ImageLoader.with(activity)
                .load(url)
                .into(imageView);
    }

    public static void load(@NonNull FragmentActivity activity, ImageView imageView, String url){
        ImageLoader.with(activity)
                .load(url)
                .into(imageView);
    }

    public static void load(@NonNull Fragment fragment, ImageView imageView, String url){
        ImageLoader.with(fragment)
                .load(url)
                .into(imageView);
    }

    public static void loadWithTransformations(@NonNull ImageView imageView, String url, GlideOptions... options){
        // The raw builder type lets each apply result be reassigned without type arguments.
        RequestBuilder requestBuilder = ImageLoader.with(imageView).load(url);
        // With null or no options, the plain request goes straight to the view.
        if (options != null && options.length > 0){
            for (GlideOptions glideOptions : options) {
                // apply returns the builder, which is reassigned to keep the chain; a later option
                // set overrides an earlier one for the same setting.
                requestBuilder = requestBuilder.apply(glideOptions);
            }
        }

        requestBuilder.into(imageView);
    }
}
