/*
 * One-time translation tip built in each constructor. It inflates pl_live_translatetip only while
 * the LIVE_TRANSLATE_TIP preference is unset. A tap or a 10-second timer hides it and sets that
 * flag, so later instances stay empty. The timer runs on a main-thread Handler whose callbacks are
 * cleared on detach.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadario.chatlive.stream.R;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

public class TranslateTipLayout extends FrameLayout {

    /**
     * Bound to the main looper so the delayed hide changes the view on the UI thread.
     */
    private Handler handler;

    public TranslateTipLayout(@NonNull Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        showTip(context);
    }

    public TranslateTipLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        showTip(context);
    }

    public TranslateTipLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());
        showTip(context);
    }

    private void showTip(Context context) {
        //提示已显示过则不再显示
        if(AppPreferences.getInstance().getBoolean(StorageKey.LIVE_TRANSLATE_TIP)){
            return;
        }
        inflate(context, R.layout.pl_live_translatetip,this);
        setVisibility(VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                AppPreferences.getInstance().putBoolean(StorageKey.LIVE_TRANSLATE_TIP,true);
            }
        });
        // The 10000 ms timer counts from construction, not from attach.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                AppPreferences.getInstance().putBoolean(StorageKey.LIVE_TRANSLATE_TIP,true);
            }
        },10000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing all callbacks drops a pending timer, so a tip detached before 10 seconds
        // without a tap leaves the flag unset and shows again next time.
        handler.removeCallbacksAndMessages(null);
    }
}
