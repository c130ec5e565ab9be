/*
 * Shows the local user's avatar beside another user's, whose id, avatar, name and gender arrive as
 * intent extras built by start. The other user's avatar, blurred, fills the background, and each
 * avatar sits in an oval frame chosen by gender. Two view animations move the frames while an
 * animator set pops in a heart after a short delay. The chat button opens a conversation with that
 * user and closes the screen, the continue text only closes it, and onDestroy cancels any
 * animation still running.
 */
package com.quadario.main.encounter.view.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.image.ImageLoader2;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libres.UserResUtils;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class EncounterMatchActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {
    /**
     * Shared by both frame animations and the heart set; the heart set also waits START_DELAY
     * before it runs.
     */
    private static final long ANIMATION_DURATION = 1200;
    private static final long START_DELAY = 400;
    /**
     * Intent extra keys written by start and read in onCreate.
     */
    public static final String ARG_ID = "arg_id";
    public static final String ARG_AVATAR = "arg_avatar";
    public static final String ARG_NAME = "arg_name";
    public static final String ARG_GENDER = "arg_gender";

    private SimpleDraweeView ivBg;
    private View flLocal;
    private SimpleDraweeView ivLocalAvatar;

    private View flRemote;
    private SimpleDraweeView ivRemoteAvatar;

    private Button btnToChat;

    private TextView tvContinue;

    private ImageView ivLove;
    private String remoteAvatar;
    private String remoteGender;

    private Animation localAnim;

    private Animation remoteAnim;

    private AnimatorSet loveAnimatorSet;

    private String targetId;
    private String targetName;

    public static void start(Context context, String id, String avatar, String name, String gender) {
        Intent intent = new Intent(context, EncounterMatchActivity.class);
        intent.putExtra(ARG_ID, id);
        intent.putExtra(ARG_AVATAR, avatar);
        intent.putExtra(ARG_NAME, name);
        intent.putExtra(ARG_GENDER, gender);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_encounter_match);
        // The other user's details come only from these extras; a missing extra reads as null.
        remoteAvatar = getIntent().getStringExtra(ARG_AVATAR);
        remoteGender = getIntent().getStringExtra(ARG_GENDER);
        targetId = getIntent().getStringExtra(ARG_ID);
        targetName = getIntent().getStringExtra(ARG_NAME);

        ivBg = findViewById(R.id.iv_bg);
        flLocal = findViewById(R.id.fl_local);
        flRemote = findViewById(R.id.fl_remote);
        ivLocalAvatar = findViewById(R.id.iv_local_avatar);
        ivRemoteAvatar = findViewById(R.id.iv_remote_avatar);
        btnToChat = findViewById(R.id.btn_to_chat);
        tvContinue = findViewById(R.id.tv_continue);
        ivLove = findViewById(R.id.iv_love);
        btnToChat.setOnClickListener(this);
        tvContinue.setOnClickListener(this);


        // The background is the other user's avatar, blurred with radius 25 and sampling 20.
        loadBlurredAvatar(ivBg, remoteAvatar, 25, 20);
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
        // Gender "1" gets the white oval and any other value, null included, gets the pink one;
        // the remote frame follows the same rule.
        flLocal.setBackgroundResource("1".equals(userInfo.gender) ? R.drawable.bg_ovel_white_shape : R.drawable.bg_ovel_pink_shape);

        flRemote.setBackgroundResource("1".equals(remoteGender) ? R.drawable.bg_ovel_white_shape : R.drawable.bg_ovel_pink_shape);

        // Both avatars load at the dp_130 size with a placeholder picked by gender.
        ImageLoader.getInstance().loadImage(ivLocalAvatar, UserResUtils.getAvatarPlaceholder(userInfo.gender), R.dimen.dp_130, R.dimen.dp_130, userInfo.avatar);
        ImageLoader.getInstance().loadImage(ivRemoteAvatar, UserResUtils.getAvatarPlaceholder(remoteGender), R.dimen.dp_130, R.dimen.dp_130, remoteAvatar);
        localAnim = AnimationUtils.loadAnimation(this, R.anim.encounter_match_local);
        // The fixed duration replaces whatever the animation resources set, so both frames move
        // together.
        localAnim.setDuration(ANIMATION_DURATION);
        flLocal.startAnimation(localAnim);
        remoteAnim = AnimationUtils.loadAnimation(this, R.anim.encounter_match_remote);
        remoteAnim.setDuration(ANIMATION_DURATION);
        flRemote.startAnimation(remoteAnim);

        // The heart scales from 0 past 1.5 back to 1 on both axes while fading from full to 0.2
        // alpha, all over 1200 ms, starting 400 ms late.
        ObjectAnimator loveSX = ObjectAnimator.ofFloat(ivLove, "scaleX", 0, 1.5f, 1.f);
        ObjectAnimator loveSy = ObjectAnimator.ofFloat(ivLove, "scaleY", 0, 1.5f, 1.f);
        ObjectAnimator bgA = ObjectAnimator.ofFloat(ivLove, "alpha", 1.f, .2f);
        loveAnimatorSet = new AnimatorSet();
        loveAnimatorSet.play(loveSX).with(loveSy).with(bgA);
        loveAnimatorSet.setDuration(ANIMATION_DURATION);
        loveAnimatorSet.setStartDelay(START_DELAY);
        loveAnimatorSet.start();
        // The heart is made visible after the same 400 ms delay, when its scale animation starts
        // from 0.
        ivLove.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivLove.setVisibility(View.VISIBLE);
            }
        }, START_DELAY);
    }

    /**
     * A loading exception is only printed, and the background stays unloaded.
     */
    public static void loadBlurredAvatar(SimpleDraweeView ivBg, String avatar, int blurRadius, int sampling) {
        try {
            // Center-crops first, then blurs the cropped image.
            ImageLoader2.with(ivBg).load(avatar).transform(new Transformation[]{new CenterCrop(), new BlurTransformation(blurRadius, sampling)}).into(ivBg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each animation still running is cancelled and its reference dropped, so the animations
        // stop with the screen.
        if (null != localAnim) {
            localAnim.cancel();
            localAnim = null;
        }
        if (null != remoteAnim) {
            remoteAnim.cancel();
            remoteAnim = null;
        }
        if (null != loveAnimatorSet) {
            loveAnimatorSet.cancel();
            loveAnimatorSet = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_to_chat) {
            // Opens the chat with the other user and closes this screen, so going back from the
            // chat does not return here.
            AppRouter.openChatMessage(targetId, targetName, remoteAvatar, remoteGender, 0);
            finish();
        } else if (id == R.id.tv_continue) {
            finish();
        }
    }
}
