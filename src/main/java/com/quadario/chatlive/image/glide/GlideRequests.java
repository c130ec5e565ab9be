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

    /**
     * Adds no state of its own; all four arguments go straight to RequestManager.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> requestAs(@NonNull Class<ResourceType> resourceClass) {
        // Builds a new request on each call and passes this manager in. Nothing is kept or reused
        // between calls.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    /**
     * Synchronized on this manager, so it cannot interleave with applyOptions or with other code
     * that locks the same instance.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized GlideRequests applyDefaultOptions(
            @NonNull RequestOptions options) {
        // The cast throws ClassCastException if the superclass returns anything other than a
        // GlideRequests. The same holds for every cast in this class.
        return (GlideRequests) super.b(options);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized GlideRequests applyOptions(@NonNull RequestOptions options) {
        return (GlideRequests) super.c(options);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequests addDefaultListener(RequestListener<Object> listener) {
        return (GlideRequests) super.a(listener);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Bitmap> requestBitmap() {
        return (GlideRequest<Bitmap>) super.k();
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<GifDrawable> requestGif() {
        return (GlideRequest<GifDrawable>) super.l();
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> requestDrawable() {
        return (GlideRequest<Drawable>) super.m();
    }

    @Override
    protected void a(@NonNull RequestOptions options) {
        // Options that are not already a DefaultRequestOptions are first passed through a new
        // DefaultRequestOptions before reaching the superclass. An instance that already is one
        // goes up unchanged, so passing the same object in again does not wrap it twice.
        if (options instanceof DefaultRequestOptions)
            super.a(options);
        else
            super.a(new DefaultRequestOptions().a(options));
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> requestLoad(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.b(bitmap);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> requestLoad(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.b(drawable);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> requestLoadModel(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> requestLoad(@Nullable String string) {
        return (GlideRequest<Drawable>) super.b(string);
    }

    @CheckResult
    @Deprecated
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> requestLoad(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.b(url);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> requestLoad(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.b(uri);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> requestLoad(@Nullable File file) {
        return (GlideRequest<Drawable>) super.b(file);
    }

    /**
     * Boxed Integer, so null can be passed. The annotations ask for a raw or drawable resource id.
     */
    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> requestLoad(@RawRes @DrawableRes @Nullable Integer integer) {
        return (GlideRequest<Drawable>) super.b(integer);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<Drawable> requestLoad(@Nullable byte[] bytes) {
        return (GlideRequest<Drawable>) super.b(bytes);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<File> requestFile() {
        return (GlideRequest<File>) super.n();
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<File> requestDownloadOnlyObject(@Nullable Object model) {
        return (GlideRequest<File>) super.c(model);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<File> requestDownloadOnly() {
        return (GlideRequest<File>) super.o();
    }

    /**
     * Every single-letter override below forwards to a named method, and each named method calls
     * the superclass version through super. Keep it that way: calling this.b or this.k from a
     * named method would land back on the override here and recurse until the stack overflows.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@NonNull Class resourceClass) {
        return requestAs(resourceClass);
    }

    /**
     * The raw listener reaches addDefaultListener through an unchecked conversion, so its type
     * argument is never checked.
     */
    @Override
    @NonNull
    public RequestManager a(RequestListener listener) {
        return addDefaultListener(listener);
    }

    /**
     * The a(...) and b(...) overloads for the same argument type both end in the same requestLoad
     * call, so either entry point yields the same request.
     */
    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Bitmap bitmap) {
        return requestLoad(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Drawable drawable) {
        return requestLoad(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Uri uri) {
        return requestLoad(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable File file) {
        return requestLoad(file);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@RawRes @DrawableRes @Nullable Integer integer) {
        return requestLoad(integer);
    }

    /**
     * Routes to requestLoadModel, not requestLoad. Overloads are picked by static type, so a
     * String or Uri held in an Object variable arrives here rather than at its typed overload.
     */
    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Object model) {
        return requestLoadModel(model);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable String string) {
        return requestLoad(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public Object a(@Nullable URL url) {
        return requestLoad(url);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable byte[] bytes) {
        return requestLoad(bytes);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Bitmap bitmap) {
        return requestLoad(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Drawable drawable) {
        return requestLoad(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Uri uri) {
        return requestLoad(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable File file) {
        return requestLoad(file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@RawRes @DrawableRes @Nullable Integer integer) {
        return requestLoad(integer);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Object model) {
        return requestLoadModel(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable String string) {
        return requestLoad(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder b(@Nullable URL url) {
        return requestLoad(url);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable byte[] bytes) {
        return requestLoad(bytes);
    }

    @Override
    @NonNull
    public RequestManager b(@NonNull RequestOptions options) {
        return applyDefaultOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder c(@Nullable Object model) {
        return requestDownloadOnlyObject(model);
    }

    @Override
    @NonNull
    public RequestManager c(@NonNull RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder k() {
        return requestBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder l() {
        return requestGif();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder m() {
        return requestDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder n() {
        return requestFile();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder o() {
        return requestDownloadOnly();
    }
}
