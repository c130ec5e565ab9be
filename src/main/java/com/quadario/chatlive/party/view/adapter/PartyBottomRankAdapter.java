/*
 * Shows top-ranked party members as round avatars taken from each rank entry's uinfo, using a
 * default image for the member's gender when the avatar is empty. Glide loads are scoped to the
 * activity given to the constructor.
 */
package com.quadario.chatlive.party.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.party.PartyRankTop3ListBean;
import com.quadario.chatlive.stream.R;
import com.quadario.libres.UserResUtils;

public class PartyBottomRankAdapter extends BaseQuickAdapter<PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean, BaseViewHolder> {

    private FragmentActivity activity;

    public PartyBottomRankAdapter(FragmentActivity activity) {
        super(R.layout.pl_live_item_party_bottom_rank);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean item) {
        ImageView img_avatar = helper.getView(R.id.iv_rank_avatar);

        // item.uinfo must be non-null; an empty or null avatar falls back to the default drawable
        // for uinfo.gender, which is loaded by resource id.
        if (TextUtils.isEmpty(item.uinfo.avatar)) {
            Glide.with(activity).load(Integer.valueOf(UserResUtils.getDefaultAvatar(item.uinfo.gender)))
                    .apply(new RequestOptions().dontAnimate().circleCrop())
                    .into(img_avatar);
        } else {
            // Uses the same circle crop and no-animation options as the fallback, so both kinds of
            // row look alike.
            Glide.with(activity).load(item.uinfo.avatar)
                    .apply(new RequestOptions().dontAnimate().circleCrop())
                    .into(img_avatar);
        }

    }
}
