/*
 * Plays a luck-gift animation on an image view, then shows a final image for one second before
 * clearing it. Gift events reach it through giftObserver, which passes only qualifying gifts to
 * showLuckGift. The shown flag drops overlapping triggers until hideRunnable resets it.
 */
package com.quadario.libgift.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.util.animation.AnimationHelper;
import com.quadario.libgift.R;
import com.quadario.libgift.loader.GiftImageLoader;

public class LuckGiftImageView extends AppCompatImageView {

    private boolean shown = false;

    private Observer<RoomGift> giftObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            onGiftReceived((RoomGift) o);
        }

        public void onGiftReceived(@Nullable RoomGift roomGift) {
            // Only a gift with a non-empty group_id and a luck_gift_ratio of exactly 500 starts
            // the animation; anything else, including null, is ignored.
            if (roomGift != null && !TextUtils.isEmpty(roomGift.group_id) && roomGift.luck_gift_ratio == 500) {
                showLuckGift();
            }
        }
    };

    /**
     * Clears the image and resets shown, so the next qualifying gift can play again.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            GiftImageLoader.clear(LuckGiftImageView.this);
            shown = false;
        }
    };

    public LuckGiftImageView(Context context) {
        super(context);
        setup();
    }

    public LuckGiftImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public LuckGiftImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
    }

    public void showLuckGift() {
        // While shown is set, repeated triggers are dropped.
        if (shown) {
            return;
        }
        LuckGiftImageView.this.removeCallbacks(hideRunnable);
        AnimationHelper.show(R.drawable.luck_gift_500, LuckGiftImageView.this, new Runnable() {
            @Override
            public void run() {
                // shown is set only when this first callback runs, so triggers arriving before
                // that are not blocked.
                shown = true;
                LuckGiftImageView.this.setVisibility(View.VISIBLE);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // After the animation, the view holds this image until hideRunnable clears it 1000
                // ms later; the view itself stays visible.
                LuckGiftImageView.this.setImageResource(R.drawable.wintheprize_040);
                //保留最后一帧
                LuckGiftImageView.this.postDelayed(hideRunnable, 1000);
            }
        });
    }
}
