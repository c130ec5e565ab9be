/*
 * Renders system message rows: a title, a content line built from typed content items, a formatted
 * send time and an optional row action. Items of type "text" are appended in order as styled
 * spans, and become clickable when they carry their own action. When the message itself has act
 * and act_val, the whole row becomes clickable. Both kinds of action go through ActionDispatcher
 * with the matching act and act_val.
 */
package com.quadario.main.message.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.chat.SystemListModel;
import com.quadario.chatlive.data.action.ActionDispatcher;
import com.quadario.chatlive.util.DateUtils;
import com.quadario.libuikit.widget.ColorClickSpan;
import com.quadario.main.R;

public class SystemAdapter extends BaseQuickAdapter<SystemListModel.DataBean.ItemsBean, BaseViewHolder> {

    public SystemAdapter() {
        super(R.layout.zj_libmain_adapter_system_item_message);
    }

    /**
     * Appends text to builder as one span and returns that same builder. With a listener, the text
     * becomes a ColorClickSpan colored by color, or by c_ff2f2f when color is empty. Without a
     * listener, the text is colored only when color is non-empty and is otherwise appended plain.
     * color is parsed by Color.parseColor, for example "#333333".
     */
    public static SpannableStringBuilder appendText(Context context, SpannableStringBuilder builder, String text, String color, final ColorClickSpan.SpanClickListener spanClickListener) {
        SpannableString spannableString = new SpannableString(text);
        if (spanClickListener != null) {
            int colorInt = TextUtils.isEmpty(color) ?
                    context.getResources().getColor(R.color.c_ff2f2f) : Color.parseColor(color);
            spannableString.setSpan(new ColorClickSpan(colorInt, spanClickListener),
                    0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            if (!TextUtils.isEmpty(color))
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(spannableString);
        return builder;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SystemListModel.DataBean.ItemsBean dataBean) {
        helper.setText(R.id.tv_title, dataBean.title);
        // 内容处理
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (dataBean.content != null && dataBean.content.size() > 0) {
            // Items whose type is not "text" are skipped and add nothing. A null or empty content
            // list leaves tv_content blank.
            for (final SystemListModel.BaseItemsBean item : dataBean.content) {
                if ("text".equals(item.type)) {
                    // act 有点击事件
                    if (!TextUtils.isEmpty(item.act) && !TextUtils.isEmpty(item.act_val)) {
                        // Both act and act_val must be non-empty for a clickable span. If either
                        // is missing, the item falls back to colored or plain text through the
                        // branch below.
                        builder = appendText(mContext, builder, item.val, item.color, new ColorClickSpan.SpanClickListener() {
                            @Override
                            public void onSpanClick(ColorClickSpan colorClickSpan) {
                                ActionDispatcher.dispatch(mContext, item.act, item.act_val);
                            }
                        });
                    } else {
                        builder = appendText(mContext, builder, item.val, item.color, null);
                    }
                }
            }
        }
        helper.setText(R.id.tv_content, builder);

        // sendtime is parsed as a number of seconds and scaled to milliseconds before formatting;
        // for example, "60" becomes 60000.
        helper.setText(R.id.tv_date, DateUtils.formatTime(Long.valueOf(dataBean.sendtime) * 1000));

        // 配置了 act 和 act_val 时显示按钮，点击消息执行对应动作
        View view = helper.getView(R.id.tv_click);
        if (!TextUtils.isEmpty(dataBean.act) && !TextUtils.isEmpty(dataBean.act_val)) {
            view.setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_chat_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionDispatcher.dispatch(mContext, dataBean.act, dataBean.act_val);
                }
            });
        } else {
            // Listeners are cleared because row views are recycled. Without this, a row earlier
            // bound to a message with an action would keep running that action.
            view.setVisibility(View.GONE);
            view.setOnClickListener(null);
            helper.getView(R.id.rl_chat_message).setOnClickListener(null);
        }
    }
}
