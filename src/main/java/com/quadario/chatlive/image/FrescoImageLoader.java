package com.quadario.chatlive.image;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads images into a SimpleDraweeView through Fresco's own pipeline.
 */
public final class FrescoImageLoader {

    private static volatile FrescoImageLoader instance;

    private FrescoImageLoader() {
    }

    public static FrescoImageLoader getInstance() {
        if (instance == null) {
            synchronized (FrescoImageLoader.class) {
                if (instance == null) {
                    instance = new FrescoImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * width and height are in pixels; with either at 0 the image is decoded at full size. A
     * placeholder or failure image of 0 keeps the one from the view's layout. An empty url clears
     * the view to its placeholder.
     */
    public void loadImage(SimpleDraweeView view, String url, @DrawableRes int placeholder,
                          @DrawableRes int failure, int width, int height) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (placeholder != 0) {
            hierarchy.setPlaceholderImage(placeholder);
        }
        if (failure != 0) {
            hierarchy.setFailureImage(failure);
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }
}
