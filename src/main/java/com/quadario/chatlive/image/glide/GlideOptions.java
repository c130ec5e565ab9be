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
     * Each named method casts the superclass result to GlideOptions. A ClassCastException follows
     * if the superclass ever returns an object of another type.
     */
    @NonNull
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.b(sizeMultiplier);
    }

    @NonNull
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.a(flag);
    }

    @NonNull
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    @NonNull
    public GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.c(flag);
    }

    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.a(strategy);
    }

    @NonNull
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.a(priority);
    }

    @NonNull
    public GlideOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.c(drawable);
    }

    @NonNull
    public GlideOptions placeholderRes(int i) {
        return (GlideOptions) super.a(i);
    }

    @NonNull
    public GlideOptions fallback(@Nullable Drawable drawable) {
        return (GlideOptions) super.d(drawable);
    }

    @NonNull
    public GlideOptions fallbackRes(int i) {
        return (GlideOptions) super.b(i);
    }

    @NonNull
    public GlideOptions error(@Nullable Drawable drawable) {
        return (GlideOptions) super.e(drawable);
    }

    @NonNull
    public GlideOptions errorRes(int i) {
        return (GlideOptions) super.c(i);
    }

    @NonNull
    public GlideOptions themeOption(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.a(theme);
    }

    @NonNull
    public GlideOptions dontAnimate(boolean flag) {
        return (GlideOptions) super.d(flag);
    }

    /**
     * No checks here on width or height. Zero or negative values go to the superclass as given.
     */
    @NonNull
    public GlideOptions sizeOverride(int width, int height) {
        return (GlideOptions) super.e(width, height);
    }

    @NonNull
    public GlideOptions timeoutMillis(int i) {
        return (GlideOptions) super.d(i);
    }

    @NonNull
    public GlideOptions withOption(@NonNull Key option) {
        return (GlideOptions) super.a(option);
    }

    /**
     * Both clone() and e() route here, so the two copy paths give the same result. It must call
     * super.e(), because this.e() would come straight back here.
     */
    public GlideOptions copyOptions() {
        return (GlideOptions) super.e();
    }

    /**
     * Type T ties the value to the option at compile time only for direct callers. The raw
     * a(Option, Object) override skips that check.
     */
    @NonNull
    public <T> GlideOptions setOptionValue(@NonNull Option<T> option, @NonNull T value) {
        return (GlideOptions) super.a(option, value);
    }

    @NonNull
    public GlideOptions setResourceClass(@NonNull Class<?> clazz) {
        return (GlideOptions) super.a(clazz);
    }

    @NonNull
    public GlideOptions setEncodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideOptions) super.a(format);
    }

    @NonNull
    public GlideOptions timeoutSeconds(int i) {
        return (GlideOptions) super.e(i);
    }

    @NonNull
    public GlideOptions setTimeout(long timeout) {
        return (GlideOptions) super.a(timeout);
    }

    @NonNull
    public GlideOptions setDecodeOption(@NonNull DecodeFormat format) {
        return (GlideOptions) super.a(format);
    }

    @NonNull
    public GlideOptions autoClone() {
        return (GlideOptions) super.i();
    }

    @NonNull
    public GlideOptions setDownsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.a(strategy);
    }

    @NonNull
    public GlideOptions setFlags(int i) {
        return (GlideOptions) super.f(i);
    }

    @NonNull
    public GlideOptions centerCrop() {
        return (GlideOptions) super.j();
    }

    @NonNull
    public GlideOptions centerInside() {
        return (GlideOptions) super.k();
    }

    @NonNull
    public GlideOptions fitCenter() {
        return (GlideOptions) super.l();
    }

    @NonNull
    public GlideOptions circleCrop() {
        return (GlideOptions) super.m();
    }

    @NonNull
    public GlideOptions dontTransform() {
        return (GlideOptions) super.n();
    }

    @NonNull
    public GlideOptions dontAnimateOptional() {
        return (GlideOptions) super.o();
    }

    @NonNull
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.p();
    }

    @NonNull
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.q();
    }

    @NonNull
    public GlideOptions applyTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    @NonNull
    public GlideOptions applyTransforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.b(transformations);
    }

    @NonNull
    public GlideOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.b(transformation);
    }

    @NonNull
    public <T> GlideOptions setTransform(
            @NonNull Class<T> resourceClazz,
            @NonNull Transformation<T> transformation) {
        return (GlideOptions) super.a(resourceClazz, transformation);
    }

    @NonNull
    public <T> GlideOptions optionalTransformFor(
            @NonNull Class<T> resourceClazz,
            @NonNull Transformation<T> transformation) {
        return (GlideOptions) super.b(resourceClazz, transformation);
    }

    @NonNull
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.r();
    }

    @NonNull
    public GlideOptions lockOptions() {
        return (GlideOptions) super.s();
    }

    /**
     * Each letter override must stay paired with the named method that calls the same letter on
     * super. Here a(int) goes to placeholderRes, which calls super.a(int). Pointing a(int)
     * elsewhere changes what callers typed as BaseRequestOptions get. Having placeholderRes call
     * this.a instead of super.a would recurse without end.
     */
    @Override
    @NonNull
    public BaseRequestOptions a(int i) {
        return placeholderRes(i);
    }

    @Override
    @NonNull
    public BaseRequestOptions a(long timeout) {
        return setTimeout(timeout);
    }

    @Override
    @NonNull
    public BaseRequestOptions a(@Nullable Resources.Theme theme) {
        return themeOption(theme);
    }

    @Override
    @NonNull
    public BaseRequestOptions a(@NonNull Bitmap.CompressFormat format) {
        return setEncodeFormat(format);
    }

    @Override
    @NonNull
    public BaseRequestOptions a(@NonNull Priority priority) {
        return priority(priority);
    }

    @Override
    @NonNull
    public BaseRequestOptions a(@NonNull DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    @NonNull
    public BaseRequestOptions a(@NonNull DecodeFormat format) {
        return setDecodeOption(format);
    }

    @Override
    @NonNull
    public BaseRequestOptions a(@NonNull Key option) {
        return withOption(option);
    }

    /**
     * Raw Option and Object reach the generic setOptionValue through an unchecked call, so nothing
     * here checks that the value fits the option's type.
     */
    @Override
    @NonNull
    public BaseRequestOptions a(@NonNull Option option, @NonNull Object value) {
        return setOptionValue(option, value);
    }

    /**
     * a(Transformation) goes to applyTransform and b(Transformation) to optionalTransform; with
     * the same parameter type, the letter alone picks between them. A raw Transformation reaches
     * the Transformation<Bitmap> parameter through an unchecked conversion, so one written for
     * another resource type is not rejected at compile time.
     */
    @Override
    @NonNull
    public BaseRequestOptions a(@NonNull Transformation transformation) {
        return applyTransform(transformation);
    }

    @Override
    @NonNull
    public BaseRequestOptions a(@NonNull DownsampleStrategy strategy) {
        return setDownsample(strategy);
    }

    @Override
    @NonNull
    public BaseRequestOptions a(@NonNull Class clazz) {
        return setResourceClass(clazz);
    }

    /**
     * Same letter as a(Class), but the extra Transformation parameter selects setTransform instead
     * of setResourceClass.
     */
    @Override
    @NonNull
    public BaseRequestOptions a(@NonNull Class resourceClazz, @NonNull Transformation transformation) {
        return setTransform(resourceClazz, transformation);
    }

    @Override
    @NonNull
    public BaseRequestOptions a(boolean flag) {
        return useAnimationPool(flag);
    }

    @Override
    @NonNull
    public BaseRequestOptions b(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    /**
     * The single-int overloads differ only by letter: b goes to fallbackRes, c to errorRes, d to
     * timeoutMillis, e to timeoutSeconds, f to setFlags. Swapping two of them still compiles,
     * because every one takes a plain int.
     */
    @Override
    @NonNull
    public BaseRequestOptions b(int i) {
        return fallbackRes(i);
    }

    @Override
    @NonNull
    public BaseRequestOptions b(@NonNull Transformation transformation) {
        return optionalTransform(transformation);
    }

    /**
     * The b counterpart of a(Class, Transformation). It goes to optionalTransformFor, not
     * setTransform, so the two must not be swapped.
     */
    @Override
    @NonNull
    public BaseRequestOptions b(@NonNull Class resourceClazz, @NonNull Transformation transformation) {
        return optionalTransformFor(resourceClazz, transformation);
    }

    @Override
    @NonNull
    public BaseRequestOptions b(boolean flag) {
        return onlyRetrieveFromCache(flag);
    }

    /**
     * The array is handed on as the varargs array itself and is not copied here; an empty array
     * goes through unchanged.
     */
    @Override
    @NonNull
    public BaseRequestOptions b(@NonNull Transformation[] transformations) {
        return applyTransforms(transformations);
    }

    @Override
    @NonNull
    public BaseRequestOptions c(int i) {
        return errorRes(i);
    }

    @Override
    @NonNull
    public BaseRequestOptions c(@Nullable Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    @NonNull
    public BaseRequestOptions c(boolean flag) {
        return skipMemoryCache(flag);
    }

    /**
     * Declared as throwing CloneNotSupportedException, so callers of clone() must handle it even
     * though copyOptions() declares no checked exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyOptions();
    }

    @Override
    @NonNull
    public BaseRequestOptions d(int i) {
        return timeoutMillis(i);
    }

    @Override
    @NonNull
    public BaseRequestOptions d(@Nullable Drawable drawable) {
        return fallback(drawable);
    }

    @Override
    @NonNull
    public BaseRequestOptions d(boolean flag) {
        return dontAnimate(flag);
    }

    @Override
    public BaseRequestOptions e() {
        return copyOptions();
    }

    @Override
    @NonNull
    public BaseRequestOptions e(int i) {
        return timeoutSeconds(i);
    }

    @Override
    @NonNull
    public BaseRequestOptions e(int width, int height) {
        return sizeOverride(width, height);
    }

    @Override
    @NonNull
    public BaseRequestOptions e(@Nullable Drawable drawable) {
        return error(drawable);
    }

    @Override
    @NonNull
    public BaseRequestOptions f(int i) {
        return setFlags(i);
    }

    @Override
    @NonNull
    public BaseRequestOptions i() {
        return autoClone();
    }

    @Override
    @NonNull
    public BaseRequestOptions j() {
        return centerCrop();
    }

    @Override
    @NonNull
    public BaseRequestOptions k() {
        return centerInside();
    }

    @Override
    @NonNull
    public BaseRequestOptions l() {
        return fitCenter();
    }

    @Override
    @NonNull
    public BaseRequestOptions m() {
        return circleCrop();
    }

    @Override
    @NonNull
    public BaseRequestOptions n() {
        return dontTransform();
    }

    @Override
    @NonNull
    public BaseRequestOptions o() {
        return dontAnimateOptional();
    }

    @Override
    @NonNull
    public BaseRequestOptions p() {
        return optionalCenterCrop();
    }

    @Override
    @NonNull
    public BaseRequestOptions q() {
        return optionalFitCenter();
    }

    @Override
    @NonNull
    public BaseRequestOptions r() {
        return optionalCircleCrop();
    }

    @Override
    @NonNull
    public BaseRequestOptions s() {
        return lockOptions();
    }
}
