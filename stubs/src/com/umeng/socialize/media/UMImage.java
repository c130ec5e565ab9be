/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.media): a shared image from a
 * resource, a file, a bitmap or a URL. asBitmap decodes it (a URL is downloaded); asFileImage is
 * the file, or the bitmap written to the cache folder.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class UMImage extends BaseMediaObject {
    private final Context context;
    private int resId;
    private File file;
    private Bitmap bitmap;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public UMImage(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    public Bitmap asBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        if (file != null) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (resId != 0 && context != null) {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        }
        if (url != null) {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public File asFileImage() {
        if (file != null) {
            return file;
        }
        Bitmap b = asBitmap();
        if (b == null || context == null) {
            return null;
        }
        File out = new File(context.getCacheDir(), "umeng_share_" + System.identityHashCode(this) + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
