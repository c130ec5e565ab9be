/*
 * Lists users who can be given one face pack, whose id is set at construction. Tapping a row opens
 * a confirm dialog. Confirming calls EmojiRepository.buyEmoji with the pack id and that user's
 * uid, then shows a success toast or the server's error message.
 */
package com.quadario.main.message.view.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.emoji.BuyEmojiModel;
import com.quadario.chatlive.biz2.emoji.EmojiRepository;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.quadario.main.R;

/**
 * 购买表情 搜索好友
 */
public class BuySearchAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    /**
     * Read when a row is tapped rather than when it is bound, so a change here affects later taps
     * on every row.
     */
    public String faceId;


    public BuySearchAdapter(String faceId) {
        super(R.layout.zj_libmain_contact_search_item);
        this.faceId = faceId;
    }

    @Override
    protected void convert(BaseViewHolder holder, User contact) {

        // The gender is turned into a string with "" + before the lookup; the same placeholder
        // covers both loading and failure.
        RequestOptions requestOptions = new RequestOptions().placeholder(GenderUtils.getAvatarPlaceholder("" + contact.getGender())).error(GenderUtils.getAvatarPlaceholder("" + contact.getGender())).dontAnimate();
        Glide.with(mContext).load(contact.getIcon()).apply(requestOptions).into((ImageView) holder.getView(R.id.contact_user_icon));

        holder.setText(R.id.contact_name, contact.getName());
        holder.setText(R.id.tv_contact_id, contact.getUid());

        // The listener on the whole row captures this bind's contact, so the uid always matches
        // the user currently shown in the row.
        holder.getView(R.id.search_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftDialog(faceId, contact.getUid());
            }
        });
    }

    /**
     * Both values are captured by the confirm button's listener and reach giveFace unchanged.
     */
    private void showGiftDialog(final String faceId, final String uid) {

        AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
        builder.setTitle(R.string.dialog_note);
        builder.setMessage(R.string.give_face_dialog_msg);
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消点击
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //确定点击
                dialog.dismiss();
                // The dialog is dismissed before the request starts, so the outcome arrives as a
                // toast with no dialog open.
                giveFace(faceId, uid);

            }
        });
        builder.create().show();
    }

    private void giveFace(String faceId, String uid) {

        // Same call BuyFaceAdapter uses for buying, with the uid filled in; here no error code
        // leads to a pay dialog, and every failure just shows its message.
        EmojiRepository.getInstance().buyEmoji(null, faceId, uid, new ResultListener<BuyEmojiModel>() {
            @Override
            public void onSuccess(String tag, BuyEmojiModel data) {
                ToastUtils.show(mContext, R.string.face_buy_success);
            }

            @Override
            public void onError(String tag, String errorCode, String message) {
                ToastUtils.show(mContext, message);
            }
        });


    }


}
