package com.quadario.libgift.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * One page of a BannerView: builds the page's view once, then binds the page's data into it.
 */
public interface BannerHolder<T> {
    View createView(Context context);

    void bindView(Context context, int position, T data);
}
