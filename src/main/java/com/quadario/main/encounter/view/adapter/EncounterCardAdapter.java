/*
 * Feeds a swipeable card stack with encounter profiles. Each bind fills one card with an
 * EncounterBean's cover, name, age, country, gender icon and signature, and sets the layout
 * direction from the session language. The bottom bar and the super-like icon report taps through
 * the same OnCardClickListener, passing the card position and the tapped view, so the listener
 * tells them apart by view. The list and the cover view come from the constructor or setData and
 * are read on every bind.
 */
package com.quadario.main.encounter.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadario.chatlive.biz2.model.encounter.EncounterModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.main.R;
import com.quadario.main.encounter.view.layout.EncounterCardsCoverItem;
import com.huxq17.swipecardsview.BaseCardAdapter;

import java.util.List;

public class EncounterCardAdapter extends BaseCardAdapter {

    private List<EncounterModel.EncounterBean> items;
    private Context context;
    private OnCardClickListener listener;
    /**
     * Passed unchanged to every card's bindCover, which decides how it is used.
     */
    private View coverView;

    public EncounterCardAdapter(Context context, List<EncounterModel.EncounterBean> encounterBeans, View coverView) {
        this.context = context;
        this.items = encounterBeans;
        this.coverView = coverView;
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps only the list and the cover view; nothing here triggers a rebind of cards already on
     * screen.
     */
    public void setData(List<EncounterModel.EncounterBean> encounterBeans, View coverView) {
        this.items = encounterBeans;
        this.coverView = coverView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getCardLayoutId() {
        return R.layout.zj_libmain_layout_item_encountercard2;
    }

    @Override
    public int getVisibleCardCount() {
        // Number of cards the stack shows at once, whatever the list size.
        return 3;
    }

    @Override
    public void onBindData(int position, View convertView) {
        // A null or empty list leaves the reused view as it was, still showing its last content.
        if (items == null || items.size() == 0) {
            return;
        }

        // A new holder is built on every bind and stored as the tag. The tag is never read back
        // here, so every bind repeats the view lookups.
        final CardViewHolder holder = new CardViewHolder();
        holder.itemView = convertView.findViewById(R.id.encounter_item);
        holder.nameView = convertView.findViewById(R.id.card_name);
        holder.genderView = convertView.findViewById(R.id.card_gender);
        holder.ageView = convertView.findViewById(R.id.card_age);
        holder.countryView = convertView.findViewById(R.id.card_country);
        holder.signView = convertView.findViewById(R.id.card_des);
        holder.superLikeView = convertView.findViewById(R.id.iv_super_like);
        holder.bottomLayout = convertView.findViewById(R.id.rl_encounter_bottom);
        holder.cardLayout = convertView.findViewById(R.id.rl_card_layout);
        convertView.setTag(holder);

        EncounterModel.EncounterBean data = items.get(position);
        holder.itemView.bindCover(data, coverView);
        holder.nameView.setText(data.nick);
        holder.ageView.setText(String.valueOf(data.age));
        holder.countryView.setText(data.country);
        // Any gender other than GENDER_MALE, including an unknown value, gets the female icon.
        holder.genderView.setBackgroundResource(data.gender.equals(EncounterModel.EncounterBean.GENDER_MALE) ? R.drawable.icon_male : R.drawable.icon_female);
        holder.signView.setText(data.sign);

        // position is captured at bind time, so a reused card reports the position of its most
        // recent bind.
        holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(position, v);
                }
            }
        });
        holder.superLikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(position, v);
                }
            }
        });

        // Arabic is laid out right to left
        if (((String) UserSessionManager.getInstance().getRepository().getLanguage().getValue()).equals("ar")) {
            holder.bottomLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            holder.cardLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            // Other languages set LTR explicitly, because a reused card may still carry RTL from
            // an earlier bind.
            holder.bottomLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            holder.cardLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    class CardViewHolder {
        EncounterCardsCoverItem itemView;
        TextView nameView;
        TextView genderView;
        TextView ageView;
        TextView countryView;
        TextView signView;
        ImageView superLikeView;
        ViewGroup bottomLayout;
        ViewGroup cardLayout;
    }

    public interface OnCardClickListener {
        void onCardClick(int position, View view);
    }

}
