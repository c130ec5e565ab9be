/*
 * Extends Glide's RequestManager so that the requests it creates are typed as GlideRequest, the
 * project's request builder. The constructor passes glide, lifecycle, tree node and context to the
 * base class, which ties the requests it starts to that lifecycle. The as, load and download
 * methods defer to the base class and cast the result to GlideRequest. Default options that pass
 * through setRequestOptions are stored as DefaultRequestOptions.
 */
package com.quadario.chatlive.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * RequestManager 的扩展类，请求返回 GlideRequest
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * All typed requests start here: the base class's asBitmap, asGif, asDrawable, asFile and
     * downloadOnly build their request by calling as. Because as is overridden, those requests are
     * created as GlideRequest, which is what makes the casts below valid.
     */
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * Synchronized on this manager, so it cannot interleave with setDefaultRequestOptions or with
     * other code that locks the same instance.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized GlideRequests applyDefaultRequestOptions(
            @NonNull RequestOptions options) {
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }

    /**
     * Replaces the manager's defaults outright, whereas applyDefaultRequestOptions merges the
     * given options into the current defaults.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions options) {
        return (GlideRequests) super.setDefaultRequestOptions(options);
    }

    /**
     * The base manager keeps this listener and attaches it to each request it starts afterwards,
     * alongside any listener set on that request.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * Options that are already DefaultRequestOptions are kept as given. Any other options are
     * applied onto a fresh DefaultRequestOptions, so the stored defaults always have that class.
     * In that case the caller's own object is not the instance that gets stored.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof DefaultRequestOptions)
            super.setRequestOptions(options);
        else
            super.setRequestOptions(new DefaultRequestOptions().apply(options));
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @CheckResult
    @Deprecated
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    /**
     * The Integer is read as a raw or drawable resource id from this app's resources.
     */
    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer integer) {
        return (GlideRequest<Drawable>) super.load(integer);
    }

    /**
     * The bytes are treated as an encoded image and decoded like any other source.
     */
    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
        return (GlideRequest<Drawable>) super.load(bytes);
    }

    /**
     * Yields the source data as a file in the disk cache, without decoding it into an image.
     */
    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    /**
     * Shorthand for downloadOnly followed by load(model), so the result is a file, not a drawable.
     */
    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    /**
     * Unlike downloadOnly, asFile keeps the caller's disk cache settings and only turns off the
     * memory cache.
     */
    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }
}
