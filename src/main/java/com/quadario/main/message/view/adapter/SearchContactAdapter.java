/*
 * Binds each searched User to a contact row with avatar, name and uid, and opens a chat with that
 * user when the row is tapped.
 */
package com.quadario.main.message.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.main.R;

public class SearchContactAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    /**
     * 构造方法
     */
    public SearchContactAdapter() {
        super(R.layout.zj_libmain_contact_search_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final User user) {
        RequestOptions options = new RequestOptions();
        // The gender drawable is both the placeholder and the error image, so a missing or failed
        // avatar still shows a gender icon. dontAnimate stops Glide from fading the image in.
        // Gender is made into a String by concatenation before it goes to getGenderDrawable.
        options.placeholder(GenderUtils.getGenderDrawable(user.getGender() + "")).error(GenderUtils.getGenderDrawable(user.getGender() + "")).dontAnimate();
        Glide.with(mContext).load(user.getIcon()).apply(options).into((ImageView) helper.getView(R.id.contact_user_icon));
        helper.setText(R.id.contact_name, user.getName());
        helper.setText(R.id.tv_contact_id, user.getUid());
        // A new listener is set on every bind and captures the user bound at that moment, so a
        // recycled row never opens the previous user's chat.
        helper.getView(R.id.search_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openChatMessage(user.getUid(), user.getName(), user.getIcon(), user.getGender(), user.getML());
            }
        });
    }
}
