/*
 * Shows the top three PK ranking entries. Each row gets a rank frame image chosen by its layout
 * position, and its avatar is passed to the project's ImageLoader. The adapter is built without
 * data, which the caller supplies later through the base adapter.
 */
package com.quadario.chatlive.pk.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.im.pk.PkRankListTop3Bean;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.stream.R;

public class PkRankTop3Adapter extends BaseQuickAdapter<PkRankListTop3Bean.DataBean.RanklistBean,BaseViewHolder>{

    /**
     * Indexes 0 to 2 hold the frames for ranks 1 to 3. Only those positions have an icon, so the
     * list is expected to hold at most three rows.
     */
    private static int[] rankIcons = {R.drawable.icon_rank_top1,R.drawable.icon_rank_top2,R.drawable.icon_rank_top3};

    public PkRankTop3Adapter(int layoutResId){
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PkRankListTop3Bean.DataBean.RanklistBean item) {
        SimpleDraweeView ivAvatar = helper.getView(R.id.iv_avatar);
        ImageView ivRankBg = helper.getView(R.id.iv_rank_bg);

        ivRankBg.setImageResource(getRankIcon(helper.getLayoutPosition()));
        // Passes the default avatar drawable, the dp_38 dimension for both width and height, and
        // the row's avatar URL.
        ImageLoader.getInstance().display(ivAvatar,R.drawable.icon_default_avatar,R.dimen.dp_38,R.dimen.dp_38,item.uinfo.avatar);
    }

    private int getRankIcon(int position) {
        return rankIcons[position];
    }

}
