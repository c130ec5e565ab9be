package com.quadario.libuikit.layout;

import android.view.View;

/**
 * The state a list or page shows in place of its content: loading, empty (text and picture),
 * error with a tap to retry, or the content itself.
 */
public interface StatusView {

    void showLoading();

    void showContent();

    void showEmpty();

    void showEmpty(String text, int iconRes);

    void showEmptyMessage(String text);

    void showError();

    void showError(String text);

    void showErrorMessage(String text);

    void showTip(String text);

    void showTip(String text, int iconRes);

    /**
     * Sets what the empty state shows, without showing it.
     */
    void setEmptyContent(String text, int iconRes);

    void setEmptyInfo(String text, int iconRes);

    void setEmptyTip(String text, int iconRes);

    void setEmpty(String text, int iconRes);

    View getEmptyView();

    /**
     * Back to the content, with the default empty text and picture.
     */
    void reset();

    void hide();

    void setOnErrorClickListener(View.OnClickListener listener);

    void setOnRetryListener(CommonStatusView.OnRetryListener listener);

    void setVisibility(int visibility);
}
