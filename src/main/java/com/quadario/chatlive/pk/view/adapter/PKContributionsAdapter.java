/*
 * Binds one row of the PK contribution ranking: a rank marker, a circular avatar, nickname, gender
 * icon, user and room level badges, and the score. BaseQuickAdapter calls convert for each row it
 * shows. convert picks the marker from the row's layout position, fills the text and badge views,
 * and hands the avatar to bindAvatar. bindAvatar also attaches a tap handler that passes the row's
 * item to the listener registered through setListener. The Context given at construction supplies
 * the resources for the score prefix, the hierarchy builder and the avatar border colour.
 */
package com.quadario.chatlive.pk.view.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.pk.PKContributionsModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.libres.BadgeRes;

import java.util.List;

/**
 * 描述:pk 贡献榜适配器
 */

public class PKContributionsAdapter extends BaseQuickAdapter<PKContributionsModel.Item,BaseViewHolder> {

    /**
     * Context kept from the constructor and used for every resource lookup in this adapter: the
     * score prefix string, the border colour and the Fresco hierarchy builder.
     */
    private Context context;
    /**
     * Receiver of avatar taps. onClick calls it directly, so it must be set through setListener
     * before the user can tap an avatar.
     */
    private ContributionClickListener listener;  //接口类型的变量引用

    public PKContributionsAdapter(Context context, int layoutResId, List<PKContributionsModel.Item> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * 实现这个方法，完成对数据和View的绑定
     * 泛型中的类型，就是第三个参数data数据的类型
     */
    @Override
    protected void convert(BaseViewHolder holder, PKContributionsModel.Item item) {

        // Positions 0, 1 and 2 get the first, second and third medal drawables with empty text.
        // Every later row gets its rank number as text instead. For example, position 4 shows "5"
        // with no background.
        if (0 == holder.getLayoutPosition()){
            holder.setBackgroundRes(R.id.pkContributionsAdapterImgFlag, R.drawable.icon_pk_contribution_one);
            holder.setText(R.id.pkContributionsAdapterImgFlag,"");

        }else if (1 == holder.getLayoutPosition()){
            holder.setBackgroundRes(R.id.pkContributionsAdapterImgFlag, R.drawable.icon_pk_contribution_two);
            holder.setText(R.id.pkContributionsAdapterImgFlag,"");
        }else if (2 == holder.getLayoutPosition()){
            holder.setBackgroundRes(R.id.pkContributionsAdapterImgFlag, R.drawable.icon_pk_contribution_three);
            holder.setText(R.id.pkContributionsAdapterImgFlag,"");
        }else {
            // Background 0 removes a medal left over when a recycled view previously held a
            // top-three row. For the same reason the top-three branches clear the text.
            holder.setBackgroundRes(R.id.pkContributionsAdapterImgFlag, 0);
            holder.setText(R.id.pkContributionsAdapterImgFlag,""+(holder.getLayoutPosition()+1));

        }

        bindAvatar(holder, item);

        holder.setText(R.id.pkContributionsAdapterTxtName,item.uinfo.nick);

        // Gender must be a decimal integer string, because parseInt throws otherwise. "1" selects
        // the male icon, and any other number selects the female icon.
        if (1 == Integer.parseInt(item.uinfo.gender)){
            holder.setImageResource(R.id.pkContributionsAdapterImgGender,R.drawable.page_male);
        }else {
            holder.setImageResource(R.id.pkContributionsAdapterImgGender,R.drawable.page_female);
        }

        // The level string is parsed to an int only to pick the badge drawable from BadgeRes. The
        // raw string is still what the badge text shows.
        int uLevelRes= BadgeRes.getUserLevelRes(Integer.parseInt(item.uinfo.level));
        holder.setBackgroundRes(R.id.pkContributionsAdapterLayoutULevel, uLevelRes);
        holder.setText(R.id.pkContributionsAdapterTxtULevel,item.uinfo.level);

        int vLevelRes=BadgeRes.getVLevelRes(Integer.parseInt(item.uinfo.roomlevel));
        holder.setBackgroundRes(R.id.pkContributionsAdapterLayoutSLevel, vLevelRes);
        holder.setText(R.id.pkContributionsAdapterTxtSLevel,item.uinfo.roomlevel);

        // The score is appended, without a separator, to the localized prefix string.
        holder.setText(R.id.pkContributionsAdapterTxtCount,context.getResources().getString(R.string.pk_contributions_money)+item.score);

    }

    /**
     * 绑定头像
     * @param holder
     * @param item
     */
    private void bindAvatar(BaseViewHolder holder, final PKContributionsModel.Item item) {
        // A new hierarchy is built on every bind: a circle with a white border of width 4. The
        // placeholder and failure images come from the gender of the session user held in
        // UserSessionManager, not from the row's item.
        SimpleDraweeView imgAvatar=holder.getView(R.id.pkContributionsAdapterImgAvatar);
        GenericDraweeHierarchyBuilder fadingAnimationBuild=new GenericDraweeHierarchyBuilder(context.getResources()) // 设置圆形/圆角/头像边框
                .setPlaceholderImage(GenderUtils.getGenderAvatar(UserSessionManager.getInstance().getUserInfoLive().getValue().gender)) // 缺省占位图
                .setFailureImage(GenderUtils.getGenderAvatar(UserSessionManager.getInstance().getUserInfoLive().getValue().gender)) // 错误占位图
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true) // 圆角
                        .setBorder(context.getResources().getColor(R.color.white), 4)); // 设置边框
        GenericDraweeHierarchy fadingAnim=fadingAnimationBuild.build();
        imgAvatar.setHierarchy(fadingAnim);
        imgAvatar.setImageURI(item.uinfo.avatar);
        // The listener is reattached on each bind and captures the final item, so a recycled
        // avatar view reports the row it currently shows.
        holder.getView(R.id.pkContributionsAdapterImgAvatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContributionClick(item);
            }
        });
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setListener(ContributionClickListener listener){
        this.listener=listener;
    }

    /**
     * 点击用户回调
     */
    public  interface ContributionClickListener{
        /**
         * Receives the item of the row whose avatar was tapped.
         */
        void onContributionClick(PKContributionsModel.Item item);
    }
}
