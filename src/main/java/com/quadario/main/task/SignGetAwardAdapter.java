/*
 * Binds one earned reward into a row: the name with its "×count" suffix, a description, and an
 * icon loaded through ImageLoader with zero width and height arguments.
 */
package com.quadario.main.task;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.main.R;

import java.util.List;

public class SignGetAwardAdapter extends BaseQuickAdapter<SignInfoModel.RewardItemInfo,
        BaseViewHolder> {

    private Context context;

    public SignGetAwardAdapter(Context context, int layoutResId, List<SignInfoModel.RewardItemInfo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInfoModel.RewardItemInfo item) {

        // For example, giftname "Rose" with num 3 shows "Rose ×3".
        helper.setText(R.id.signAwardAdapterTxtName, item.giftname + " ×" + item.num);
        helper.setText(R.id.signAwardAdapterTxtDesc, item.giftdesc);
        SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.signAwardAdapterIcon);
        ImageLoader.getInstance().load(imageView,0,0, item.icon);


    }
}
