/*
 * A guard-star badge made of an avatar, a guard flag icon and a count, inflated from
 * layout_room_guard_star. Like the number view, it passes setup, attach and detach, and clicks to
 * a GuardEntryController. The update callbacks switch between two states: an empty state, with the
 * non-guard icon and the avatar and count gone, and a filled state built by showGuard. The
 * avatar's visibility doubles as the record of which state is current, and onGuardChanged reads
 * it.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.stream.R;

public class RoomGuardStarLayout extends RelativeLayout implements View.OnClickListener, RoomGuardListener {

    private TextView numText;
    private ImageView avatarView;
    private ImageView guardFlagView;

    private GuardEntryController guardHelper;

    public RoomGuardStarLayout(Context context) {
        this(context, null);
    }

    public RoomGuardStarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomGuardStarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        // Children are looked up right after inflation, and the flag starts on the non-guard icon,
        // so the badge looks empty until the first star update.
        inflate(context, R.layout.layout_room_guard_star, this);
        avatarView = findViewById(R.id.iv_avatar);
        guardFlagView = findViewById(R.id.iv_guard_flag);
        numText = findViewById(R.id.tv_guard_num);
        guardFlagView.setImageResource(R.drawable.icon_room_non_guard);
        setOnClickListener(this);
        guardHelper = new GuardEntryController(this);
        guardHelper.init(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        guardHelper.onAttachedToWindow();
    }

    /**
     * Center-crop runs first, then circle-crop, so a non-square picture fills the circle instead
     * of being squeezed into it.
     */
    private void loadAvatar(String url) {
        ImageLoader.with(getContext())
                .load(url)
                .transform(new Transformation[]{new CenterCrop(), new CircleCrop()})
                .into(avatarView);
    }

    /**
     * Sets all three parts together, making the avatar VISIBLE; onGuardChanged relies on that
     * visibility to tell an empty badge from a filled one.
     */
    private void showGuard(int num, String url, int resId) {
        numText.setVisibility(VISIBLE);
        numText.setText(String.valueOf(num));
        avatarView.setVisibility(VISIBLE);
        loadAvatar(url);
        guardFlagView.setImageResource(resId);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        guardHelper.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        guardHelper.onClick(v);
    }

    /**
     * 数量为0时清空
     */
    @Override
    public void onGuardStarChanged(GuardStarModel starModel) {
        if (starModel != null && starModel.data.number != 0) {
            // The avatar shown is the current star's, read through data.star.uinfo.
            showGuard(starModel.data.number, starModel.data.star.uinfo.avatar, R.drawable.icon_room_guard_star);
        } else {
            numText.setText("");
            numText.setVisibility(GONE);
            avatarView.setVisibility(GONE);
            guardFlagView.setImageResource(R.drawable.icon_room_non_guard);
        }
    }

    @Override
    public void onGuardChanged(Guard guard) {
        //守护星未显示时整体显示，否则只更新数量
        if (avatarView.getVisibility() == GONE) {
            // The badge is filled from the incoming guard: its sender's avatar and the new count.
            showGuard(guard.getNewnum(), guard.from.avatar, R.drawable.icon_room_guard_star);
        } else {
            numText.setText(String.valueOf(guard.getNewnum()));
        }
    }

    @Override
    public void onUserChanged(ZjUnifoBean user) {
        loadAvatar(user.avatar);
    }
}
