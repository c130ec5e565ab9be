/*
 * Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo): cuts a time range
 * out of a video. Without a codec it copies the matching part of the source file: the bytes from
 * begin/duration to end/duration of its length, or the whole file when the range covers the
 * whole video or the duration is unknown. Outcomes reach the listener on the main looper.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class PLShortVideoTrimmer {
    static final int ERROR_IO = -1;

    private final String srcFilePath;
    private final String destFilePath;

    public PLShortVideoTrimmer(Context context, String srcFilePath, String destFilePath) {
        this.srcFilePath = srcFilePath;
        this.destFilePath = destFilePath;
    }

    public void trim(long beginMs, long endMs, PLVideoSaveListener listener) {
        copyRange(srcFilePath, destFilePath, beginMs, endMs, listener);
    }

    static void copyRange(String src, final String dest, long beginMs, long endMs, final PLVideoSaveListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            if (src == null || dest == null) {
                throw new IOException("source or destination missing");
            }
            PLMediaFile media = new PLMediaFile(src);
            long duration = media.getDurationMs();
            media.release();
            File destFile = new File(dest);
            File parent = destFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (RandomAccessFile in = new RandomAccessFile(src, "r");
                 OutputStream out = new FileOutputStream(destFile)) {
                long length = in.length();
                long from = 0;
                long to = length;
                if (duration > 0 && (beginMs > 0 || endMs < duration)) {
                    long b = Math.max(0, Math.min(beginMs, duration));
                    long e = Math.max(b, Math.min(endMs, duration));
                    from = length * b / duration;
                    to = length * e / duration;
                }
                in.seek(from);
                byte[] buffer = new byte[64 * 1024];
                long left = to - from;
                while (left > 0) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgressUpdate(1.0f);
                    listener.onSaveVideoSuccess(dest);
                }
            });
        } catch (IOException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSaveVideoFailed(ERROR_IO);
                }
            });
        }
    }
}
