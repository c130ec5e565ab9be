/*
 * Builds the built-in emoji set from the "emojis" asset. Each line is split on commas into an
 * image file name and a text code, and becomes an EmoticonBean that points at the matching
 * drawable, plus a map entry from code to drawable name. load goes through loadEmojiMap, which
 * reads lines with readEmojiLines. An unreadable or empty asset yields null.
 */
package com.quadario.chatlive.emoji;

import android.content.Context;

import com.quadario.chatlive.biz2.model.emoji.EmojiMapBean;
import com.quadario.chatlive.biz2.model.emoji.EmoticonBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiLoader {

    /**
     * The built-in emoji set for the session; see loadEmojiMap.
     */
    public static EmojiMapBean load(Context context) {
        return loadEmojiMap(context);
    }

    /**
     * Each line must hold a comma and a dot in its first field. For example, "smile.png,[smile]"
     * gives drawable "smile" and maps "[smile]" to "smile".
     */
    public static EmojiMapBean loadEmojiMap(Context context) {
        List<String> list = readEmojiLines(context);
        if (list != null && list.size() > 0) {
            List<EmoticonBean> emoticonBeans = new ArrayList<>();
            Map<String, String> emojiMap = new HashMap<>();
            int updateBtn = 0;
            for (int i = 0; i < list.size(); i++) {
                String[] arr = list.get(i).split(",");
                // Only the last extension is removed, so "a.b.png" becomes "a.b".
                String drawable = arr[0].substring(0, arr[0].lastIndexOf("."));
                emojiMap.put(arr[1], drawable);
                //图片id
                int imageId = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
                EmoticonBean emoticonBean = null;
                if (imageId != 0) {
                    // The image of the thirteenth line becomes updateBtn. It stays 0 if the file
                    // has fewer than 13 lines or that line has no drawable.
                    if (i == 12) {
                        updateBtn = imageId;
                    }
                    emoticonBean = new EmoticonBean(
                            "text",
                            "0",
                            imageId,
                            arr[1]
                    );
                }
                emoticonBeans.add(emoticonBean);
            }
            return new EmojiMapBean(
                    "text",
                    "0",
                    updateBtn,
                    emoticonBeans,
                    emojiMap
            );
        }
        return null;
    }

    /**
     * Decodes the asset as UTF-8, one list entry per line. On an IOException it prints the stack
     * trace and returns null.
     */
    public static List<String> readEmojiLines(Context context) {
        try {
            List<String> list = new ArrayList<>();
            InputStream is = context.getResources().getAssets().open("emojis");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
