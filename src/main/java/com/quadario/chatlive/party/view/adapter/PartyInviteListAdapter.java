/*
 * Lists contacts with checkboxes for a party invite and keeps the chosen uids in one set that
 * outlives row recycling. Once five uids are chosen, any further check is refused with a toast,
 * and each accepted change passes the whole set to the listener. Tapping anywhere on a row toggles
 * its checkbox.
 */
package com.quadario.chatlive.party.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.ToastUtils;

import java.util.HashSet;
import java.util.Set;

public class PartyInviteListAdapter extends BaseQuickAdapter<SelectContactsModel.Item, BaseViewHolder> {

    /**
     * Holds the checkbox state; every bind reads it. It is public, so callers can read the
     * selection directly.
     */
    public Set<String> selectedUids = new HashSet<>();
    private int maxSelectCount = 5;
    private OnSelectionChangedListener listener;

    public PartyInviteListAdapter(OnSelectionChangedListener listener) {
        super(R.layout.pl_stream_party_invite_list_item);
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SelectContactsModel.Item item) {
        helper.setText(R.id.tv_name, item.nick);
        ImageView icon = helper.getView(R.id.iv_avatar);
        final CheckBox checkBox = helper.getView(R.id.select);

        if (TextUtils.isEmpty(item.avatar)) {
            Glide.with(icon).load(Integer.valueOf(GenderUtils.getDefaultAvatar(item.gender))).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(icon);
        } else {
            Glide.with(icon).load(item.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(icon);
        }

        // The listener is replaced before setChecked below, so restoring a recycled checkbox acts
        // on this row's uid rather than on the uid of the item the row showed before.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A sixth new uid is refused. Unchecking the box again re-enters this method with
                // false, removes the uid (which is not present) and notifies the listener with the
                // unchanged set. Uids already in the set pass the check, so restoring them on bind
                // is never blocked.
                if (isChecked && selectedUids.size() >= maxSelectCount && !selectedUids.contains(item.uid)) {
                    checkBox.setChecked(false);
                    ToastUtils.show(helper.itemView.getContext(), helper.itemView.getContext().getResources().getString(R.string.party_invite_max_count, Integer.valueOf(maxSelectCount)));
                    return;
                }

                if (isChecked) {
                    selectedUids.add(item.uid);
                } else {
                    selectedUids.remove(item.uid);
                }
                if (listener != null) {
                    listener.onSelectionChanged(selectedUids);
                }
            }
        });
        checkBox.setChecked(selectedUids.contains(item.uid));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the checkbox, so a row tap goes through the same limit
                // check as a direct tap.
                checkBox.performClick();
            }
        });
    }

    /**
     * Only empties the set. Visible checkboxes keep their state until their rows are bound again,
     * and the listener is not notified.
     */
    public void clearSelection() {
        selectedUids.clear();
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(Set<String> partyIds);
    }
}
