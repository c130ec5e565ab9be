/*
 * Binds each applicant's UserInfo to a list row: a 1-based index, nickname, age on a
 * gender-coloured badge, optional level and VIP badges, and a circle-cropped avatar. The
 * showActions flag, fixed at construction, decides whether the accept button shows and whether the
 * row can be swiped. Avatar, accept and delete taps are passed to the listener, and each tap is
 * ignored if the listener is null.
 */
package com.quadario.chatlive.party.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.stream.R;
import com.quadario.libres.BadgeRes;
import com.quadario.libuikit.layout.SwipeMenuView;

public class ApplicationLinkMicAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    private OnLinkMicActionListener listener;
    /**
     * The same for every row; set only in the constructor.
     */
    private boolean showActions = false;

    public ApplicationLinkMicAdapter(OnLinkMicActionListener listener, boolean showActions) {
        super(R.layout.pl_stream_application_link_mic_list_item);
        this.listener = listener;
        this.showActions = showActions;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserInfo item) {
        TextView number = helper.getView(R.id.tv_index);
        TextView name = helper.getView(R.id.tv_name);
        TextView level = helper.getView(R.id.tv_level);
        TextView genderAge = helper.getView(R.id.gender_age);
        ImageView avatar = helper.getView(R.id.iv_avatar);
        ImageView vip = helper.getView(R.id.iv_vip);
        View accept = helper.getView(R.id.rl_accept);
        View refuse = helper.getView(R.id.btn_delete);
        SwipeMenuView swipeLayout = helper.getView(R.id.swipe_layout);

        name.setText(item.nick);
        genderAge.setText(String.valueOf(item.age));
        // Only gender "1" gets the male background; any other value, including null, gets the
        // female one.
        genderAge.setBackgroundResource(("1".equals(item.gender) ? R.drawable.list_male : R.drawable.list_female));
        // Adapter positions start at 0, so the first row shows 1.
        number.setText(String.valueOf(helper.getAdapterPosition() + 1));

        // A non-empty level must be numeric text because it is parsed to pick the badge; an empty
        // or null level hides the badge.
        if (!TextUtils.isEmpty(item.level)) {
            level.setVisibility(View.VISIBLE);
            level.setBackgroundResource(BadgeRes.getUserLevelRes(Integer.parseInt(item.level)));
            level.setText(item.level);
        } else {
            level.setVisibility(View.GONE);
        }

        // SVIP takes precedence over VIP: a user with both set to "1" shows only the SVIP icon.
        if ("1".equals(item.svip)) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.svip_icon);
        } else if ("1".equals(item.vip)) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.vip_icon);
        } else {
            vip.setVisibility(View.GONE);
        }

        // With showActions false, the accept button is hidden and swiping is turned off.
        accept.setVisibility(showActions ? View.VISIBLE : View.GONE);
        swipeLayout.setSwipeEnable(showActions);

        Glide.with(avatar).load(item.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatar);

        // The click listeners are set again on every bind, so a recycled row reports the item it
        // now shows.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(item);
                }
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccept(item);
                }
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(item);
                }
            }
        });
    }

    /**
     * Receives a row's accept, delete and avatar taps, each with that row's UserInfo.
     */
    public interface OnLinkMicActionListener {
        void onAccept(UserInfo item);

        void onDelete(UserInfo item);

        void onAvatarClick(UserInfo item);
    }
}
