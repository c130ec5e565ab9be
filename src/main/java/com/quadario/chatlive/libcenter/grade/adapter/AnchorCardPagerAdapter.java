/*
 * Feeds anchor-privilege cards to a ViewPager, one page per GradeCardItem added through addItem
 * before the adapter is attached. instantiateItem inflates a card, fills its texts and image, and
 * records its CardView at the same index, while destroyItem clears that slot again. A page
 * transformer reads those cards and the base elevation through CardPagerSource. The base elevation
 * is taken from the first card inflated.
 */
package com.quadario.chatlive.libcenter.grade.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.grade.model.GradeCardItem;
import com.quadario.chatlive.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：主播等级ViewPager Adapter
 */

public class AnchorCardPagerAdapter extends PagerAdapter implements CardPagerSource {

    private List<GradeCardItem> items = new ArrayList<>();
    /**
     * Kept the same length as items because addItem pushes a null placeholder, so getCardView
     * returns null for any page not currently instantiated.
     */
    private List<CardView> cardViews = new ArrayList<>();

    private float elevation;

    public void addItem(GradeCardItem item) {
        cardViews.add(null);
        items.add(item);
    }

    @Override
    public float getCardElevation() {
        return elevation;
    }

    @Override
    public CardView getCardView(int position) {
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.pl_libcenter_fragment_anchor_introduce, container, false);
        container.addView(view);
        bindItem(items.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // Zero means not yet captured; e.g. a first card elevation of 4 becomes the base, and
        // every card's maximum elevation is then set to 4 × 6 = 24.
        if (elevation == 0) {
            elevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(elevation * ELEVATION_SCALE);
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        cardViews.set(position, null);
    }

    private void bindItem(GradeCardItem item, View view) {
        TextView titletv = view.findViewById(R.id.tv_vip_card_title);
        TextView contentOnetv = view.findViewById(R.id.tv_vip_card_content_1);
        TextView contentTwotv = view.findViewById(R.id.tv_vip_card_content_2);
        ImageView imgiv = view.findViewById(R.id.iv_vip_card_image);

        titletv.setText(item.getTitle());
        contentOnetv.setText(item.getContentOne());
        contentTwotv.setText(item.getContentTwo());

        int[] size = DisplayUtils.getDrawableSize(UserSessionManager.getInstance().getContext(), item.getImageRes());

        int w;
        int h;
        // Scales the drawable's own size by screen width: a 100×80 drawable is laid out at 130×104
        // on a screen 1080 or wider, and at 85×68 below that.
        if (DisplayUtils.getScreenWidth(UserSessionManager.getInstance().getContext()) >= 1080) {
            w = (int) (size[0] * 1.3);
            h = (int) (size[1] * 1.3);
        } else {
            w = (int) (size[0] * 0.85);
            h = (int) (size[1] * 0.85);
        }

        // Copies the image's current params, sets pixel margins of 25 above and 20 below, then
        // applies the computed size and centering.
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(imgiv.getLayoutParams());
        mlp.setMargins(0, 25, 0, 20);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mlp);
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        imgiv.setLayoutParams(layoutParams);
        imgiv.setBackgroundResource(item.getImageRes());
    }


    /**
     * instantiateItem returns the inflated view itself as the page key, so an identity comparison
     * is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
