/*
 * Narrows EmojiLayout to the emoji-map page alone. Construction loads only the map entry and hides
 * the tab area. Because loadItems adds nothing, reload brings back no package categories. refresh
 * wires the pager without binding the buy button.
 */
package com.quadario.chatlive.emoji.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quadario.chatlive.emoji.R;

public class FaceEmojiLayout extends EmojiLayout {

    public FaceEmojiLayout(Context context) {
        super(context);
    }

    public FaceEmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceEmojiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refresh() {
        setupViews();
    }

    @Override
    protected void initViews() {
        items.clear();
        loadEmojiMap();
        inflate(getContext(), R.layout.pl_libemoji_emoji_new_layout, this);
        findViewById(R.id.fl_sliding).setVisibility(View.GONE);
    }


    @Override
    protected void loadItems() {
    }
}
