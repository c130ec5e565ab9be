package com.quadario.libgift.loader;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quadario.libgift.anim.GiftAnimationFactory;
import com.quadario.libgift.helper.GiftAnimConfig;

import java.io.File;

/**
 * Gift images: loads a gift's image (a url, or a file on the device, still or animated) into a
 * view and clears it again; slides a gift notice in and out.
 */
public class GiftImageLoader {

    private static final long SLIDE_DURATION = 500;

    private GiftImageLoader() {
    }

    /**
     * Loads path into imageView, which keeps what it shows until the image is there. onLoaded
     * runs once it shows, onFailed when it cannot be loaded; either may be null.
     */
    public static void load(String path, ImageView imageView, @Nullable final Runnable onLoaded, @Nullable final Runnable onFailed) {
        if (TextUtils.isEmpty(path)) {
            if (onFailed != null) {
                onFailed.run();
            }
            return;
        }
        Object source = path.startsWith("/") ? new File(path) : path;
        Drawable current = imageView.getDrawable();
        Glide.with(imageView)
                .load(source)
                .apply(new RequestOptions().placeholder(current).error(current))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (onFailed != null) {
                            onFailed.run();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Stops a load into imageView and leaves it empty.
     */
    public static void clear(ImageView imageView) {
        Glide.with(imageView).clear(imageView);
        imageView.setImageDrawable(null);
    }

    /**
     * Shows view, sliding in from the left.
     */
    public static void enter(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(GiftAnimationFactory.createEnter(SLIDE_DURATION, GiftAnimConfig.ENTER_DEFAULT));
    }

    /**
     * Slides view out to the left and hides it (GONE), then calls listener's onAnimationEnd.
     */
    public static void exit(final View view, final Animation.AnimationListener listener) {
        Animation animation = GiftAnimationFactory.createExit(SLIDE_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        view.startAnimation(animation);
    }
}
