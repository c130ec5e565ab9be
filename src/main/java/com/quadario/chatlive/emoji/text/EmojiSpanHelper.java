/*
 * Builds image spans for emoji codes and strips codes from text. Each lookup searches
 * EmojiDataProvider.getEmojiList for an item whose code equals the matched text. It then makes
 * either a static drawable through a bitmap cache or, for ChatTextView targets, an animated GIF
 * from the assets. applyEmojiSpans and buildEmojiText add spans over matches of the EMPTY pattern,
 * and removeEmojis deletes matched codes. For static images, a width or height of -1 means the
 * image's own size and -2 means a default size.
 */
package com.quadario.chatlive.emoji.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.quadario.chatlive.emoji.model.EmojiItem;
import com.quadario.chatlive.emoji.view.ChatTextView;
import com.quadario.chatlive.image.AssetBitmapLoader;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.util.BitmapLruCache;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.chatlive.util.SpanDrawable;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;

public class EmojiSpanHelper {

    private static final String TAG = EmojiSpanHelper.class.getSimpleName();

    /**
     * Shared by all callers; every read, insert and eviction holds its lock. Capacity is 2 * 1024
     * * 1024 = 2097152 in the cache's own size units.
     */
    private static final BitmapLruCache bitmapCache = new BitmapLruCache(2 * 1024 * 1024);

    private static final String EMPTY="";

    public static void clearCache() {
        synchronized(bitmapCache) {
            bitmapCache.evictAll();
        }
    }

    /**
     * Returns the cached bitmap for this asset path, or loads it scaled to 20dp by 20dp and caches
     * it. Loading happens inside the lock, so concurrent misses wait on each other. Any error is
     * printed and the current value, possibly null, is returned.
     */
    public static Bitmap loadEmojiBitmap(Context context, String emoji) {
        Bitmap emojiBitmap = null;
        try {
            synchronized(bitmapCache) {
                emojiBitmap = bitmapCache.getBitmap(emoji);
                if (emojiBitmap == null) {
                    emojiBitmap = AssetBitmapLoader.loadScaledBitmap(context, emoji, (int) DisplayUtils2.dipToPx(context, 20),
                            (int) DisplayUtils2.dipToPx(context, 20));
                    bitmapCache.putBitmap(emoji, emojiBitmap);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return emojiBitmap;
    }

    /**
     * Height of one line at the view's text size: with top -21.3 and bottom 5.2 it is ceil(26.5) =
     * 27.
     */
    public static int getTextHeight(TextView textView) {
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    public static int getTextHeightForSize(int textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * Only the height decides the size: the width is the height times the bitmap's aspect ratio,
     * so a 40x30 bitmap at height 30 gets bounds of 40x30. Returns null when no item has this
     * code.
     */
    public static SpanDrawable createEmojiDrawable(Context context, String emoji, int width, int height, int defaultSize) {
        List<EmojiItem> list = EmojiDataProvider.getEmojiList();
        for (EmojiItem item : list) {
            if (!TextUtils.isEmpty(item.code) && item.code.equals(emoji)) {
                Bitmap bitmap = loadEmojiBitmap(context, item.path);
                float ratio = bitmap.getWidth() / (float) bitmap.getHeight();
                Drawable entity = new BitmapDrawable(context.getApplicationContext().getResources(), bitmap);
                int itemHeight = height;
                int itemWidth = width;
                // A value of -1 takes the drawable's intrinsic height, -2 takes defaultSize, and
                // any other value is used as given.
                if (height == -1) {
                    itemHeight = entity.getIntrinsicHeight();
                } else if (height == -2) {
                    itemHeight = defaultSize;
                }
                if (width == -1) {
                    itemWidth = entity.getIntrinsicWidth();
                } else if (width == -2) {
                    itemWidth = defaultSize;
                }
                AppLogger.debug(TAG, "itemWidth:" + itemWidth, new Object[0]);
                AppLogger.debug(TAG, "itemHeight:" + itemHeight, new Object[0]);
                AppLogger.debug(TAG, "ratio:" + ratio, new Object[0]);
                AppLogger.debug(TAG, "result:" + (int) (itemHeight * ratio), new Object[0]);
                entity.setBounds(0, 0, (int) (itemHeight * ratio), itemHeight);
                return new SpanDrawable(entity);
            }
        }
        return null;
    }

    /**
     * Finds the item as createEmojiDrawable does but loads its path as a GIF asset. The bounds are
     * always 22dp square, whatever width, height or defaultSize say.
     */
    public static SpanDrawable createGifDrawable(Context context, String emoji, int width, int height, int defaultSize) {
        List<EmojiItem> list = EmojiDataProvider.getEmojiList();
        for (EmojiItem item : list) {
            if (!TextUtils.isEmpty(item.code) && item.code.equals(emoji)) {
                String content = item.path;
                if (content.endsWith(".png")) {
                    try {
                        // replace changes every "png" in the path, so "face/a.png" becomes
                        // "face/a.gif".
                        content = content.replace("png", "gif");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                GifDrawable gif = null;
                try {
                    gif = new GifDrawable(context.getAssets(), content);
                    int emojiSize = (int) DisplayUtils2.dipToPx(context, 22);
                    gif.setBounds(0, 0, emojiSize, emojiSize);
                } catch (Exception e) {

                }

                return new SpanDrawable(gif);
            }
        }
        return null;
    }

    /**
     * Returns true if at least one drawable was created. styleable receives the spans only if it
     * is a SpannableString or SpannableStringBuilder; other types are left untouched, while the
     * result still reports the match.
     */
    public static boolean applyEmojiSpans(Context context, TextView textView, String source, Object styleable, int width, int height) {
        List<EmojiItem> list = EmojiDataProvider.getEmojiList();
        int defaultEmojiSize = height;
        // With width -2 and a non-null view, the default emoji size is the view's line height
        // rather than the height argument.
        if (width == -2 && textView != null) {
            defaultEmojiSize = getTextHeight(textView);
        }
        Pattern p = Pattern.compile(EMPTY);
        Matcher matcher = p.matcher(source);
        boolean flag=false;
        while (matcher.find()) {
            if (list == null) {
                return false;
            }
            int s = matcher.start();
            int e = matcher.end();
            String emoji = source.substring(matcher.start(), matcher.end());
            SpanDrawable drawable = null;
            // ChatTextView targets get animated GIFs and have their refresh-emotion flag set;
            // other views get static bitmaps.
            if (textView instanceof ChatTextView) {
                ChatTextView chatTextView = (ChatTextView) textView;
                if (!chatTextView.isRefreshEmotion()) {
                    chatTextView.setRefreshEmotion(true);
                }
                drawable = createGifDrawable(context, emoji, width, height, defaultEmojiSize);
            } else {
                drawable = createEmojiDrawable(context, emoji, width, height, defaultEmojiSize);

            }
            if (drawable != null) {
                flag=true;
                if (styleable instanceof SpannableString) {
                    SpannableString span = (SpannableString) styleable;
                    span.setSpan(drawable, s, e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (styleable instanceof SpannableStringBuilder) {
                    SpannableStringBuilder builder = (SpannableStringBuilder) styleable;
                    builder.setSpan(drawable, s, e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return flag;
    }

    /**
     * Width and height are doubled first, so 20 and 20 request 40x40. The doubled height is also
     * the default size used for -2.
     */
    public static SpannableStringBuilder buildEmojiText(Context context, String source, int width, int height) {
        List<EmojiItem> list = EmojiDataProvider.getEmojiList();
        width *= 2;
        height *= 2;
        SpannableStringBuilder style = new SpannableStringBuilder(source);
        Pattern p = Pattern.compile(EmojiSpanHelper.EMPTY);
        Matcher matcher = p.matcher(source);
        while (matcher.find()) {
            if (list == null) {
                return style;
            }
            int s = matcher.start();
            int e = matcher.end();
            SpanDrawable drawable = createEmojiDrawable(context, source.substring(matcher.start(), matcher.end()), width, height, height);
            style.setSpan(drawable, s, e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return style;
    }

    /**
     * Each matched code that equals an item's code is replaced everywhere in the result with
     * EMPTY. If the emoji list is empty, the source is returned as it is.
     */
    public static String removeEmojis(String source) {
        List<EmojiItem> list = EmojiDataProvider.getEmojiList();
        if (list != null && list.size() > 0) {
            String result = source;
            Pattern p = Pattern.compile(EmojiSpanHelper.EMPTY);
            Matcher matcher = p.matcher(source);
            while (matcher.find()) {
                String emoji = source.substring(matcher.start(), matcher.end());
                for (EmojiItem item : list) {
                    if (!TextUtils.isEmpty(item.code) && item.code.equals(emoji)) {
                        result = result.replace(emoji, EMPTY);
                    }
                }
            }
            return result;
        } else {
            return source;
        }
    }
}
