/*
 * Extends Glide's RequestOptions so that each chained option call returns GlideOptions instead of
 * the base type, which keeps callers on the subclass through a whole builder chain. Every method
 * forwards to the base method of the same name and casts the result. The cast assumes the base
 * method returns this instance or a clone of it. A clone made through Object.clone keeps the
 * GlideOptions runtime class, so the cast holds either way.
 */
package com.quadario.chatlive.image.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions 的扩展类，各方法返回 GlideOptions
 */
public class GlideOptions extends RequestOptions {

    /**
     * Scales the target size before decoding, and Glide rejects values outside 0 to 1; for
     * example, 0.5 on a 200 by 200 target decodes at 100 by 100.
     */
    @NonNull
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @NonNull
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    /**
     * When true, the load does not go to the source, so an image missing from the memory and disk
     * caches makes the request fail.
     */
    @NonNull
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @NonNull
    public GlideOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    /**
     * Takes an Android drawable resource id instead of a Drawable instance.
     */
    @NonNull
    public GlideOptions placeholder(int i) {
        return (GlideOptions) super.placeholder(i);
    }

    /**
     * The fallback is shown when the model passed to load is null, whereas error covers a load
     * that was attempted and failed.
     */
    @NonNull
    public GlideOptions fallback(@Nullable Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    @NonNull
    public GlideOptions fallback(int i) {
        return (GlideOptions) super.fallback(i);
    }

    @NonNull
    public GlideOptions error(@Nullable Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @NonNull
    public GlideOptions error(int i) {
        return (GlideOptions) super.error(i);
    }

    @NonNull
    public GlideOptions theme(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @NonNull
    public GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    /**
     * Fixes the decode size in pixels, whatever size the target view reports.
     */
    @NonNull
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    /**
     * Uses one value for both sides, so override(64) is the same as override(64, 64).
     */
    @NonNull
    public GlideOptions override(int i) {
        return (GlideOptions) super.override(i);
    }

    /**
     * The signature becomes part of the cache key, so a new key makes earlier cached results for
     * the same model miss.
     */
    @NonNull
    public GlideOptions signature(@NonNull Key option) {
        return (GlideOptions) super.signature(option);
    }

    /**
     * It must call super.clone(), because this.clone() would come straight back here.
     */
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    /**
     * Type T ties the value to the option at compile time.
     */
    @NonNull
    public <T> GlideOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (GlideOptions) super.set(option, value);
    }

    @NonNull
    public GlideOptions decode(@NonNull Class<?> clazz) {
        return (GlideOptions) super.decode(clazz);
    }

    @NonNull
    public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    /**
     * Quality applies when a bitmap is encoded for the disk cache, and Glide requires it to lie
     * between 0 and 100.
     */
    @NonNull
    public GlideOptions encodeQuality(int i) {
        return (GlideOptions) super.encodeQuality(i);
    }

    /**
     * Sets the frame time, in microseconds, at which a video is sampled when it is decoded to an
     * image.
     */
    @NonNull
    public GlideOptions frame(long timeout) {
        return (GlideOptions) super.frame(timeout);
    }

    @NonNull
    public GlideOptions format(@NonNull DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    @NonNull
    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @NonNull
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    /**
     * Sets the timeout, in milliseconds, that Glide's network fetch uses.
     */
    @NonNull
    public GlideOptions timeout(int i) {
        return (GlideOptions) super.timeout(i);
    }

    /**
     * The optional crop variants skip resource types that have no matching transformation, while
     * the non-optional ones below fail on such types.
     */
    @NonNull
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @NonNull
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @NonNull
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @NonNull
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @NonNull
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @NonNull
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @NonNull
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @NonNull
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    /**
     * Replaces any earlier transformation instead of adding to it; to apply several, pass them
     * together to transforms.
     */
    @NonNull
    public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    /**
     * Applies the transformations one after another in argument order, so each one receives the
     * output of the one before it.
     */
    @NonNull
    public GlideOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    @NonNull
    public GlideOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    /**
     * Registers the transformation only for resourceClazz and skips other decoded types instead of
     * failing on them.
     */
    @NonNull
    public <T> GlideOptions optionalTransform(
            @NonNull Class<T> resourceClazz,
            @NonNull Transformation<T> transformation) {
        return (GlideOptions) super.optionalTransform(resourceClazz, transformation);
    }

    /**
     * Registers the transformation for resourceClazz and makes it required, so a decoded type with
     * no transformation fails the request.
     */
    @NonNull
    public <T> GlideOptions transform(
            @NonNull Class<T> resourceClazz,
            @NonNull Transformation<T> transformation) {
        return (GlideOptions) super.transform(resourceClazz, transformation);
    }

    /**
     * Clears every transformation set so far, including any crop chosen through the methods above.
     */
    @NonNull
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    /**
     * Turns off the transition animation used when the loaded resource is shown.
     */
    @NonNull
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }
}
