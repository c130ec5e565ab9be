/*
 * Exposes a pager's card views, base elevation and page count; ELEVATION_SCALE multiplies that
 * base into each card's maximum elevation.
 */
package com.quadario.chatlive.libcenter.grade.adapter;

import androidx.cardview.widget.CardView;

/**
 * 描述：动态数据绑定CardView
 */

public interface CardPagerSource {

    int ELEVATION_SCALE = 6;

    float getCardElevation();

    CardView getCardView(int position);

    int getCount();
}
