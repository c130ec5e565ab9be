/*
 * Static helpers that vet image paths: URL scheme checks, format detection from the decoded header
 * rather than the file name, and turning a picked content Uri into a readable jpg or png path.
 * getImagePath chains the others. It queries the media DATA column or falls back to the Uri's own
 * path, reads the MIME subtype through getImageExtension, accepts it with isJpegOrPng, then checks
 * that the file exists.
 */
package com.quadario.chatlive.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;

public final class ImageFileUtils {

    /**
     * 判断Url地址是不是http开头的网络地址
     */
    public static boolean isHttpOrHttpsUrl(String path){
        // A null or empty path is rejected before URLUtil sees it.
        return !TextUtils.isEmpty(path) && (URLUtil.isHttpUrl(path) || URLUtil.isHttpsUrl(path));
    }

    /**
     * 获取后缀
     *
     * @return xxx.png 返回png
     */
    public static String getImageExtension(String imgPath) {
        if (TextUtils.isEmpty(imgPath))
            return "";
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the header is read; the 2 MB buffer is decoder scratch space.
        options.inTempStorage = new byte[2 * 1024 * 1024];
        try {
            BitmapFactory.decodeFile(imgPath, options);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            System.gc();
            return "";
        }
        // If no image header was found, outMimeType is null and the empty string is returned.
        String type = options.outMimeType;
        if (!TextUtils.isEmpty(type)) {
            try {
                // Index 6 is just past "image/", so "image/png" gives "png" and "image/jpeg" gives
                // "jpeg"; a shorter type throws, which is caught and yields "".
                return type.substring(6, type.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 判断文件是jpeg或者png
     */
    public static boolean isJpegOrPng(String path) {
        // The suffix test is case-sensitive, so "PNG" fails; with getImageExtension as input it
        // sees "jpeg" or "png".
        return !TextUtils.isEmpty(path) && (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png"));
    }

    /**
     * 获取图片路径
     */
    public static String getImagePath(Context context, Uri uri) {
        String realPath = null;
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(projection[0]);
                // On an empty cursor the following getString throws, and the Throwable handler
                // shows the error toast.
                cursor.moveToFirst();
                realPath = cursor.getString(column_index);
                cursor.close();
            } else {
                // Without a cursor, the Uri's own path is used, as for a plain file Uri.
                realPath = uri.getPath();
            }
            // A null path yields an empty extension and ends with the wrong-format toast.
            if (isJpegOrPng(getImageExtension(realPath))) {
                File file = new File(realPath);
                if (file.exists()) {
                    return realPath;
                } else {
                    Toast.makeText(context, "选择图片文件出错", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "请选择正确格式jpg,png", Toast.LENGTH_LONG).show();
            }
        } catch (Throwable e) {
            Toast.makeText(context, "选择图片文件出错", Toast.LENGTH_LONG).show();
        }
        // Every failed check has shown its toast; no path means no image.
        return null;
    }

}
