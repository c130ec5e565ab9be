/*
 * Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo): a media file's
 * duration, size and frames, read through Android's MediaMetadataRetriever (which a JVM host
 * answers only with what a test registered). Without metadata the duration is 0 and there are
 * no frames.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class PLMediaFile {
    private final String filepath;
    private MediaMetadataRetriever retriever;

    public PLMediaFile(String filepath) {
        this.filepath = filepath;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(filepath);
            retriever = r;
        } catch (RuntimeException e) {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    public String getFilepath() {
        return filepath;
    }

    public long getDurationMs() {
        return metadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public int getVideoWidth() {
        return (int) metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return (int) metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public int getVideoBitrate() {
        return (int) metadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    /** The frame count from the metadata, else 30 per second; key frames are taken as one per second. */
    public int getVideoFrameCount(boolean keyFrame) {
        long duration = getDurationMs();
        if (duration <= 0) {
            return 0;
        }
        if (keyFrame) {
            // This assumes one key frame per second, so 2500 ms gives 2 here, whatever the
            // stream's real key-frame spacing.
            return (int) Math.max(1, duration / 1000);
        }
        long count = metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
        // Without a frame-count entry, 2500 ms gives 2500 * 30 / 1000 = 75 frames in this stub,
        // which is an estimate and not a count of decoded frames.
        return (int) (count > 0 ? count : Math.max(1, duration * 30 / 1000));
    }

    public PLVideoFrame getVideoFrameByIndex(int index, boolean keyFrame) {
        int count = getVideoFrameCount(keyFrame);
        if (count <= 0 || index < 0 || index >= count) {
            return null;
        }
        return getVideoFrameByTime(getDurationMs() * index / count, keyFrame);
    }

    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame) {
        return getVideoFrameByTime(timeMs, keyFrame, 0, 0);
    }

    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame, int width, int height) {
        if (retriever == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = retriever.getFrameAtTime(timeMs * 1000, keyFrame
                    ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return new PLVideoFrame(bitmap, timeMs);
    }

    public void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
    }

    private long metadata(int key) {
        if (retriever == null) {
            return 0;
        }
        try {
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
