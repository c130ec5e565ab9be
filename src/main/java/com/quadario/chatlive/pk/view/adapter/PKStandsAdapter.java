/*
 * Binds rows of the PK end-of-match standings list. Each row gets a win, lose or tie flag, a
 * circular avatar and a nickname. Two footer views are shown or hidden according to the row's
 * position and the list size. It uses the base adapter's mContext for resources, so no Context is
 * passed in.
 */
package com.quadario.chatlive.pk.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.pk.PKStandsModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.GenderUtils;

import java.util.List;

/**
 * pk 结束列表
 */

public class PKStandsAdapter extends BaseQuickAdapter<PKStandsModel.Item,BaseViewHolder> {

    public PKStandsAdapter(int layoutResId, List<PKStandsModel.Item> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder holder, PKStandsModel.Item item) {

        // In this library, setGone(id, true) makes the view visible and false hides it. The bottom
        // text shows only when the last row sits at position 49, which means a list of exactly 50
        // items. Every path sets the visibility explicitly, so recycled views do not keep a footer
        // state from an earlier row.
        int k= holder.getLayoutPosition();
         if ((49 == k)&& k==(getItemCount()-1)){
            holder.setGone(R.id.pkStandsAdapterTxtBottom,true);
        }else {
             holder.setGone(R.id.pkStandsAdapterTxtBottom,false);

        }

        // The bottom line is shown only on the last row, and only when the list holds more than 10
        // items. For example, with 12 items row 11 shows the line, and with 8 items no row shows
        // it.
        if (k==(getItemCount()-1)){
            if (getItemCount()>10){
                holder.setGone(R.id.pkStandsBottomLine,true);
            }else {
                holder.setGone(R.id.pkStandsBottomLine,false);
            }
        }else {
            holder.setGone(R.id.pkStandsBottomLine,false);
        }

        // stat must parse as an integer. 0 means lose, 1 means win, and any other number falls
        // through to tie. Each branch sets both the label and the background together.
        if ((Integer.parseInt(item.stat))==0){
            holder.setText(R.id.pkStandsAdapterImgFlag,mContext.getResources().
                    getString(R.string.pk_lose));
            holder.setBackgroundRes(R.id.pkStandsAdapterImgFlag,R.drawable.icon_pk_stands_lose);
        }else  if((1== Integer.parseInt(item.stat))){
            holder.setText(R.id.pkStandsAdapterImgFlag,mContext.getResources().
                    getString(R.string.pk_win));
            holder.setBackgroundRes(R.id.pkStandsAdapterImgFlag,R.drawable.icon_pk_stands_win);
        }else {
            holder.setText(R.id.pkStandsAdapterImgFlag, mContext.getResources().
                    getString(R.string.pk_tie));
            holder.setBackgroundRes(R.id.pkStandsAdapterImgFlag,R.drawable.icon_pk_stands_tie);
        }

        bindAvatar(holder, item);

        holder.setText(R.id.pkStandsAdapterTxtName,item.nick);
    }

    /**
     * 绑定头像
     * @param holder
     * @param item
     */
    private void bindAvatar(BaseViewHolder holder, PKStandsModel.Item item) {
        // Builds the same circular, white-bordered hierarchy as the contribution list. The
        // placeholder is again based on the session user's gender. No tap handler is attached
        // here.
        SimpleDraweeView imgAvatar=holder.getView(R.id.pkStandsAdapterImgAvatar);
        GenericDraweeHierarchyBuilder fadingAnimationBuild=new GenericDraweeHierarchyBuilder(mContext.getResources()) // 设置圆形/圆角/头像边框
                .setPlaceholderImage(GenderUtils.getGenderAvatar(UserSessionManager.getInstance().getUserInfoLive().getValue().gender)) // 缺省占位图
                .setFailureImage(GenderUtils.getGenderAvatar(UserSessionManager.getInstance().getUserInfoLive().getValue().gender)) // 错误占位图
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true) // 圆角
                        .setBorder(mContext.getResources().getColor(R.color.white), 4)); // 设置边框
        GenericDraweeHierarchy fadingAnim=fadingAnimationBuild.build();
        imgAvatar.setHierarchy(fadingAnim);
        imgAvatar.setImageURI(item.avatar);
    }

}
