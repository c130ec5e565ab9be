/*
 * Binds one comment per row: the author's avatar with a gender placeholder, the nick, the
 * formatted time, the emoji-rendered text and an optional translation line. The id set through
 * setReplyId decides whether a row shows its text plainly or with a "reply <nick>: " prefix.
 * Clicks on the avatar and reply icon, and long clicks on the content, are registered so they
 * reach the caller's child listeners.
 */
package com.quadario.main.discover.view.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.emoji.text.EmojiDataProvider;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.util.DateUtils;
import com.quadario.chatlive.util.SpanBuilder;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

/**
 * 评论列表
 */

public class DynamicCommentListAdapter extends BaseQuickAdapter<DynamicCommentListModel.DataBean.DynamicCommentModel,BaseViewHolder> {

    /**
     * Starts empty so the equals check in convert works before setReplyId is ever called.
     */
    private String replyId="";

    public DynamicCommentListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Comments whose replyid equals this value are drawn without the reply prefix. Rows already
     * bound keep their old form until they are bound again.
     */
    public void setReplyId(String replyId){
        this.replyId=replyId;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicCommentListModel.DataBean.DynamicCommentModel item) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_comment_user_icon);
        TextView tv_user_name = helper.getView(R.id.tv_comment_user_name);
        TextView tv_time = helper.getView(R.id.tv_comment_time);
        TextView tv_content = helper.getView(R.id.tv_comment_content);
        TextView tv_translate_content = helper.getView(R.id.tv_comment_translate_content);
        ImageLoader.getInstance().load(simpleDraweeView, UserResUtils.getAvatarDefaultRes(item.unifo.gender), R.dimen.dp_38, R.dimen.dp_38, item.unifo.avatar);
        tv_user_name.setText(item.unifo.nick);
        tv_time.setText(DateUtils.formatTime(mContext,item.addtime));
        if (item.translate) {
            // 翻译来的
            tv_translate_content.setText(item.translatetext);
        }
        else {
            // Holders are recycled, so the text is reset here to stop a previous row's translation
            // from staying in the view.
            tv_translate_content.setText("");
        }

        tv_translate_content.setVisibility(item.translate ? View.VISIBLE:View.GONE);

        SpannableString expString = EmojiDataProvider.toEmojiSpannable(mContext,item.text);
        // Empty text also skips the prefix, so a row never shows only "reply nick:". Example:
        // replyId "c1", item.replyid "c7" and text "hi" give "reply " + nick + ": hi" as three
        // 13sp spans, each with its own color resource.
        if(replyId.equals(item.replyid)||TextUtils.isEmpty(item.text)){
            tv_content.setText(expString);
        }else {
            tv_content.setText(SpanBuilder.create(mContext)
                    .append(mContext.getResources().getString(R.string.reply).concat(" "),
                            R.dimen.sp_13, R.color.c_ff838383, false)
                    .append(item.replyUinfo.nick.concat(": "), R.dimen.sp_13, R.color.c_363c5a, false)
                    .append(expString,R.dimen.sp_13, R.color.c_ff333333, false)
                    .build());
        }


        // Registering these ids routes the taps to the child-click and child-long-click listeners
        // that the caller sets on the adapter.
        helper.addOnClickListener(R.id.iv_comment_user_icon).
                addOnClickListener(R.id.iv_comment_replay).
                addOnLongClickListener(R.id.tv_comment_content);
    }
}
