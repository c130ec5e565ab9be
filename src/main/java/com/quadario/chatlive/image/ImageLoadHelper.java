package com.quadario.chatlive.image;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco loading sized by dimension resources; the default image shows while loading and when
 * the load fails.
 */
public final class ImageLoadHelper {

    private static volatile ImageLoadHelper instance;

    private ImageLoadHelper() {
    }

    public static ImageLoadHelper getInstance() {
        if (instance == null) {
            synchronized (ImageLoadHelper.class) {
                if (instance == null) {
                    instance = new ImageLoadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A size of 0 decodes the image at full size.
     */
    public void loadImage(SimpleDraweeView view, @DrawableRes int defaultRes, @DimenRes int widthRes,
                          @DimenRes int heightRes, String url) {
        Context context = view.getContext();
        int width = widthRes == 0 ? 0 : context.getResources().getDimensionPixelSize(widthRes);
        int height = heightRes == 0 ? 0 : context.getResources().getDimensionPixelSize(heightRes);
        FrescoImageLoader.getInstance().loadImage(view, url, defaultRes, defaultRes, width, height);
    }
}
