/*
 * Two entry points share this class. The static with overloads cast Glide's request manager to
 * GlideRequests. The singleton's display and load overloads all end in the private into method,
 * which takes a URL string, a File or a drawable id as the model. into turns the placeholder, the
 * error image and the sizes into GlideOptions, adds transformations read from the target view, and
 * loads into that view.
 */
package com.quadario.chatlive.image.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.image.fresco.FrescoGlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Glide 入口（GlideApp）：with(...) 返回 GlideRequests；getInstance() 的各方法用 Glide 把图片加载到
 * 布局里的 SimpleDraweeView，缩放方式和圆角/圆形取自该 View 的 Fresco 设置。
 */
public final class ImageLoader {

    /**
     * Volatile so that getInstance's double-checked locking never hands another thread a
     * half-built instance.
     */
    private static volatile ImageLoader instance;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            // The lock is taken only while the instance is still null; the second check stops two
            // racing threads from both creating one.
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The casts hold because the app's generated Glide module builds every request manager as a
     * GlideRequests.
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }

    // In every method below a size of 0 keeps the view's own size, and a placeholder of 0 shows
    // none. A placeholder is also shown when the load fails.

    public void display(SimpleDraweeView view, int width, int height, String url) {
        // These overloads differ only in argument order and in whether they pass a placeholder or
        // an error image; all of them go through load(view, url, placeholder, error, width,
        // height).
        load(view, url, 0, 0, width, height);
    }

    public void display(SimpleDraweeView view, @DrawableRes int placeholder, int width, int height, String url) {
        load(view, url, placeholder, 0, width, height);
    }

    public void display(SimpleDraweeView view, String url, @DrawableRes int placeholder, @DrawableRes int error,
                        int width, int height) {
        load(view, url, placeholder, error, width, height);
    }

    public void displayAvatar(SimpleDraweeView view, @DrawableRes int placeholder, int width, int height, String url) {
        // No circle is applied here; any round shape comes from the view's own settings, read in
        // into.
        load(view, url, placeholder, 0, width, height);
    }

    public void load(SimpleDraweeView view, int width, int height, String url) {
        load(view, url, 0, 0, width, height);
    }

    public void load(SimpleDraweeView view, @DrawableRes int placeholder, int width, int height, String url) {
        load(view, url, placeholder, 0, width, height);
    }

    public void load(SimpleDraweeView view, String url, @DrawableRes int placeholder, @DrawableRes int error,
                     int width, int height) {
        into(view, url, placeholder, error, width, height);
    }

    public void loadAvatar(SimpleDraweeView view, int width, int height, String url) {
        load(view, url, 0, 0, width, height);
    }

    public void loadIcon(SimpleDraweeView view, @DrawableRes int placeholder, int width, int height, String url) {
        load(view, url, placeholder, 0, width, height);
    }

    /**
     * Loads a drawable resource; an animated GIF resource plays.
     */
    public void loadImage(SimpleDraweeView view, @DrawableRes int resId) {
        // Sizes of 0 leave the request without an override.
        into(view, resId, 0, 0, 0, 0);
    }

    public void loadImage(SimpleDraweeView view, int width, int height, String url) {
        load(view, url, 0, 0, width, height);
    }

    public void loadImage(SimpleDraweeView view, @DrawableRes int placeholder, int width, int height, String url) {
        load(view, url, placeholder, 0, width, height);
    }

    public void loadImage(SimpleDraweeView view, String url, @DrawableRes int placeholder, @DrawableRes int error,
                          int width, int height) {
        load(view, url, placeholder, error, width, height);
    }

    public void loadImageWithDimen(SimpleDraweeView view, int width, int height, String url) {
        load(view, url, 0, 0, width, height);
    }

    public void loadImageWithPlaceholder(SimpleDraweeView view, @DrawableRes int placeholder, int width, int height,
                                         String url) {
        load(view, url, placeholder, 0, width, height);
    }

    public void loadWithPlaceholder(SimpleDraweeView view, @DrawableRes int placeholder, int width, int height,
                                    String url) {
        load(view, url, placeholder, 0, width, height);
    }

    public void loadSizedImage(SimpleDraweeView view, @DrawableRes int placeholder, int width, int height, String url) {
        load(view, url, placeholder, 0, width, height);
    }

    public void loadResized(SimpleDraweeView view, int width, int height, String url) {
        load(view, url, 0, 0, width, height);
    }

    public void loadThumbnail(SimpleDraweeView view, int width, int height, String url) {
        load(view, url, 0, 0, width, height);
    }

    public void loadLocalImage(SimpleDraweeView view, int width, int height, String filePath) {
        // The path is wrapped in a File, so the File branch of into picks it up rather than the
        // String branch.
        into(view, new File(filePath), 0, 0, width, height);
    }

    public void loadResource(SimpleDraweeView view, int width, int height, @DrawableRes int resId) {
        into(view, resId, 0, 0, width, height);
    }

    /**
     * width and height may be dimension resources (R.dimen.*) or sizes in pixels: resource ids
     * carry a package byte, so they lie far above any pixel size.
     */
    private void into(SimpleDraweeView view, Object model, @DrawableRes int placeholder, @DrawableRes int error,
                      int width, int height) {
        Context context = view.getContext();
        GlideOptions options = new GlideOptions();
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        if (error != 0) {
            options.error(error);
        }
        // For example, a dimension id such as 0x7f0a0012 has a non-zero top byte and is turned
        // into pixels, while 120 stays 120 pixels.
        int widthPx = toPixels(context, width);
        int heightPx = toPixels(context, height);
        // The override is applied only when both sizes are positive; with one of them at 0 Glide
        // sizes the image to the view.
        if (widthPx > 0 && heightPx > 0) {
            options.override(widthPx, heightPx);
        }
        // The view's Fresco settings from its layout: scale type first, then circle, border or
        // rounded corners.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        // Order matters here: the scale transform comes first so that the circle or corners are
        // cut from the bitmap already fitted to the view.
        Transformation<Bitmap> scale = FrescoGlideUtils.getScaleTypeTransform(view);
        if (scale != null) {
            transformations.add(scale);
        }
        Transformation<Bitmap> shape = null;
        // Only one shape is applied. A circle with a border takes precedence over a plain circle,
        // and a plain circle over corner radii.
        if (FrescoGlideUtils.hasCircleBorder(view)) {
            shape = FrescoGlideUtils.getCircleBorderTransform(view);
        } else if (FrescoGlideUtils.isRoundAsCircle(view)) {
            shape = new CircleCrop();
        } else if (FrescoGlideUtils.hasCornerRadii(view)) {
            shape = FrescoGlideUtils.getRoundedCornersTransform(view);
        }
        if (shape != null) {
            transformations.add(shape);
        }
        // With more than one transformation, Glide applies them in array order.
        if (!transformations.isEmpty()) {
            options.transform(transformations.toArray(new Transformation[0]));
        }
        FrescoGlideUtils.applyScaleType(view);

        // Glide.with(View) ties the request to the lifecycle of the fragment or activity that
        // holds the view.
        GlideRequests requests = with(view);
        GlideRequest<?> request;
        if (model instanceof Integer) {
            request = requests.load((Integer) model);
        } else if (model instanceof File) {
            request = requests.load((File) model);
        } else {
            // Anything that is neither an Integer nor a File is cast to String; a null url lands
            // here too, since null is an instance of neither.
            request = requests.load((String) model);
        }
        // Loading into the view replaces any request Glide still has running on that view.
        request.apply(options).into(view);
    }

    private static int toPixels(Context context, int size) {
        // A resource id carries its package in the top byte, so a non-zero top byte marks a
        // dimension resource to look up; smaller values pass through as pixels.
        if ((size >>> 24) != 0) {
            return context.getResources().getDimensionPixelSize(size);
        }
        return size;
    }
}
