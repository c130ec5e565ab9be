/*
 * Builds one styled text from a list of text or icon items and sets it on a TextView. The varargs
 * overload copies its items into a list and calls the list overload. That overload walks the items
 * in order: an icon item becomes a short placeholder string covered by an IconSpan, and a text
 * item gets a size span plus a TextClickSpan tagged with its index. The pieces are appended into
 * one builder, and the view is set up for clicks before the text is applied.
 */
package com.quadario.chatlive.stream.view;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.quadario.libuikit.widget.IconSpan;
import com.quadario.libuikit.widget.TextClickSpan;
import com.quadario.libuikit.widget.TextSpanItem;

import java.util.ArrayList;
import java.util.List;

public class TextSpanHelper {

    private static float scaledDensity;

    public static void setSpans(TextView textView, TextSpanItem... itemSpans) {
        // An empty varargs call does nothing, so the view keeps whatever text it had.
        if (itemSpans.length > 0) {
            List<TextSpanItem> list = new ArrayList<>();
            for (int i = 0; i < itemSpans.length; i++) {
                list.add(itemSpans[i]);
            }
            setSpans(textView, list);
        }
    }

    /**
     * 拼接各段文字和图标，并设置到TextView上
     */
    public static void setSpans(TextView textView, List<TextSpanItem> list) {
        // A null view returns before anything is read from the item list.
        if (textView == null) return;
        scaledDensity = textView.getContext().getResources().getDisplayMetrics().scaledDensity;
        SpannableStringBuilder finalText = new SpannableStringBuilder();
        if (hasItems(list)) {
            for (int i = 0; i < list.size(); i++) {
                TextSpanItem span = list.get(i);
                if (span == null)
                    continue;

                // The item's own text is overwritten with a placeholder, so the caller's item is
                // changed. The IconSpan covers every character of that placeholder so the icon is
                // drawn in place of it.
                if (span.getIconRes() > 0) {
                    span.setText("icon");
                    SpannableString subText = new SpannableString(span.getText());
                    subText.setSpan(new IconSpan(textView.getContext(), span.getIconRes()), 0, span.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    finalText.append(subText);
                } else {
                    // Text items whose text is null or empty are skipped. Their index is still
                    // used up, so later items keep their list position as click id.
                    if (span.getText() == null || TextUtils.isEmpty(span.getText().toString()))
                        continue;
                    SpannableString subText = new SpannableString(span.getText());
                    float fontSize = span.getTextSize();
                    float textSize = 0;
                    // A non-zero size is treated as sp and converted to pixels with rounding, for
                    // example 13 sp at a scaled density of 1.5 gives 13 × 1.5 + 0.5 = 20 px.
                    // Otherwise the view's current text size, already in pixels, is used.
                    if (fontSize != 0) {
                        textSize = (int) (fontSize * textView.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
                    } else {
                        textSize = textView.getTextSize();
                    }
                    subText.setSpan(new AbsoluteSizeSpan((int) textSize), 0, span.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    //如果颜色为0 赋默认颜色
                    if (span.getTextColor() == 0) {
                        // The colour is written back onto the item before the click span is built
                        // from it. As a result, the value 0 (fully transparent) can never be kept
                        // as a real colour.
                        span.setTextColor(Integer.valueOf(textView.getCurrentTextColor()));
                    }

                    // The id passed is the item's position in the input list, counting skipped and
                    // null entries.
                    applyClickSpan(subText, span, i);
                    finalText.append(subText);
                }
            }
        }

        // When nothing was appended, the view's existing text is left unchanged rather than
        // cleared. LinkMovementMethod is what routes taps to clickable spans, and the transparent
        // highlight hides the press background.
        if (finalText.length() > 0) {
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(finalText);
        }
    }

    private static void applyClickSpan(SpannableString subText, TextSpanItem span, int id) {
        subText.setSpan(new TextClickSpan(span, id), 0, span.getText().length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private static boolean hasItems(List<TextSpanItem> list) {
        return list != null && !list.isEmpty();
    }

}
