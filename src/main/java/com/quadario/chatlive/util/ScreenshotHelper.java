/*
 * Holds three resources across a capture: the MediaProjection from the user's consent, a
 * VirtualDisplay mirroring the screen, and an ImageReader receiving its frames. capture only
 * launches the consent screen. All setup happens in onActivityResult, so the activity must forward
 * its results there. The request code must be the same one given to the Builder. The first frame
 * is converted and the display and reader are freed; then the PNG is written. The projection stays
 * until release. Set the callback before the result arrives, or the picture is saved but not
 * delivered.
 */
package com.quadario.chatlive.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Takes a picture of the screen with MediaProjection: capture asks the user (the answer comes
 * back to the activity's onActivityResult, which hands it to onActivityResult here), then one
 * frame is saved as a PNG in the app's cache and given to the callback on the main thread.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenshotHelper {

    public interface Callback {
        void onScreenshot(Bitmap bitmap, String path);
    }

    public static class Builder {
        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public ScreenshotHelper build(int requestCode) {
            return new ScreenshotHelper(application, requestCode);
        }
    }

    private final Context context;
    private final int requestCode;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;

    private ScreenshotHelper(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void capture(Activity activity) {
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager != null) {
            activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, a cancelled prompt or missing data are ignored, so the
        // activity may forward every result here.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            return;
        }
        // Frees the display and reader of an earlier capture before new ones replace the fields.
        stop();
        projection = manager.getMediaProjection(resultCode, data);
        if (projection == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // Uses four bytes per pixel, the layout toBitmap copies into an ARGB_8888 bitmap; the
        // reader holds up to two frames.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // This can be null when no new frame is ready; the listener then waits for its
                // next call.
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Bitmap bitmap = toBitmap(image, width, height);
                // The image is closed once its pixels are copied, and stop then ends the display,
                // so only this first frame is kept.
                image.close();
                stop();
                deliver(bitmap);
            }
        }, mainHandler);
        virtualDisplay = projection.createVirtualDisplay("screenshot", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, mainHandler);
    }

    private static Bitmap toBitmap(Image image, int width, int height) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        // Rows in the buffer may be longer than width pixels. Example: width 1080, pixel stride 4
        // and row stride 4352 give 4352 - 4320 = 32 bytes. So the padded bitmap is 1088 wide and
        // is then cropped back to 1080.
        int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
        Bitmap padded = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
        padded.copyPixelsFromBuffer(buffer);
        return Bitmap.createBitmap(padded, 0, 0, width, height);
    }

    private void deliver(Bitmap bitmap) {
        String path = "";
        File file = new File(context.getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // If writing fails, path stays empty but the bitmap is still delivered.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                path = file.getAbsolutePath();
            } finally {
                out.close();
            }
        } catch (Exception ignored) {
        }
        if (callback != null) {
            callback.onScreenshot(bitmap, path);
        }
    }

    /**
     * Ends a capture in progress.
     */
    public void stop() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    /**
     * Ends the capture and gives up the permission.
     */
    public void release() {
        // stop alone leaves the projection running; this also stops it and clears the field.
        stop();
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }
}
