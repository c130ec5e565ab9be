/*
 * Keeps the room's online viewers as a list capped at maxCount, sorted by OnlineInfo's own
 * ordering. onlineMap is keyed by uid so each viewer appears once, and onlineList is the sorted
 * copy the adapter displays. Each add or remove rebuilds the list from the map and trims both back
 * to the cap. Binding loads the avatar and then decides between the level badge, the VIP
 * nameplate, a rank icon and an auth label; later checks override the visibility set by earlier
 * ones. Row taps report the position and uid to the listener.
 */
package com.quadario.chatlive.stream.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.stream.OnlineInfo;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.VipNamePlate;
import com.quadario.libres.BadgeRes;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineListAdapter extends RecyclerView.Adapter {

    /**
     * Must hold the same entries as onlineList, since every change rebuilds the list from this
     * map.
     */
    private ConcurrentHashMap<String, OnlineInfo> onlineMap = new ConcurrentHashMap<>();
    List<OnlineInfo> onlineList = new ArrayList<>();

    /**
     * The maximum number of viewers kept in both the map and the list.
     */
    int maxCount = 30;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = createHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(((BaseViewHolder) holder), position);
    }

    @NonNull
    public BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.pl_stream_adapter_item_online_person, null);
        BaseViewHolder holder = new BaseViewHolder(view);
        return holder;
    }

    public void bindItem(@NonNull final BaseViewHolder holder, final int position) {
        final OnlineInfo data = onlineList.get(position);
        if (data == null) {
            return;
        }
        ImageView onlineItemLevelImageView = holder.getView(R.id.iv_visitor_top);
        VipNamePlate nameplate = (VipNamePlate) holder.getView(R.id.vip_name_plate);
        RoundedImageView userIconView = holder.getView(R.id.iv_online_person_headimg);
        int defaultResId;
        // Gender 2 gets the female default avatar; every other value gets the male one.
        if (data.getGender() == 2) {
            defaultResId = R.drawable.default_icon_woman;
        } else {
            defaultResId = R.drawable.default_icon_man;
        }
        Glide.with(holder.getConvertView())
                .load(data.getAvatar())
                .apply(new RequestOptions().error(defaultResId).placeholder(defaultResId).dontAnimate())
                .into(userIconView);

        onlineItemLevelImageView.setImageResource(BadgeRes.getOnlineLevelRes(data.getLevel()));

        if (holder.getLayoutPosition() < 3) {
            onlineItemLevelImageView.setVisibility(View.VISIBLE);
        } else {
            onlineItemLevelImageView.setVisibility(View.INVISIBLE);
        }

        // SVIP is checked before VIP; either shows the nameplate and hides the level badge.
        // Otherwise the plate is reset and hidden and the badge is shown.
        if (data.getSvip() == 1) {
            nameplate.setSvipState();
            nameplate.setVisibility(View.VISIBLE);
            onlineItemLevelImageView.setVisibility(View.INVISIBLE);
        } else if (data.getVip() == 1) {
            nameplate.setVipState();
            nameplate.setVisibility(View.VISIBLE);
            onlineItemLevelImageView.setVisibility(View.INVISIBLE);
        } else {
            nameplate.resetToNotOpen();
            onlineItemLevelImageView.setVisibility(View.VISIBLE);
            nameplate.setVisibility(View.INVISIBLE);
        }

        // Ranks 1 to 3 show their rank icon and hide both the nameplate and the level badge,
        // overriding the VIP display above. Any other rank hides the rank icon.
        if (data.rank > 0) {
            ImageView imageView = holder.getView(R.id.iv_rank);
            if (data.rank == 1) {
                imageView.setImageResource(R.drawable.online_item_widget_icon_1);
                imageView.setVisibility(View.VISIBLE);
                nameplate.resetToNotOpen();
                onlineItemLevelImageView.setVisibility(View.INVISIBLE);
                nameplate.setVisibility(View.INVISIBLE);
            } else if (data.rank == 2) {
                imageView.setImageResource(R.drawable.online_item_widget_icon_2);
                imageView.setVisibility(View.VISIBLE);
                nameplate.resetToNotOpen();
                onlineItemLevelImageView.setVisibility(View.INVISIBLE);
                nameplate.setVisibility(View.INVISIBLE);
            } else if (data.rank == 3) {
                imageView.setImageResource(R.drawable.online_item_widget_icon_3);
                imageView.setVisibility(View.VISIBLE);
                nameplate.resetToNotOpen();
                onlineItemLevelImageView.setVisibility(View.INVISIBLE);
                nameplate.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            ImageView imageView = holder.getView(R.id.iv_rank);
            imageView.setVisibility(View.GONE);
        }

        // An auth label overrides everything before it: it reuses the level badge slot, keeps the
        // level image when no label resource is found, and hides the plate and rank icon.
        if (!TextUtils.isEmpty(data.blauth)) {
            int idLabelRes = BadgeRes.getIdLabelRes(data.blauth);
            if (idLabelRes != 0) {
                onlineItemLevelImageView.setImageResource(idLabelRes);
            }
            onlineItemLevelImageView.setVisibility(View.VISIBLE);
            nameplate.setVisibility(View.INVISIBLE);
            ImageView imageView = holder.getView(R.id.iv_rank);
            imageView.setVisibility(View.GONE);
        }

        // The listener is read when the tap happens, so one set after binding still applies.
        // Position and uid are captured at bind time.
        holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, data.getUid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return onlineList != null ? onlineList.size() : 0;
    }

    public void addOnline(@NonNull OnlineInfo onlineInfo) {
        // When the list is full, a viewer scoring no higher than the one in the last kept slot is
        // dropped. For example, with 30 entries and a last score of 100, an incoming score of 100
        // is ignored. This check runs even for a uid that is already listed.
        if (onlineList.size() >= maxCount && onlineInfo.getScore() <= onlineList.get(maxCount - 1).getScore()) {
            return;
        }
        OnlineInfo existedInfo = onlineMap.get(onlineInfo.getUid());
        // The same uid with an unchanged score needs no re-sort or refresh.
        if (existedInfo != null && existedInfo.getScore() == onlineInfo.getScore()) {
            return;
        }
        // put replaces any older entry for this uid. The map is then re-sorted; if it reaches 31
        // entries, only the first 30 in sort order are kept and the map is rebuilt from them, so
        // the dropped viewer leaves both.
        onlineMap.put(onlineInfo.getUid(), onlineInfo);
        onlineList = toSortedList(onlineMap);
        if (onlineMap.size() > maxCount) {
            onlineList = onlineList.subList(0, maxCount);
            onlineMap = toMap(onlineList);
        }
        notifyDataSetChanged();
    }

    public void removeOnline(@NonNull OnlineInfo onlineInfo) {
        // Removal only skips uids that are not listed, whatever the score of the object passed in.
        if (!onlineMap.containsKey(onlineInfo.getUid())) {
            return;
        }
        OnlineInfo remove = onlineMap.remove(onlineInfo.getUid());
        if (remove != null) {
            onlineList = toSortedList(onlineMap);
            if (onlineMap.size() > maxCount) {
                onlineList = onlineList.subList(0, maxCount);
                onlineMap = toMap(onlineList);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument becomes an empty list. Otherwise the caller's list is kept and changed in
     * place.
     */
    public void updateList(@Nullable ArrayList<OnlineInfo> data) {
        onlineList = data == null ? new ArrayList<OnlineInfo>() : data;
        if (onlineList.size() > 0) {
            // The map is built from the full input first. Entries beyond the cap are then removed
            // from the end of the input, by arrival order rather than score, for example indexes
            // 34 down to 30 of a 35-entry list. Finally the list is rebuilt sorted from the map.
            onlineMap = toMap(data);
            if (data.size() > maxCount) {
                for (int i = data.size() - 1; i >= maxCount; i--) {
                    OnlineInfo info = data.remove(i);
                    onlineMap.remove(info.getUid());
                }
            }
            onlineList = toSortedList(onlineMap);
        }
        notifyDataSetChanged();
    }

    OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String uid);
    }

    /**
     * Returns a new list sorted by OnlineInfo's natural ordering, which Collections.sort requires
     * it to define.
     */
    public static List<OnlineInfo> toSortedList(ConcurrentHashMap<String, OnlineInfo> map) {
        ArrayList<OnlineInfo> infos = new ArrayList<>(map.values());
        Collections.sort(infos);
        return infos;
    }

    /**
     * When uids repeat, the later entry in the list overwrites the earlier one.
     */
    public static ConcurrentHashMap<String, OnlineInfo> toMap(List<OnlineInfo> list) {
        ConcurrentHashMap<String, OnlineInfo> map = new ConcurrentHashMap<>();
        for (OnlineInfo info : list) {
            map.put(info.getUid(), info);
        }
        return map;
    }
}
