package com.quadario.chatlive.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by key, up to a total size in bytes; the least recently used go first.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    public Bitmap getBitmap(String key) {
        return get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            put(key, bitmap);
        }
    }
}
