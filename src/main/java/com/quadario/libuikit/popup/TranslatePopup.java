/*
 * Shows the chat's language list in a full-width popup at the bottom of the screen. Each show
 * builds a new list and window and closes any earlier one. A tap on a language closes the window
 * before the listener is told the picked code.
 */
package com.quadario.libuikit.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.libuikit.adapter.LanguageAdapter;

/**
 * The chat's translation language list, over the bottom of the screen; a pick closes it.
 */
public class TranslatePopup {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(View view, String checkedAbbreviation);
    }

    private final Activity activity;
    private OnLanguageSelectedListener listener;
    private PopupWindow window;

    public TranslatePopup(Activity activity, View anchor, String selected) {
        this.activity = activity;
    }

    public void setOnLanguageSelectedListener(OnLanguageSelectedListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, String selected) {
        // The languages are fetched from the session repository on each show, so a changed list
        // appears the next time.
        LanguageAdapter adapter = new LanguageAdapter(UserSessionManager.getInstance().getRepository().getLanguages(), selected);
        adapter.setOnLanguageSelectedListener(new LanguageAdapter.OnLanguageSelectedListener() {
            @Override
            public void onLanguageSelected(View view, String code) {
                if (window != null) {
                    window.dismiss();
                }
                if (listener != null) {
                    listener.onLanguageSelected(view, code);
                }
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        if (window != null) {
            window.dismiss();
        }
        // Focusable, so the popup takes key input such as back; it is full width and as tall as
        // the list.
        window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set, transparent so only the white list shows, so that
        // setOutsideTouchable can close the popup on a touch outside it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        // The anchor only supplies the window to attach to; the popup is placed at the bottom of
        // the screen with no offset.
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
