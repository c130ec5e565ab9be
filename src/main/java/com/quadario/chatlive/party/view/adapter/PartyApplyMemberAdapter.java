/*
 * Shows each applying user as a round avatar, falling back to a default image for the user's
 * gender when no avatar URL is given. Glide requests are scoped to the activity passed to the
 * constructor.
 */
package com.quadario.chatlive.party.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.stream.R;
import com.quadario.libres.UserResUtils;

public class PartyApplyMemberAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    private FragmentActivity activity;

    public PartyApplyMemberAdapter(FragmentActivity activity) {
        super(R.layout.pl_live_item_party_apply);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        ImageView img_avatar = helper.getView(R.id.iv_avatar);

        // An empty or null avatar loads the drawable id from UserResUtils for the user's gender,
        // boxed so that Glide treats it as a resource instead of a URL.
        if (TextUtils.isEmpty(item.avatar)) {
            // dontAnimate skips Glide's transition, so a recycled row changes images without a
            // fade.
            Glide.with(activity).load(Integer.valueOf(UserResUtils.getDefaultAvatar(item.gender)))
                    .apply(new RequestOptions().dontAnimate().circleCrop())
                    .into(img_avatar);
        } else {
            Glide.with(activity).load(item.avatar)
                    .apply(new RequestOptions().dontAnimate().circleCrop())
                    .into(img_avatar);
        }

    }
}
