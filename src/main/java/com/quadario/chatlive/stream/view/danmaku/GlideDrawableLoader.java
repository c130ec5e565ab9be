/*
 * Starts an asynchronous Glide bitmap load for one URL and returns a DrawableWrapper at once as a
 * placeholder. When the bitmap arrives, the callback scales it to the target height, installs it
 * as the wrapper's delegate and sets the TextView's text again so the image appears. Until then
 * the returned wrapper has empty bounds and draws nothing.
 */
package com.quadario.chatlive.stream.view.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * <p>
 * Glide 加载网络图片的DrawableLoader
 */
public class GlideDrawableLoader {

    private Context context;
    private TextView textView;
    private int targetHeight;
    private String url;

    public GlideDrawableLoader(Context context, TextView textView, int targetHeight, String url) {
        this.context = context;
        this.textView = textView;
        this.targetHeight = targetHeight;
        this.url = url;
    }

    /**
     * 加载Drawable
     *
     * @return BitmapDrawable
     */
    public BitmapDrawable loadDrawable(){
        // Final so the callback can fill the same wrapper that was already handed back to the
        // caller.
        final DrawableWrapper wrapper = new DrawableWrapper();

        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                // Width keeps the bitmap's aspect ratio: a 200x100 bitmap with targetHeight 40
                // gives ratio 2.0, so the bounds become 80 wide and 40 high.
                float ratio = (float) width / (float) height;

                final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                drawable.setBounds(0, 0, (int) (targetHeight * ratio), targetHeight);

                // The wrapper is what callers hold, so it gets the same bounds as the delegate it
                // now paints.
                wrapper.setBounds(0, 0, (int) (targetHeight * ratio), targetHeight);
                wrapper.delegate = drawable;

                drawable.invalidateSelf();
                // The text is set again so that the TextView lays it out with the new bounds and
                // the wrapper now paints the newly assigned delegate.
                textView.setText(textView.getText());
            }
        });

        return wrapper;
    }
}
