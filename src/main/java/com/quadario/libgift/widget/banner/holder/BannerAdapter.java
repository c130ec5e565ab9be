package com.quadario.libgift.widget.banner.holder;

/**
 * Makes the holder of each page of a BannerView.
 */
public interface BannerAdapter<Holder> {
    Holder createHolder();
}
