/*
 * Banner page holder for the friend banner. createView inflates the item layout, keeps only its
 * image view and returns that view as the page. bindView later loads the banner's img into that
 * stored view, so createView must run first on the same holder.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.libgift.widget.banner.holder.BannerHolder;
import com.quadario.main.R;

class FriendBannerHolder implements BannerHolder<FriendUserListModel.BannerBean> {
    SimpleDraweeView imageView;
    @Override
    public View createView(Context context) {
        imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.zj_libmain_item_friend_ad, null).findViewById(R.id.iv_friend_ad);
        return imageView;
    }

    @Override
    public void bindView(Context context, int position, FriendUserListModel.BannerBean data) {
        ImageLoader.getInstance().display(imageView, data.img, R.drawable.bg_default__friend_banner, R.drawable.default_dynamic_icon, 0, 0);
    }
}
