/*
 * Ad banner built on BannerView, with FriendBannerHolder pages. Looping and auto-turning are
 * enabled only when allowed and when there is more than one ad. bindAds must run once before
 * updateAds has any effect.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.quadario.chatlive.biz2.model.discover.AdBean;
import com.quadario.libgift.widget.banner.BannerView;
import com.quadario.libgift.widget.banner.holder.BannerAdapter;
import com.quadario.main.R;

import java.util.List;

public class FriendBannerView<T extends AdBean> extends BannerView<T> {
    /**
     * Auto-turn interval of 3000 ms. Each page scroll is animated over 500 ms.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000L;
    private static final int SCROLL_DURATION = 500;
    private BannerAdapter adapter;
    private boolean canLoop = false;

    public FriendBannerView(Context context) {
        this(context, null);
    }

    public FriendBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindAds(List<T> dataList, boolean canLoop) {
        // The adapter is created once and reused by later binds.
        if (adapter == null) {
            adapter = new BannerAdapter() {
                @Override
                public FriendBannerHolder createHolder() {
                    return newHolder();
                }

                public FriendBannerHolder newHolder() {
                    return new FriendBannerHolder();
                }
            };
        }
        this.canLoop = canLoop;
        // A list of zero or one ad never loops, whatever flag is passed.
        if (dataList.size() > 1) {
            setCanLoop(canLoop);
        } else {
            setCanLoop(false);
        }
        setPages(adapter,dataList);
        setPageIndicator(R.drawable.bg_ad_shape_point_selected, R.drawable.bg_ad_shape_point_normal);
        // Auto-turning starts only when looping is allowed and there are at least two ads.
        if (canLoop && dataList.size() > 1) {
            startTurning(AUTO_PLAY_INTERVAL);
            setSpeedScrollerDuration(SCROLL_DURATION);
        }
    }

    public void updateAds(List<T> dataList) {
        // Does nothing until bindAds has created the adapter.
        if(adapter != null){
            if (dataList.size() == 1 || dataList.size() == 0) {
                    //只有一项不适合轮播
                stopTurning();
                    bindAds(dataList,false);
            } else {
                    // Two or more ads: bindAds already starts turning. The next two calls set the
                    // same interval and scroll duration again.
                    bindAds(dataList,true);
                    startTurning(AUTO_PLAY_INTERVAL);
                    setSpeedScrollerDuration(SCROLL_DURATION);
            }
        }
    }

}
