/*
 * Static helpers that turn emoji codes into images. getEmojiList lazily builds and caches one
 * EmojiItem per EmojiTable row, prefixing the first column with the face/ asset folder.
 * toEmojiSpannable marks bracketed codes in a text with ImageSpans: it looks each code up in the
 * session's emoji map and resolves the mapped name to a drawable resource. buildGifUrl turns a
 * code into a GIF address under the configured emoji base URL.
 */
package com.quadario.chatlive.emoji.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.quadario.chatlive.biz2.model.emoji.EmojiMapBean;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.emoji.model.EmojiItem;
import com.quadario.chatlive.emoji.model.EmojiTable;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmojiDataProvider {

    private static ArrayList<EmojiItem> emojiList;

    private EmojiDataProvider() {
    }

    /**
     * Builds the list once and returns the same list afterwards. An empty list counts as unbuilt,
     * so it is rebuilt on the next call.
     */
    public static ArrayList<EmojiItem> getEmojiList() {
        if (null != emojiList && emojiList.size() > 0) {
            return emojiList;
        }
        emojiList = new ArrayList<EmojiItem>();
        for (int i = 0; i < EmojiTable.entries.length; i++) {
            EmojiItem emoji = new EmojiItem("face/" + EmojiTable.entries[i][0], EmojiTable.entries[i][1]);
            emojiList.add(emoji);
        }

        return emojiList;
    }

    public static SpannableString toEmojiSpannable(Context context, String content) {
        SpannableString spannableString = new SpannableString(content);
        // An emoji key is a bracketed word, "[smile]" (see the "emojis" asset); the map tells which have a picture.
        Pattern p2 = Pattern.compile("\\[[^\\[\\]]+\\]", Pattern.CASE_INSENSITIVE);
        // Any failure while adding spans is swallowed, so callers get the text with whatever spans
        // were set before the failure.
        try {
            appendEmojiSpans(context, spannableString, p2, 0);
        } catch (Exception e) {

        }
        return spannableString;
    }

    /**
     * Drops the first and last character and splits the rest on underscores, so "[abc_12]" gives
     * base/abc/12.gif. Fewer than two parts yields an empty result, and a value shorter than two
     * characters throws from substring.
     */
    public static String buildGifUrl(String value) {
        String middle = value.substring(1, value.length() - 1);
        String[] split = middle.split("_");
        if (split.length >= 2) {
            String data = split[0], gif = split[1];
            return String.format(Locale.US, "%s/%s/%s.gif", UserSessionManager.getInstance().getSessionInitializer().getConfig().emojiBashUrl, data, gif);
        } else {
            return "";
        }
    }

    /**
     * Sets one span per call, then recurses from the end of that match. Each recursion uses a
     * fresh matcher that scans from the beginning and skips matches before start. Codes absent
     * from the map, or mapped to no drawable resource, are skipped.
     */
    private static void appendEmojiSpans(Context context, SpannableString spannableString, Pattern p2, int start) throws Exception {
        Matcher m2 = p2.matcher(spannableString);
        EmojiMapBean map = UserSessionManager.getInstance().getEmojiMapLive().getValue();
        if (map == null || map.map == null) {
            return;
        }

        while (m2.find()) {
            String code = m2.group();
            int positon = m2.start();
            if (positon < start) {
                continue;
            }

            String android = map.map.get(code);
            if (TextUtils.isEmpty(android)) {
                continue;
            }
            int res = context.getResources().getIdentifier(android, "drawable", context.getPackageName());
            if (res == 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res);
            // The scaled bitmap is square with a side of emojiSize times itself; at a scaled
            // density of 3, 5sp gives emojiSize 15, so the side is 225 pixels.
            int emojiSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, context
                    .getResources().getDisplayMetrics());
            Bitmap bm = Bitmap.createScaledBitmap(bitmap, emojiSize * emojiSize, emojiSize * emojiSize, true);
            ImageSpan imageSpan = new ImageSpan(bm);
            int temEnd = m2.start() + code.length();
            spannableString.setSpan(imageSpan, m2.start(), temEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (temEnd < spannableString.length()) {
                appendEmojiSpans(context, spannableString, p2, temEnd);
            }
            // Later matches are handled by the recursive call, so this loop stops after the first
            // span.
            break;
        }
    }

}
