/*
 * Shows the summary screen after a call ends. onCreate reads the friend and call details from
 * Intent extras, fills the views, and then observes two ViewModels. The call-detail result
 * replaces the duration and amount text, and the follow result updates the follow button or shows
 * the server's error message. The detail request is issued last, after both observers are
 * registered. The consume/income label and the follow button depend on the current user's and the
 * friend's ml flags. A recharge prompt opens immediately when the showRecharge extra is true.
 */
package com.quadario.chatlive.libvideocall.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.login.MInfo;
import com.quadario.chatlive.biz2.model.videocall.CallDetailModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.viewmodel.CallDetailViewModel;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;

import java.text.DecimalFormat;

/**
 * 通话结束页
 */
@Route(path = "/videocall/activity/video_end_activity")
public class CallEndActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra keys; the launching code must use these same strings.
     */
    private final String keyChannelId = "channelId";
    private final String keyFriendId = "friendId";
    private final String keyFriendName = "friendName";
    private final String keyFriendGender = "friendGender";
    private final String keyTime = "time";
    private final String keyFriendIcon = "friendIcon";
    private final String keyFriendIsMl = "friendIsML";
    private final String keyIsFollow = "isFollow";
    private final String keyShowRecharge = "showRecharge";

    private SimpleDraweeView avatar;
    private SimpleDraweeView circleAvatar;
    private ImageView genderIcon;
    private ImageView ivFollow;
    private TextView tvCountType;
    private TextView nameText;
    private TextView timeText;
    private TextView moneyText;
    private ImageView typeIcon;
    private LinearLayout llFollow;
    private TextView followText;
    private Button btnCertain;
    private CallDetailViewModel callDetailViewModel;
    private VideoCallViewModel videoCallViewModel;
    private DecimalFormat decimalFormat;

    /**
     * parseIntent overwrites these defaults, and getStringExtra returns null for a missing extra,
     * so any of them can be null afterwards.
     */
    private String channelId = "";
    private String friendId = "";
    private String friendName = "";
    private String friendGender = "";
    private String friendIcon = "";
    private String time = "";
    private boolean friendIsMl = false;
    private boolean isFollowed = false;
    private boolean showRecharge = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_end);
        // parseIntent must run before initViews, because initViews reads friendIcon, friendGender,
        // friendName, time, isFollowed and showRecharge.
        parseIntent();
        initViews();

        // The ViewModels are obtained only after initViews, which does not use them.
        callDetailViewModel = obtainCallDetailViewModel();

        callDetailViewModel.detailLiveData.observe(this, new Observer<CallDetailModel>() {
            @Override
            public void onChanged(@Nullable CallDetailModel callDetailModel) {
                onCallDetailChanged(callDetailModel);
            }

            public void onCallDetailChanged(CallDetailModel model) {
                // The detail is applied only when errCode is 0 and data is present. Otherwise the
                // duration from the time extra stays on screen and the amount is left as the
                // layout set it.
                if (model.errCode == 0 && model.data != null) {
                    // The server time is treated as seconds; for example 125 becomes "02:05".
                    timeText.setText(formatDuration(model.data.time));
                    moneyText.setText(model.data.amount);
                }
            }
        });

        videoCallViewModel = obtainVideoCallViewModel();

        videoCallViewModel.followResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(@Nullable FollowResponseModel response) {
                onFollowResult(response);
            }

            public void onFollowResult(FollowResponseModel response) {
                // A false result shows the server's errMsg instead of changing the button.
                if (response.data) {
                    setFollowed(true);
                    ToastUtils.show(CallEndActivity.this, getString(R.string.follow_success_toast));
                } else {
                    ToastUtils.show(CallEndActivity.this, response.errMsg);
                }
            }
        });

        // The detail is requested after both observers exist, so its result is always observed.
        callDetailViewModel.loadDetail(channelId);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        friendId = intent.getStringExtra(keyFriendId);
        channelId = intent.getStringExtra(keyChannelId);
        friendName = intent.getStringExtra(keyFriendName);
        friendGender = intent.getStringExtra(keyFriendGender);
        friendIsMl = intent.getBooleanExtra(keyFriendIsMl, false);
        time = intent.getStringExtra(keyTime);
        friendIcon = intent.getStringExtra(keyFriendIcon);
        isFollowed = intent.getBooleanExtra(keyIsFollow, false);
        showRecharge = intent.getBooleanExtra(keyShowRecharge, false);
    }

    private void initViews() {
        avatar = findViewById(R.id.iv_avatar);
        circleAvatar = findViewById(R.id.iv_circle_avatar);
        nameText = findViewById(R.id.tv_name);
        genderIcon = findViewById(R.id.iv_gender);

        llFollow = findViewById(R.id.ll_follow);
        ivFollow = findViewById(R.id.iv_follow);
        followText = findViewById(R.id.tv_follow);

        timeText = findViewById(R.id.tv_time);
        moneyText = findViewById(R.id.tv_money);
        typeIcon = findViewById(R.id.iv_type);
        tvCountType = findViewById(R.id.tv_count_type);
        btnCertain = findViewById(R.id.btn_certain);

        llFollow.setOnClickListener(this);
        btnCertain.setOnClickListener(this);

        ImageLoader.getInstance().load(
            avatar,
            friendIcon,
            getDefaultAvatar(friendGender),
            getDefaultAvatar(friendGender),
            0,
            0);

        ImageLoader.getInstance().load(
                circleAvatar,
                getDefaultAvatar(friendGender),
                R.dimen.dp_82,
                R.dimen.dp_82,
                friendIcon);

        nameText.setText(friendName);
        timeText.setText(time);
        // Only "1" selects the male icon; any other value, including null, selects the female one.
        genderIcon.setImageResource("1".equals(friendGender) ? R.drawable.page_male: R.drawable.page_female);

        // The current user's info comes from the session LiveData's current value.
        MInfo minfo = UserSessionManager.getInstance().getMyInfoLive().getValue();

        // There are three outcomes. Both users ml: consume label, gold icon, follow shown. Current
        // user ml and friend not: income label, diamond icon, follow hidden. Current user not ml:
        // consume label, gold icon, follow shown whatever the friend is.
        if (UserResUtils.convertMl(minfo.ml)) {
            if (friendIsMl) {
                tvCountType.setText(getString(R.string.consume_desc));
                typeIcon.setImageResource(R.drawable.icon_gold);
                llFollow.setVisibility(View.VISIBLE);
            } else {
                llFollow.setVisibility(View.GONE);
                tvCountType.setText(getString(R.string.income_desc));
                typeIcon.setImageResource(R.drawable.icon_diamond);
            }
        } else {
            tvCountType.setText(getString(R.string.consume_desc));
            typeIcon.setImageResource(R.drawable.icon_gold);
            llFollow.setVisibility(View.VISIBLE);
        }

        // The initial follow style comes from the isFollow extra and is applied even when the
        // follow area is hidden.
        setFollowed(isFollowed);

        // The prompt opens inside onCreate, over the summary.
        if (showRecharge) {
            showRechargeDialog();
        }
    }

    /**
     * Follows the same gender rule as the gender icon: "1" gives the man default, anything else
     * the woman default.
     */
    public int getDefaultAvatar(String gender){
        int defaultImg = 0;
        if("1".equals(gender)){
            defaultImg = R.drawable.default_icon_man;
        }else{
            defaultImg = R.drawable.default_icon_woman;
        }
        return defaultImg;
    }

    @Override
    public void onClick(View v) {
        // Both actions run only when ClickUtils.isFastDoubleClick() returns true.
        if (ClickUtils.isFastDoubleClick()) {
            int viewId = v.getId();
            if (viewId == R.id.btn_certain) {
                // Opens the main tab with arguments (1, 2) and closes this screen.
                AppRouter.openMainTab(1, 2);
                finish();
            } else if (viewId == R.id.ll_follow && !isFollowed) {
                videoCallViewModel.follow(friendId);
            }
        }
    }

    /**
     * ViewModelProviders.of(this) scopes the model to this activity, so repeated calls return the
     * same instance.
     */
    public VideoCallViewModel obtainVideoCallViewModel() {
        return ViewModelProviders.of(this).get(VideoCallViewModel.class);
    }

    public CallDetailViewModel obtainCallDetailViewModel() {
        return ViewModelProviders.of(this).get(CallDetailViewModel.class);
    }

    /**
     * Stores the flag that the follow click checks, then swaps background, icon, text and colour
     * between the followed and unfollowed styles.
     */
    public void setFollowed(boolean followed) {
        this.isFollowed = followed;
        if (isFollowed) {
            llFollow.setBackgroundResource(R.drawable.bg_shape_followed);
            ivFollow.setImageResource(R.drawable.page_hasbeenconcerned);
            followText.setTextColor(getResources().getColor(R.color.c_818181));
            followText.setText(getString(R.string.has_follow));
        } else {
            llFollow.setBackgroundResource(R.drawable.bg_shape_follow);
            ivFollow.setImageResource(R.drawable.page_add);
            followText.setText(getString(R.string.follow));
            followText.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * Splits the seconds into hours, minutes and seconds, each padded to two digits. Hours are
     * dropped when zero: 3725 gives "01:02:05", and 59 gives "00:59". The pattern only sets a
     * minimum width, so 100 hours or more prints three digits.
     */
    protected String formatDuration(int totalSeconds) {
        // The formatter is created on first use and then reused.
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("00");
        }
        String hours = decimalFormat.format(totalSeconds / 3600);
        String mins = decimalFormat.format((totalSeconds % 3600) / 60);
        String secs = decimalFormat.format(totalSeconds % 60);
        // Works by comparing the formatted hours text with "00".
        if (hours.equals("00")) {
            return mins + ":" + secs;
        } else {
            return hours + ":" + mins + ":" + secs;
        }
    }

    /**
     * Asks the user to recharge after a call ended because of a gold shortage. Cancel only
     * dismisses the dialog; the recharge button opens the account page and dismisses it, leaving
     * this screen open underneath.
     */
    public void showRechargeDialog(){
        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(this);
        builder.setTitle(R.string.honey_chat_dialog_tip);
        builder.setMessage(R.string.call_end_because_of_shortage_gold_desc);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.to_recharge, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                AppRouter.openMyAccount();
                dialog.dismiss();
            }
        });
        // The dialog cannot be cancelled by back or outside taps, so it only closes through one of
        // its buttons.
        builder.setCancelable(false);
        builder.create().show();
    }

}
