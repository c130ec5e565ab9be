/*
 * Shows a tip whenever the current user sends a gift whose reward type is "bullet" in the room
 * that IMViewModel names, as long as display info for that gift exists. The layout observes that
 * room's gift event while it is attached to a window. Within this class, the tip is hidden only by
 * tapping it.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.chatlive.stream.R;
import com.quadario.libsocket.client.SocketClient;

public class GiftTipLayout extends FrameLayout {

    private TextView tipView;
    private IMViewModel imViewModel;

    public GiftTipLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GiftTipLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftTipLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a FragmentActivity, or this cast throws a ClassCastException; the
        // view model supplies the room id used for observing.
        imViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, IMViewModel.class);
        inflate(context, R.layout.pl_live_gifttip, this);
        tipView = findViewById(R.id.tv_gifttip);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SocketClient.getInstance().getRoomEvents(imViewModel.getRoomId()).giftEvent.addObserver(giftObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The room events are looked up again with the room id as it is at detach time, so the
        // observer is removed from the same source only if that id has not changed since attach.
        SocketClient.getInstance().getRoomEvents(imViewModel.getRoomId()).giftEvent.removeObserver(giftObserver);
        super.onDetachedFromWindow();
    }

    Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(RoomGift gift) {
            onGiftReceived(gift);
        }

        public void onGiftReceived(RoomGift gift) {
            // 只广播自己送的气泡礼物
            if (!gift.from.uid.equals(UserSessionManager.getInstance().getUserId()) || !gift.reward.type.equalsIgnoreCase("bullet"))
                return;
            // A gift with no display entry in the session shows no tip.
            AppCore.GiftDisplay giftDisplay = UserSessionManager.getInstance().getSessionInitializer().findGiftDisplay(gift.reward.giftid);
            if (giftDisplay != null) {
                setVisibility(VISIBLE);
                // The gift's display name is placed into the tip's format string.
                tipView.setText(String.format(getContext().getString(R.string.chat_send_gift_tip_3), giftDisplay.name));
            }
        }
    };

}
