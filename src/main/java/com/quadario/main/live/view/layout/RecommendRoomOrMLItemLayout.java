/*
 * A single inflated cell is reused for three kinds of item. bindItem first hides every state
 * badge, the price and the viewer count, then the branch for the item's type turns on only the
 * views that type uses, so no badge from a previously bound item stays visible. The item is kept
 * in a field, and the one click listener on the whole cell switches on the same type to pick where
 * to go. Images load through Glide tied to the given fragment, so the requests follow that
 * fragment's lifecycle.
 */
package com.quadario.main.live.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

/**
 * One cell of the recommended feed: a live room (photo, name, place, viewers, live / PK / party
 * state), a host of paid 1-to-1 chat (cover, name, call price, online), or the party entry. A tap
 * opens the room, the host's profile or the party list.
 */
public class RecommendRoomOrMLItemLayout extends FrameLayout implements View.OnClickListener {

    private ImageView photoView;
    private TextView nameView;
    private TextView areaView;
    private TextView onlineNumView;
    private View liveOnView;
    private View liveOffView;
    private View pkView;
    private View partyView;
    private TextView priceView;

    /**
     * Last bound item; onClick reads it, so a click before the first bindItem does nothing.
     */
    private RecommendMergeListModel.DataBean.ItemsBean item;

    public RecommendRoomOrMLItemLayout(Context context) {
        this(context, null);
    }

    public RecommendRoomOrMLItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendRoomOrMLItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.zj_libmain_layout_recommend_room_ml, this);
        photoView = findViewById(R.id.iv_photo);
        nameView = findViewById(R.id.tv_live_name);
        areaView = findViewById(R.id.tv_live_area);
        onlineNumView = findViewById(R.id.tv_live_online_num);
        liveOnView = findViewById(R.id.rl_live_on);
        liveOffView = findViewById(R.id.rl_live_off);
        pkView = findViewById(R.id.iv_pk);
        partyView = findViewById(R.id.partyIcon);
        priceView = findViewById(R.id.tv_ml_price);
        setOnClickListener(this);
    }

    public void bindItem(Fragment fragment, RecommendMergeListModel.DataBean.ItemsBean item) {
        this.item = item;
        liveOnView.setVisibility(GONE);
        liveOffView.setVisibility(GONE);
        pkView.setVisibility(GONE);
        partyView.setVisibility(GONE);
        priceView.setVisibility(GONE);
        onlineNumView.setVisibility(GONE);
        // An unknown type, or a null room or ml, leaves only the resets above; photo, name and
        // area keep what was set before.
        switch (item.getItemType()) {
            case RecommendMergeListModel.DataBean.ItemsBean.TYPE_ROOM:
                bindRoom(fragment, item.room);
                break;
            case RecommendMergeListModel.DataBean.ItemsBean.TYPE_ML:
                bindMl(fragment, item.ml);
                break;
            case RecommendMergeListModel.DataBean.ItemsBean.TYPE_PARTYLIST:
                // The party entry uses a bundled drawable instead of a URL and clears the area
                // text.
                Glide.with(fragment).load(R.drawable.party_item_bg).into(photoView);
                partyView.setVisibility(VISIBLE);
                nameView.setText(R.string.party);
                areaView.setText("");
                break;
            default:
                break;
        }
    }

    private void bindRoom(Fragment fragment, RecommendMergeListModel.DataBean.ItemsBean.RoomBean room) {
        if (room == null) {
            return;
        }
        // Uses the room photo, falling back to the avatar when the photo is null or empty.
        Glide.with(fragment).load(TextUtils.isEmpty(room.photo) ? room.avatar : room.photo)
                .apply(new RequestOptions().centerCrop()).into(photoView);
        // A party room with a title shows the title; any other room, or a party without a title,
        // shows the nick.
        nameView.setText(room.ts != null && room.ts.isParty() && !TextUtils.isEmpty(room.title) ? room.title : room.nick);
        // A missing country shows the no_local string instead.
        areaView.setText(TextUtils.isEmpty(room.country) ? getContext().getString(R.string.no_local) : room.country);
        onlineNumView.setVisibility(VISIBLE);
        onlineNumView.setText(room.personnum);
        // Only one badge shows, checked in order: party, then PK, then live when playstatus is
        // "1", otherwise off. A room that is both party and PK shows the party badge.
        if (room.ts != null && room.ts.isParty()) {
            partyView.setVisibility(VISIBLE);
        } else if (room.ts != null && room.ts.isPk()) {
            pkView.setVisibility(VISIBLE);
        } else if ("1".equals(room.playstatus)) {
            liveOnView.setVisibility(VISIBLE);
        } else {
            liveOffView.setVisibility(VISIBLE);
        }
    }

    private void bindMl(Fragment fragment, RecommendMergeListModel.DataBean.ItemsBean.MlBean ml) {
        if (ml == null) {
            return;
        }
        // The placeholder depends on gender, with an empty string when uinfo is missing; the same
        // image is shown if loading fails.
        int placeholder = UserResUtils.getAvatarDefaultRes(ml.uinfo == null ? "" : ml.uinfo.gender);
        Glide.with(fragment).load(ml.cover)
                .apply(new RequestOptions().centerCrop().placeholder(placeholder).error(placeholder)).into(photoView);
        nameView.setText(ml.uinfo == null ? "" : ml.uinfo.nick);
        areaView.setText(ml.ctcode);
        priceView.setVisibility(VISIBLE);
        // Prefers the video price and uses the voice price when it is empty, then appends G:
        // videoprice "" and voiceprice "30" give "30G".
        priceView.setText((TextUtils.isEmpty(ml.videoprice) ? ml.voiceprice : ml.videoprice) + "G");
        // online == 1 shows the live badge; any other value shows the off badge.
        if (ml.online == 1) {
            liveOnView.setVisibility(VISIBLE);
        } else {
            liveOffView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (item == null) {
            return;
        }
        // Same type switch as bindItem, so the destination matches what the cell shows.
        switch (item.getItemType()) {
            case RecommendMergeListModel.DataBean.ItemsBean.TYPE_ROOM:
                if (item.room != null) {
                    // Opens the room with its pull address and the fixed third argument "2".
                    AppRouter.openLiveRoom(item.room.uid, item.room.pullAddr, "2");
                }
                break;
            case RecommendMergeListModel.DataBean.ItemsBean.TYPE_ML:
                if (item.ml != null) {
                    AppRouter.openPersonalCenter(item.ml.uid);
                }
                break;
            case RecommendMergeListModel.DataBean.ItemsBean.TYPE_PARTYLIST:
                AppRouter.openPartyList();
                break;
            default:
                break;
        }
    }
}
