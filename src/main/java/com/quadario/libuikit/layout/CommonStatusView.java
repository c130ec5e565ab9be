/*
 * A full-size FrameLayout that builds three overlaid, centred children in code: a spinner, an
 * icon-and-text column, and an error text. At any time show() leaves at most one of them visible.
 * The empty text and icon are stored and only written into the views when the empty state is
 * shown, and reset() restores their defaults. The constructor ends in reset(), so the view starts
 * hidden until one of the show methods is called.
 */
package com.quadario.libuikit.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadario.libuikit.R;

/**
 * The StatusView of the list screens: a centred spinner while loading, a picture and text when
 * there is nothing to show, the error text (tap to retry) when loading failed, and nothing at all
 * (gone) for the content. The retry goes to the OnErrorClickListener, or else to the
 * OnRetryListener.
 */
public class CommonStatusView extends FrameLayout implements StatusView {

    public interface OnRetryListener {
        void onRetry();
    }

    private ProgressBar loadingView;
    private LinearLayout emptyView;
    private ImageView emptyIcon;
    private TextView emptyText;
    private TextView errorView;

    /**
     * Remembered between calls: set by the setEmpty* family, read by showEmpty(), restored by
     * reset().
     */
    private String emptyContent;
    private int emptyIconRes;

    private View.OnClickListener errorClickListener;
    private OnRetryListener retryListener;

    public CommonStatusView(Context context) {
        this(context, null);
    }

    public CommonStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Fills its parent, so the centred children sit in the middle of the area the content
        // would use.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyIcon = new ImageView(context);
        emptyView.addView(emptyIcon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        emptyText = new TextView(context);
        // Given an id, unlike the other children, so it can be looked up from outside, for example
        // through getEmptyView().
        emptyText.setId(R.id.tv_empty);
        emptyText.setTextColor(Color.GRAY);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyText.setGravity(Gravity.CENTER);
        emptyView.addView(emptyText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorView = new TextView(context);
        errorView.setTextColor(Color.GRAY);
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorView.setGravity(Gravity.CENTER);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set OnClickListener takes precedence; the OnRetryListener is only called when
                // there is none.
                if (errorClickListener != null) {
                    errorClickListener.onClick(v);
                } else if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        emptyContent = context.getString(R.string.no_datas);
        emptyIconRes = 0;
        // Ends in showContent(), so a new view is GONE until showLoading, showEmpty or showError
        // is called.
        reset();
    }

    private void show(View shown) {
        // Makes this view visible and exactly the given child visible; passing null hides all
        // three.
        setVisibility(VISIBLE);
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(shown == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(shown == errorView ? VISIBLE : GONE);
    }

    @Override
    public void showLoading() {
        show(loadingView);
    }

    @Override
    public void showContent() {
        // All children are hidden and then the whole view is gone, so no space is taken over the
        // content.
        show(null);
        setVisibility(GONE);
    }

    @Override
    public void showEmpty() {
        emptyText.setText(emptyContent);
        // Icon resource 0 means no picture, and the ImageView is hidden instead of showing an old
        // image.
        if (emptyIconRes != 0) {
            emptyIcon.setImageResource(emptyIconRes);
            emptyIcon.setVisibility(VISIBLE);
        } else {
            emptyIcon.setVisibility(GONE);
        }
        show(emptyView);
    }

    @Override
    public void showEmpty(String text, int iconRes) {
        // Stores the text and icon before showing, so a later plain showEmpty() shows them again.
        setEmptyContent(text, iconRes);
        showEmpty();
    }

    @Override
    public void showEmptyMessage(String text) {
        // Changes only the text; an icon set earlier stays.
        emptyContent = text;
        showEmpty();
    }

    @Override
    public void showError() {
        // Falls back to the stock network error text.
        showError(getContext().getString(R.string.net_error));
    }

    @Override
    public void showError(String text) {
        errorView.setText(text);
        show(errorView);
    }

    @Override
    public void showErrorMessage(String text) {
        showError(text);
    }

    @Override
    public void showTip(String text) {
        // Passes icon 0, so this also clears any icon set before.
        showEmpty(text, 0);
    }

    @Override
    public void showTip(String text, int iconRes) {
        showEmpty(text, iconRes);
    }

    @Override
    public void setEmptyContent(String text, int iconRes) {
        // Only stores the values; what is on screen changes at the next showEmpty().
        emptyContent = text;
        emptyIconRes = iconRes;
    }

    @Override
    public void setEmptyInfo(String text, int iconRes) {
        setEmptyContent(text, iconRes);
    }

    @Override
    public void setEmptyTip(String text, int iconRes) {
        setEmptyContent(text, iconRes);
    }

    @Override
    public void setEmpty(String text, int iconRes) {
        setEmptyContent(text, iconRes);
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void reset() {
        // Same defaults as init(): the stock no-data text and no icon.
        emptyContent = getContext().getString(R.string.no_datas);
        emptyIconRes = 0;
        showContent();
    }

    @Override
    public void hide() {
        // Unlike showContent(), the children keep their visibility, so making this view visible
        // again brings back the last state.
        setVisibility(GONE);
    }

    @Override
    public void setOnErrorClickListener(View.OnClickListener listener) {
        errorClickListener = listener;
    }

    @Override
    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }
}
