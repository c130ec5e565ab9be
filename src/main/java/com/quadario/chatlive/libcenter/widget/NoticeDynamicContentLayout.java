package com.quadario.chatlive.libcenter.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quadario.chatlive.biz2.model.news.NewsCommentModel;

/**
 * The text of a comment in the notices, with the same translate button as a moment's text.
 */
public class NoticeDynamicContentLayout extends DynamicContentLayout {

    /**
     * Told the translation of the comment templateId into type; isTranslate is false when it
     * failed.
     */
    public interface TranslateContentListener {
        void onTranslate(String trans, String templateId, String type, boolean isTranslate);
    }

    private TranslateContentListener translateContentListener;

    public NoticeDynamicContentLayout(Context context) {
        super(context);
    }

    public NoticeDynamicContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTranslateContentListener(TranslateContentListener listener) {
        this.translateContentListener = listener;
    }

    public void bindData(NewsCommentModel.Item item) {
        show(item.getId(), item.getText(), item.isSelectLaunage, item.translateContent);
    }

    @Override
    protected void notifyTranslated(String translation, String id, String lang, boolean success) {
        super.notifyTranslated(translation, id, lang, success);
        if (translateContentListener != null) {
            translateContentListener.onTranslate(translation, id, lang, success);
        }
    }
}
