/*
 * Wraps a banner view that fills this frame and keeps the list last bound to it. A click position
 * reported by the banner is mapped back to an ad, whose action and value go to ActionDispatcher.
 * setBannerItems both stores the list and rebinds the banner.
 */
package com.quadario.main.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.data.action.ActionDispatcher;
import com.quadario.libgift.widget.banner.listener.OnBannerListener;
import com.quadario.main.discover.view.layout.FriendBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner block of the recommended feed: its ads turn by themselves when there are several; a
 * tap runs the ad's action.
 */
public class RecommendAdItemLayout extends FrameLayout {

    private final FriendBannerView<FriendUserListModel.BannerBean> bannerView;
    /**
     * Never null: setBannerItems replaces null with an empty list, and the click handler indexes
     * into this field.
     */
    private List<FriendUserListModel.BannerBean> items = new ArrayList<>();

    public RecommendAdItemLayout(Context context) {
        this(context, null);
    }

    public RecommendAdItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendAdItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bannerView = new FriendBannerView<>(context);
        addView(bannerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void onBannerClick(int position) {
                // Positions outside the current list are ignored, for example after the list was
                // replaced by a shorter one.
                if (position >= 0 && position < items.size()) {
                    FriendUserListModel.BannerBean item = items.get(position);
                    ActionDispatcher.dispatch(getContext(), item.act, item.actVal);
                }
            }
        });
    }

    public void setBannerItems(List<FriendUserListModel.BannerBean> items) {
        this.items = items == null ? new ArrayList<FriendUserListModel.BannerBean>() : items;
        // The second argument is true only for two or more ads; a list of one, or none, gives
        // false.
        bannerView.bindAds(this.items, this.items.size() > 1);
    }
}
