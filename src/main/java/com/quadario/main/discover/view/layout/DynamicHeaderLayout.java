/*
 * Renders the header of one feed post: avatar, nickname, post time and a "more" menu. bindData
 * stores the post and wires two taps. An avatar tap opens either a live room or the user's
 * personal center. A "more" tap opens a delete dialog for the poster or a super manager, and a
 * report dialog for anyone else. Deletion goes through DynamicDeleteApi, and each outcome is
 * passed to OnDynamicDeleteListener with the post id. When liveShow is set, the badge icons are
 * filled on bind, and attach or detach starts or stops a pulsing avatar animation. setLiveShow
 * must therefore come before bindData and before the view is attached for those parts to apply.
 */
package com.quadario.main.discover.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.discover.DynamicDeleteApi;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.DateUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.quadario.main.R;

public class DynamicHeaderLayout extends RelativeLayout {
    private SimpleDraweeView avatarView;
    private TextView vipNameText;
    private TextView nameText;
    private TextView timeText;
    private ImageView moreIcon;
    private LottieAnimationView beatLottie;
    /**
     * Created lazily on the first start and reused afterwards.
     */
    private ScaleAnimation beatAnimation;
    private OnDynamicDeleteListener deleteListener;
    /**
     * The last bound post. isSelfDynamic and onAttachedToWindow read it, so bindData must run
     * before either can be reached.
     */
    private DynamicListModel.DataBean.DynamicModel dynamic;
    /**
     * Read when the avatar is tapped and again on bind, attach and detach. Changing it does not
     * refresh views that are already bound.
     */
    private boolean liveShow = false;
    private ImageView mlFlagIcon;//魅力值标签
    private ImageView vipIcon;//vip标签

    public interface OnDynamicDeleteListener {
        void onDeleteResult(String dynamicId, boolean success);
    }

    public DynamicHeaderLayout(Context context) {
        super(context);
        initViews();
    }

    public DynamicHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.zj_libmain_layout_dynamic_header, this);
        nameText = findViewById(R.id.tv_dynamic_name);
        vipNameText = findViewById(R.id.tv_dynamic_vip_name);
        timeText = findViewById(R.id.tv_dynamic_time);
        avatarView = findViewById(R.id.iv_dynamic_icon);
        moreIcon = findViewById(R.id.iv_dynamic_more);
        beatLottie = findViewById(R.id.lottie_dynamic_beat);
        mlFlagIcon = findViewById(R.id.iv_ml_flag);
        vipIcon = findViewById(R.id.iv_vip);
    }

    public void bindData(final DynamicListModel.DataBean.DynamicModel model) {
        // The click listeners capture model itself, while isSelfDynamic reads the dynamic field.
        // After a rebind, both refer to the new post.
        dynamic = model;
        avatarView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // When UserResUtils.isMaleInt(playstatus) is true and liveShow is set, the tap
                // opens the live room with the uid, "" and "15". Otherwise it opens the personal
                // center.
                if (UserResUtils.isMaleInt(model.uinfo.playstatus) && liveShow) {
                    AppRouter.openLiveRoom(model.uid, "", "15");
                } else {
                    AppRouter.openPersonalCenter(model.uid);
                }
            }
        });
        moreIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Both checks read the current session user at tap time, so they follow login
                // changes made after binding.
                if (isSelfDynamic() || isSuperManager2()) {
                    showDeleteDialog(model.uid, model.id);
                } else {
                    showReportDialog(model.uid);
                }
            }
        });
        timeText.setText(DateUtils.formatTime(getContext(), model.addtime));
        if (model != null && model.uinfo != null) {
            ImageLoader.getInstance().display(avatarView, UserResUtils.getAvatarDefaultRes(model.uinfo.gender), R.dimen.dp_39, R.dimen.dp_39, model.uinfo.avatar);
            // If either flag is true, the nick goes into vipNameText and nameText is hidden.
            // Otherwise the reverse happens, so exactly one of the two text views is visible.
            boolean isSvip = UserResUtils.isMaleString(model.uinfo.svip);
            boolean isVip = UserResUtils.isMaleString(model.uinfo.vip);
            vipNameText.setVisibility(isSvip || isVip ? View.VISIBLE : View.GONE);
            nameText.setVisibility(isSvip || isVip ? View.GONE : View.VISIBLE);
            if (isSvip || isVip) {
                vipNameText.setText(model.uinfo.nick);
            } else {
                nameText.setText(model.uinfo.nick);
            }
            // Without liveShow, the charm and VIP badges are left as the layout or an earlier bind
            // set them.
            if (liveShow) {
                mlFlagIcon.setVisibility(UserResUtils.isMaleLevel(model.uinfo.ml) ? View.VISIBLE : View.GONE);//魅力值标签
                //vip标签
                int vipResId = 0;
                // vip is checked with isMaleCode and svip with isMaleString. vip wins when both
                // are true. When neither is true the id stays 0, which hides the icon and clears
                // its image.
                if (UserResUtils.isMaleCode(model.uinfo.vip)) {
                    vipResId = R.drawable.icon_page_vip;
                } else if (UserResUtils.isMaleString(model.uinfo.svip)) {
                    vipResId = R.drawable.icon_page_svip;
                }
                vipIcon.setVisibility(vipResId == 0 ? View.GONE : View.VISIBLE);
                vipIcon.setImageResource(vipResId);
            }
        }
    }

    //处理点击头像跳到直播间功能
    public void setLiveShow(boolean liveShow) {
        // Affects the next avatar tap right away. Badges and the beat animation only pick it up on
        // the next bindData or attach.
        this.liveShow = liveShow;
    }

    public void setDynamicDeleteListener(OnDynamicDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * The positive button checks ownership again at tap time. The poster's own post goes through
     * deleteDynamic, and a super manager's delete goes through deleteDynamicAsManager. If neither
     * holds any more, the dialog just closes.
     */
    private void showDeleteDialog(final String uid, final String dynamicId) {
        AlertDialogBuilder.ActionDialogBuilder builder = new AlertDialogBuilder.ActionDialogBuilder(getContext());
        builder.setTitle(R.string.delete_dynamic_title);
        builder.setPositiveButton(getResources().getString(R.string.delete_dynamic_msg), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isSelfDynamic()) {
                    deleteDynamic(dynamicId);
                } else if (isSuperManager2()) {
                    deleteDynamicAsManager(uid, dynamicId);
                }
                dialog.dismiss();
            }
        }, getResources().getColor(R.color.c_fe3303));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Deletes another user's post on the manager's behalf, passing both the author uid and the
     * post id. Success reports true. An error reports false and shows errMsg as a toast, or the
     * net_error string when errMsg is empty. The toast appears only when a delete listener is set.
     */
    private void deleteDynamicAsManager(String uid, final String dynamicId) {
        DynamicDeleteApi.getInstance().deleteDynamicByUser(null, uid, dynamicId,
                new ResultListener<BaseResponse>() {
                    @Override
                    public void onSuccess(String tag, BaseResponse response) {
                        if (deleteListener != null) {
                            deleteListener.onDeleteResult(dynamicId, true);
                        }
                    }

                    @Override
                    public void onError(String tag, String errCode, String errMsg) {
                        if (deleteListener != null) {
                            deleteListener.onDeleteResult(dynamicId, false);
                            ToastUtils.showToast(getContext(), TextUtils.isEmpty(errMsg) ? getContext().getString(R.string.net_error) : errMsg);
                        }
                    }
                });
    }

    /**
     * The poster's own delete sends only the post id. It reports results and errors the same way
     * as the manager path.
     */
    private void deleteDynamic(final String dynamicId) {
        DynamicDeleteApi.getInstance().deleteDynamic(null, dynamicId,
                new ResultListener<BaseResponse>() {
                    @Override
                    public void onSuccess(String tag, BaseResponse response) {
                        if (deleteListener != null) {
                            deleteListener.onDeleteResult(dynamicId, true);
                        }
                    }

                    @Override
                    public void onError(String tag, String errCode, String errMsg) {
                        if (deleteListener != null) {
                            deleteListener.onDeleteResult(dynamicId, false);
                            ToastUtils.showToast(getContext(), TextUtils.isEmpty(errMsg) ? getContext().getString(R.string.net_error) : errMsg);
                        }
                    }
                });
    }

    private boolean isSuperManager2() {
        // Reads the session's current UserInfo on every call, not a value cached at bind time.
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
        return userInfo.isSuperManager();
    }

    private boolean isSelfDynamic() {
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
        // Compares the bound post's uid with the session user's uid using String.equals.
        return dynamic.uid.equals(userInfo.uid);
    }

    /**
     * Offers a single report action that opens the report screen for the post's author.
     */
    private void showReportDialog(final String uid) {
        AlertDialogBuilder.ActionDialogBuilder builder = new AlertDialogBuilder.ActionDialogBuilder(getContext());
        builder.setPositiveButton(getResources().getString(R.string.report_user), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppRouter.openReportUser(uid);
                dialog.dismiss();
            }
        }, getResources().getColor(R.color.c_fe3303));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void startBeatAnimation(ImageView view) {
        if (beatAnimation == null) {
            // Scales from 1.0 down to 0.8 around the view's center. REVERSE with a repeat count of
            // -1 (infinite) makes it pulse: 800 ms down, then 800 ms back up, a 1.6 s cycle.
            beatAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            beatAnimation.setRepeatMode(Animation.REVERSE);
            beatAnimation.setRepeatCount(-1);
            beatAnimation.setDuration(800);
        }
        view.startAnimation(beatAnimation);
        // The Lottie overlay is shown and played alongside the scale pulse.
        beatLottie.setVisibility(VISIBLE);
        beatLottie.playAnimation();
    }

    private void stopBeatAnimation(ImageView view) {
        if (beatAnimation != null) {
            // Cancels the shared scale animation and hides the Lottie overlay. The view that runs
            // the pulse is not touched directly.
            beatAnimation.cancel();
        }
        if (beatLottie != null) {
            beatLottie.cancelAnimation();
            beatLottie.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without liveShow, nothing was started on attach, so there is nothing to stop.
        if (avatarView != null && liveShow) {
            stopBeatAnimation(avatarView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!liveShow) {
            return;
        }
        // Whether the avatar pulses or stays still is decided on every attach, from the bound
        // post's playstatus.
        if (UserResUtils.isMaleInt(dynamic.uinfo.playstatus)) {
            startBeatAnimation(avatarView);
        } else {
            stopBeatAnimation(avatarView);
        }
    }
}
