/*
 * Decodes image assets into bitmaps sized for display and reports how many bytes a bitmap takes.
 * loadScaledBitmap opens one asset stream and reads only its bounds. It rewinds the stream and
 * passes those bounds to calculateInSampleSize, then decodes a subsampled RGB_565 bitmap and
 * stretches it to the exact requested size. Out-of-memory errors and decode exceptions end in
 * null. getBitmapSize and getAllocatedBitmapSize each pick the byte-count call the running API
 * level offers.
 */
package com.quadario.chatlive.image;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从assets中加载并缩放Bitmap的工具类
 */
public final class AssetBitmapLoader {

    private AssetBitmapLoader() {

    }

    /**
     * 从assets读取图片并缩放到指定尺寸
     *
     * @return 失败时返回null
     */
    public static Bitmap loadScaledBitmap(Context context, String resId, int reqWidth, int reqHeight) {
        // 首先进行边界解码
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills outWidth, outHeight and outMimeType without allocating pixels.
        options.inJustDecodeBounds = true;

        AssetManager am = context.getApplicationContext().getResources().getAssets();

        Bitmap bitmap = null;
        InputStream is;

        try {
            is = am.open(resId);
            // Marking with the largest limit lets the whole stream be replayed, so the reset after
            // the bounds pass makes the second decode start from the first byte.
            is.mark(Integer.MAX_VALUE); // 记录下标
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            System.gc();
            return null;
        }
        try {
            BitmapFactory.decodeStream(is, null, options);
            is.reset(); // 重置下标
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            System.gc();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // 计算应该放缩的数值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 针对RGB_565使用inPurgeable
        options.inJustDecodeBounds = false;
        // RGB_565 drops alpha and takes 2 bytes per pixel instead of 4.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        // This is a 512 KB scratch buffer the decoder reuses while reading the stream.
        options.inTempStorage = new byte[512 * 1024];

        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            System.gc();
            return null;
        } catch (Exception error){
            error.printStackTrace();
            return null;
        } finally {
            // The stream is shared by both decode passes, so it is closed only here, whether the
            // second decode succeeded or not.
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try{
            if (bitmap != null){
                // Stretches to exactly reqWidth by reqHeight regardless of aspect ratio, e.g. a
                // 1000x750 subsampled decode becomes 500x500.
                bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
            }
        } catch (OutOfMemoryError error){
            error.printStackTrace();
            System.gc();
            return null;

        }

        return bitmap;
    }

    /**
     * 计算图片放缩的数值
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 读取图片尺寸
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 4000x3000 image with a 500x500 request has halves 2000 and 1500. The loop
        // gives 2, then 4, and stops when 1500/4 = 375 is no longer above 500, so the sample size
        // is 4 and the decode is about 1000x750.
        if (height > reqHeight || width > reqWidth) {

            // 取宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // 一半宽高除以采样率仍大于目标时，采样率翻倍
            while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

        }

        return inSampleSize;
    }

    /**
     * 获取bitmap的内存大小
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSize(final Bitmap bitmap) {

        if (bitmap == null) {
            return 0;
        }

        // getByteCount exists from API 12; below that, row bytes times height gives the same pixel
        // byte count.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else {
            return bitmap.getByteCount();
        }
    }

    /**
     * 获取Bitmap的内存大小
     */
    @SuppressLint("NewApi")
    public static int getAllocatedBitmapSize(final Bitmap bitmap) {
        // getAllocationByteCount also counts memory kept from a larger bitmap this one reuses, so
        // it can exceed getByteCount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }


}
