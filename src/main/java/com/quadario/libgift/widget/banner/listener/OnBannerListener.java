package com.quadario.libgift.widget.banner.listener;

/**
 * A tap on a banner page, with the page's position in the data.
 */
public interface OnBannerListener {
    void onBannerClick(int position);
}
