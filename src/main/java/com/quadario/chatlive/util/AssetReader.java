/*
 * Reads a whole asset into a UTF-8 string through a 4 KB buffer. Any exception, such as a missing
 * asset, gives "".
 */
package com.quadario.chatlive.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a text file of the app's assets (country.json, language.json); "" when it cannot.
 */
public class AssetReader {

    private AssetReader() {
    }

    public static String readAsset(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Copies chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                // Closes the stream even when reading or decoding throws.
                in.close();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
