/*
 * Builds its three children in code: the text, a translate button and the translation. show resets
 * all state for the item being bound, which suits recycled rows. A tap on the button sends the
 * text to the translation service in the session's language and reports the answer through
 * notifyTranslated; this class never shows that answer itself. Subclasses reuse show and override
 * notifyTranslated to add their own listener.
 */
package com.quadario.chatlive.libcenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.translate.TranslateResponse;
import com.quadario.chatlive.biz2.translate.TranslateManager;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.emoji.text.EmojiDataProvider;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.ToastUtils;

/**
 * The text of a moment with a translate button. A tap translates the text into the app's
 * language; the listener gets the translation and stores it on the item, and the next bind shows
 * it under the text.
 */
public class DynamicContentLayout extends LinearLayout {

    /**
     * Told the translation of the item id into lang; success is false when it failed.
     */
    public interface OnTranslateContentListener {
        void onTranslate(String translateContent, String id, String lang, boolean success);
    }

    private final TextView contentView;
    private final TextView translateButton;
    private final TextView translationView;

    private OnTranslateContentListener translateContentListener;
    /**
     * itemId and text hold the bound item for translate; both are empty strings, never null.
     */
    private String itemId = "";
    private String text = "";
    /**
     * True while a request runs, so repeat taps are ignored; show and either answer reset it.
     */
    private boolean translating = false;

    public DynamicContentLayout(Context context) {
        this(context, null);
    }

    public DynamicContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        translateButton = new TextView(context);
        translateButton.setText(R.string.tran);
        translationView = new TextView(context);
        addView(contentView);
        addView(translateButton);
        addView(translationView);
        translateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                translate();
            }
        });
    }

    public void setTranslateContentListener(OnTranslateContentListener listener) {
        this.translateContentListener = listener;
    }

    public void bindData(DynamicListModel.DataBean.DynamicModel dynamic) {
        // The flag and translation read here decide whether the translation shows in place of the
        // button.
        show(dynamic.id, dynamic.text, dynamic.isSelectLaunage, dynamic.translateContent);
    }

    /**
     * Shows text; a translation already made shows under it instead of the button.
     */
    protected void show(String id, String text, boolean translated, String translation) {
        this.itemId = id == null ? "" : id;
        this.text = text == null ? "" : text;
        // Resetting the flag here lets a recycled view take taps for its new item, even if a
        // request for the old item is still out.
        translating = false;
        // Null or empty text hides the whole layout.
        setVisibility(TextUtils.isEmpty(this.text) ? GONE : VISIBLE);
        contentView.setText(EmojiDataProvider.toEmojiSpannable(getContext(), this.text));
        // Both the flag and a non-empty translation are needed; a flagged item with an empty
        // translation still shows the button.
        boolean hasTranslation = translated && !TextUtils.isEmpty(translation);
        translationView.setText(hasTranslation ? translation : "");
        translationView.setVisibility(hasTranslation ? VISIBLE : GONE);
        // The label is reset because a recycled view may still carry the translating label.
        translateButton.setText(R.string.tran);
        translateButton.setVisibility(hasTranslation ? GONE : VISIBLE);
    }

    private void translate() {
        if (translating || TextUtils.isEmpty(text)) {
            return;
        }
        translating = true;
        translateButton.setText(R.string.translating);
        // id and lang are captured at tap time, so the answer names the item and language that
        // were asked for, even if the view has been rebound since.
        final String id = itemId;
        // The language is the current value of the session repository's LiveData, cast to String.
        final String lang = (String) UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        TranslateManager.getInstance().translate(null, text, lang, new ResultListener<TranslateResponse>() {
            @Override
            public void onSuccess(String url, TranslateResponse result) {
                translating = false;
                translateButton.setText(R.string.tran);
                notifyTranslated(result.data.trans, id, lang, true);
            }

            @Override
            public void onError(String url, String code, String message) {
                translating = false;
                translateButton.setText(R.string.tran);
                // A failure shows a toast and still notifies, with an empty translation and
                // success false.
                ToastUtils.show(getContext(), getContext().getString(R.string.tran_error));
                notifyTranslated("", id, lang, false);
            }
        });
    }

    /**
     * Hands the outcome to the listener set.
     */
    protected void notifyTranslated(String translation, String id, String lang, boolean success) {
        // With no listener set, the answer is dropped.
        if (translateContentListener != null) {
            translateContentListener.onTranslate(translation, id, lang, success);
        }
    }
}
