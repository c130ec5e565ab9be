/*
 * Adds one centre-cropped image view at the middle of the frame and hides the frame at
 * construction. show starts a Glide load of the URL with a circle crop into that view and makes
 * the frame visible. hide makes the frame gone and clears the Glide request on the image view.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows the round avatar of the user whose guard or entrance animation is playing, above the
 * animation. It is hidden until show is called.
 */
public class EnterRoomForegroundView extends FrameLayout {

    private final ImageView avatarView;

    public EnterRoomForegroundView(Context context) {
        this(context, null);
    }

    public EnterRoomForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 60 dp converted to pixels and cast down, so at density 2.75 the image is 165 by 165 px.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        addView(avatarView, new LayoutParams(size, size, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void show(String avatarUrl) {
        Glide.with(this).load(avatarUrl).apply(RequestOptions.circleCropTransform()).into(avatarView);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        Glide.with(this).clear(avatarView);
    }
}
