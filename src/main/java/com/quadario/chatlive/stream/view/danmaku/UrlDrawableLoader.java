package com.quadario.chatlive.stream.view.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A picture from a URL for a line of a room message: load gives at once a blank square of the line
 * height to put in the text, and the picture is drawn into it when it has loaded, and the text
 * redrawn.
 */
public class UrlDrawableLoader {

    private final Context context;
    private final TextView textView;
    private final int size;
    private final String url;

    public UrlDrawableLoader(Context context, TextView textView, int size, String url) {
        this.context = context;
        this.textView = textView;
        this.size = Math.max(1, size);
        this.url = url;
    }

    public BitmapDrawable load() {
        final Bitmap canvasBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), canvasBitmap);
        drawable.setBounds(0, 0, size, size);
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>(size, size) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                new Canvas(canvasBitmap).drawBitmap(resource, null, new Rect(0, 0, size, size), null);
                textView.invalidate();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return drawable;
    }
}
