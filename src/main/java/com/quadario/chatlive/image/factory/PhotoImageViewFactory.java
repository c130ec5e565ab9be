package com.quadario.chatlive.image.factory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.ImageViewFactory;
import com.quadario.chatlive.image.glide.ImageLoader;

import java.io.File;

/**
 * BigImageView's factory with animated images (GIF, animated WebP) shown in a plain ImageView
 * through Glide; still images keep the library's zoomable view.
 */
public class PhotoImageViewFactory extends ImageViewFactory {

    @Override
    protected View createAnimatedImageView(Context context, int imageType, int initScaleType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(BigImageView.scaleType(initScaleType));
        return imageView;
    }

    @Override
    public void loadAnimatedContent(View view, int imageType, File imageFile) {
        if (view instanceof ImageView) {
            ImageLoader.with(view).load(imageFile).into((ImageView) view);
        }
    }
}
