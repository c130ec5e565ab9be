/*
 * Plays a one-shot image animation for a 500x luck gift when a room gift event arrives. At
 * construction it subscribes to the gift event of the channel for the IMViewModel room, tied to
 * the activity lifecycle. An event with a non-empty group_id and luck_gift_ratio of 500 calls
 * showLuckGift, which starts the animation through AnimationHelper. The start callback sets
 * isShowing and makes the view visible; the end callback swaps in a final frame and schedules
 * hideRunnable 2000 ms later. hideRunnable clears the image and resets isShowing.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.animation.AnimationHelper;
import com.quadario.libgift.loader.GiftImageLoader;
import com.quadario.libsocket.client.SocketClient;

/**
 * 中奖礼物
 */

public class LuckGiftImageView extends AppCompatImageView {

    private IMViewModel imViewModel;

    private boolean isShowing = false;

    public LuckGiftImageView(Context context) {
        super(context);
        init();
    }

    public LuckGiftImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LuckGiftImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        imViewModel = ViewModelHelper.getViewModel((FragmentActivity) getContext(), IMViewModel.class);
        // Bound to the activity as LifecycleOwner, so the subscription ends with that lifecycle;
        // the room id is read once at construction.
        SocketClient.getInstance().getChannel(imViewModel.getRoomId()).giftEvent.subscribe((LifecycleOwner) getContext(), giftObserver);
    }

    private Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(@Nullable RoomGift roomGift) {
            //群组ID不为空且为500倍中奖时展示
            if (roomGift != null && !TextUtils.isEmpty(roomGift.group_id)) {
                // For example, ratio 500 with group_id "g1" plays the animation, while ratio 100
                // or an empty group_id is ignored.
                if (roomGift.luck_gift_ratio == 500) {
                    showLuckGift();
                }
            }
        }
    };

    private void showLuckGift(){
        // Skips any new 500x event while an animation or its 2000 ms hold is in progress.
        if (isShowing) {
            return;
        }
        // Cancels any pending hide before the new animation starts.
        removeCallbacks(hideRunnable);
        int resId;
        resId = R.drawable.luck_gift_500;
        AnimationHelper.play(resId, this, new Runnable() {
            @Override
            public void run() {
                isShowing = true;
                setVisibility(VISIBLE);

            }
        }, new Runnable() {
            @Override
            public void run() {
                int endResId = R.drawable.wintheprize_040;
                setImageResource(endResId);
                // Holds the final frame for 2000 ms before hideRunnable clears it.
                postDelayed(hideRunnable, 2000);

            }
        });

    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the image and resets the flag so the next 500x event can play.
            GiftImageLoader.clear(LuckGiftImageView.this);
            isShowing = false;
        }
    };
}
