/*
 * Fills the gift cells of the chat gift dialog and tracks a single selected cell. Each bind looks
 * up the gift's icon and local animation file through the session initializer by gift id, so those
 * lookups run again whenever a row is rebound. A tap moves the selection, rebinds only the old and
 * new cells, then gives the OnGiftSelectedListener the gift's id and price.
 */
package com.quadario.libgift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.libgift.R;
import com.quadario.libgift.loader.GiftImageLoader;

import java.util.List;

/**
 * The gifts of the chat gift dialog, icon and price, one of them selected at a time. The list is
 * the caller's and is read as it is; a tap selects the gift and reports its id and price.
 */
public class GiveGiftAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final Context context;
    private final List<GiftModel.DataBean.ItemsBean> items;
    /**
     * -1 means nothing is selected; otherwise this is an adapter position, set only by a tap.
     */
    private int selectedPosition = -1;
    private OnGiftSelectedListener onGiftSelectedListener;

    public GiveGiftAdapter(Context context, List<GiftModel.DataBean.ItemsBean> items) {
        this.context = context;
        // items must be non-null, since getItemCount reads its size directly.
        this.items = items;
    }

    /**
     * The selected gift's position, -1 before any is selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnGiftSelectedListener(OnGiftSelectedListener listener) {
        this.onGiftSelectedListener = listener;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.pl_libgift_chat_gift_item_base, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {
        GiftModel.DataBean.ItemsBean item = items.get(position);
        String id = item.getId();
        GiftListModel.DataBean giftInfo = UserSessionManager.getInstance().getSessionInitializer().getGiftInfo(id);
        ImageView imageView = holder.getImageView(R.id.img_gift);
        View selectBg = holder.getView(R.id.select_bg);
        boolean selected = position == selectedPosition;
        selectBg.setVisibility(selected ? View.VISIBLE : View.GONE);
        // With no gift info or an empty icon URL, the default icon is set directly. Otherwise
        // Glide loads the icon and uses the same drawable as its placeholder and on error.
        if (giftInfo != null && !TextUtils.isEmpty(giftInfo.icon)) {
            Glide.with(context)
                    .load(giftInfo.icon)
                    .apply(new RequestOptions().placeholder(R.drawable.default_gift_icon)
                            .error(R.drawable.default_gift_icon)
                            .dontAnimate())
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.default_gift_icon);
        }
        // The selected gift plays its animated image when it is on the device.
        String giftPath = UserSessionManager.getInstance().getSessionInitializer().getGiftFilePath(id);
        // Only the selected cell gets this second load into the same ImageView, after the Glide
        // request was started; unselected cells keep the static icon.
        if (selected && !TextUtils.isEmpty(giftPath)) {
            GiftImageLoader.load(giftPath, imageView, null, null);
        }
        ((TextView) holder.getView(R.id.gift_price)).setText(item.getPrice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                // Rebinding the previous and new cells is enough to move select_bg and the
                // animated image. For example, going from cell 2 to cell 5 notifies 2 and then 5.
                // Tapping the cell that is already selected rebinds it and reports it again.
                int previous = selectedPosition;
                selectedPosition = clicked;
                if (previous != -1) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(clicked);
                if (onGiftSelectedListener != null) {
                    GiftModel.DataBean.ItemsBean gift = items.get(clicked);
                    // The price text is parsed as a decimal int here, so it must hold one; for
                    // example "520" gives 520.
                    onGiftSelectedListener.onGiftSelected(gift.getId(), Integer.parseInt(gift.getPrice()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnGiftSelectedListener {
        void onGiftSelected(String id, int price);
    }
}
