/*
 * Provides VIP introduction cards to a ViewPager and exposes each page's CardView and base
 * elevation through CardPagerSource. Cards are appended with addCard before display. cardInfos and
 * cardViews always have the same length: a view slot is filled when the pager creates that page
 * and set back to null when it is destroyed.
 */
package com.quadario.chatlive.libcenter.vip.adapter;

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
import com.quadario.chatlive.libcenter.grade.adapter.CardPagerSource;
import com.quadario.chatlive.libcenter.grade.model.GradeCardItem;
import com.quadario.chatlive.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class VipCardPagerAdapter extends PagerAdapter implements CardPagerSource {

    private List<GradeCardItem> cardInfos = new ArrayList<>();
    private List<CardView> cardViews = new ArrayList<>();
    private float cardElevation; // 阴影大小

    public void addCard(GradeCardItem data) {
        // The null placeholder keeps both lists the same length, so set(position) in
        // instantiateItem stays in range; getCardView returns null for pages not currently
        // created.
        cardViews.add(null);
        cardInfos.add(data);
    }

    @Override
    public float getCardElevation() {
        return cardElevation;
    }

    @Override
    public CardView getCardView(int position) {
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return cardInfos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.pl_libcenter_fragment_vip_introduce, container, false);

        container.addView(view);

        GradeCardItem item = cardInfos.get(position);
        bindCardContent(item, view);

        CardView cardView = view.findViewById(R.id.cardView);

        // The base elevation is read once, from the first inflated card's layout. Max elevation is
        // then set to six times that, e.g. 2f gives 12f, so the card reserves shadow space for
        // elevations up to that value.
        if (cardElevation == 0)
            cardElevation = cardView.getCardElevation();

        cardView.setMaxCardElevation(cardElevation * 6.0F);

        cardViews.set(position, cardView);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        cardViews.set(position, null);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their inflated root view, which instantiateItem returns.
        return view == object;
    }

    private void bindCardContent(GradeCardItem item, View view) {
        TextView tvVipCardTitle = view.findViewById(R.id.tv_vip_card_title);
        TextView tvVipCardContent1 = view.findViewById(R.id.tv_vip_card_content_1);
        TextView tvVipCardContent2 = view.findViewById(R.id.tv_vip_card_content_2);
        ImageView ivVipCardImage = view.findViewById(R.id.iv_vip_card_image);

        tvVipCardTitle.setText(item.getTitle());
        tvVipCardContent1.setText(item.getContentOne());
        tvVipCardContent2.setText(item.getContentTwo());

        int[] bounds = DisplayUtils.getDrawableSize(UserSessionManager.getInstance().getContext(), item.getImageRes());
        int width = DisplayUtils.getScreenWidth(UserSessionManager.getInstance().getContext());
        // The image scale is 0.85 for screens under 1080 px wide and 1.3 for wider ones. For
        // example, a 200x100 drawable becomes 170x85 at 720 px and 260x130 at 1080 px; the int
        // casts truncate.
        double ratio = 0.85;
        if (width >= 1080) {
           //图片变大
            ratio = 1.3;
        }
        int intrinsicWidth = (int) (bounds[0] * ratio);
        int intrinsicHeight = (int) (bounds[1] * ratio);

        // Existing margins are copied into LinearLayout params so gravity can be set; the margins
        // set next are raw pixels, not dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ivVipCardImage.getLayoutParams()));
        //图片距离上下的距离
        layoutParams.setMargins(0, 25, 0, 20);
        layoutParams.width = intrinsicWidth;
        layoutParams.height = intrinsicHeight;
        layoutParams.gravity = Gravity.CENTER;

        ivVipCardImage.setLayoutParams(layoutParams);
        // The image is drawn as the background, so it stretches to the scaled width and height set
        // above.
        ivVipCardImage.setBackgroundResource(item.getImageRes());
    }
}
