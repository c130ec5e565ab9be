/*
 * Shows the end-of-broadcast screen for a host: viewer count, avatar, name and gender icon, with
 * buttons to follow or unfollow, open the host's profile, return to the main tabs or close. start
 * packs the values into Intent extras. onCreate reads the host uid, wires the views and fires a
 * follow check, then binds the remaining extras to the views. The isFollowed field, seeded from
 * the "isfollow" extra and updated by successful requests, decides which request a button tap
 * sends. The check and each successful request switch the button's background between
 * endlive_follow and endlive_unfollow.
 */
package com.quadario.chatlive.live.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.follow.CheckFollowManager;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.usercard.FollowActionService;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.LanguageActivity;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 下播结界面
 */
public class LiveEndActivity extends LanguageActivity {
    private TextView numberView;
    private ImageView closeView;
    private RoundedImageView iconView;
    private TextView usernameView;

    private String icon;
    private String nickname;
    private Button followButton;
    private Button homepageButton;
    private Button returnHostButton;
    private ImageView genderView;
    private String hostUid;
    private String gender;
    /**
     * Raw "isfollow" extra, of which only "1" counts as followed.
     */
    private String followParam;
    /**
     * Chooses between follow and unfollow on a tap. It is seeded from followParam and flipped only
     * when a follow or unfollow request succeeds.
     */
    private boolean isFollowed;

    /**
     * Every value travels as a String extra, including the follow flag, which bindIntentData
     * compares with "1".
     */
    public static void start(Context context, String number,String icon,String name,String uid, String gender , String followParam) {
        Intent intent = new Intent(context, LiveEndActivity.class);
        intent.putExtra("number", number);
        intent.putExtra("icon", icon);
        intent.putExtra("name", name);
        intent.putExtra("uid", uid);
        intent.putExtra("gender" , gender);
        intent.putExtra("isfollow" , followParam);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_live_activity_live_end);

        // Read before initViews because initViews immediately starts the follow check for this
        // uid. bindIntentData reads the same extra again.
        hostUid = getIntent().getStringExtra("uid");
        initViews();
        bindIntentData();

    }

    private void bindIntentData() {


        Intent intent = getIntent();
        String number = intent.getStringExtra("number");// 观看人数
        icon = intent.getStringExtra("icon");// 头像
        nickname = intent.getStringExtra("name");// 主播名字
        hostUid = intent.getStringExtra("uid"); // 主播uid
        gender = intent.getStringExtra("gender");// 性别
        followParam = intent.getStringExtra("isfollow"); // 是否关注
        // Only the exact string "1" means followed; null, "0" or any other value leaves isFollowed
        // false.
        isFollowed = "1".equals(followParam) ? true : false;


        // parseGender's result is passed as a drawable resource id and serves as both placeholder
        // and error image for the avatar load.
        int defaultGender = GenderUtils.parseGender(gender);
        numberView.setText(number + getString(R.string.live_end_personnumber));
        Glide.with(this).load(icon)
                .apply(new RequestOptions()
                        .placeholder(defaultGender)
                        .error(defaultGender).dontAnimate())
                .into(iconView);
        usernameView.setText(nickname);
        // "1" picks the male icon; any other value, including null, picks the female one.
        genderView.setBackgroundResource("1".equals(gender) ? R.drawable.page_male : R.drawable.page_female);
    }

    private void initViews() {
        numberView = findViewById(R.id.down_live_number);
        closeView = findViewById(R.id.down_live_close);
        iconView = findViewById(R.id.down_live_icon);
        usernameView = findViewById(R.id.down_live_username);
        followButton = findViewById(R.id.btn_follow);
        homepageButton = findViewById(R.id.return_homepage);
        returnHostButton = findViewById(R.id.return_host);
        genderView = findViewById(R.id.iv_gender);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the request's success or error callback re-enables it, so
                // repeated taps cannot send overlapping follow or unfollow requests.
                followButton.setClickable(false);
                if(!isFollowed) {
                    follow();
                } else {
                    unfollow();
                }
            }
        });
        homepageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPersonalCenter(hostUid);
            }
        });
        returnHostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppRouter.openMainTab(2, 1);
            }
        });
        // Runs as soon as the views are bound. The follow button becomes visible only when the
        // server returns an entry for hostUid, and a failed or empty answer leaves it as the
        // layout defines it.
        CheckFollowManager.getInstance().checkFollow(this, hostUid, "room", new ResultListener<CheckFollowResponse>() {
            @Override
            public void onSuccess(String tag, CheckFollowResponse data) {
                Boolean value = data.data.get(hostUid);
                if (value == null) {
                    return;
                }
                followButton.setVisibility(View.VISIBLE);
                if(value) {
                    followButton.setBackgroundResource(R.drawable.endlive_unfollow);
                } else {
                    followButton.setBackgroundResource(R.drawable.endlive_follow);
                }
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {
            }
        });

    }

    //关注
    public void follow() {
        // On success the local flag and background switch to the followed state. On error only
        // clickability is restored and the server message is toasted, so the state stays as it
        // was.
        FollowActionService.getInstance().follow(this, hostUid, "", new ResultListener<FollowResponseModel>() {
            @Override
            public void onSuccess(String tag, FollowResponseModel data) {
                isFollowed = true;
                followButton.setClickable(true);
                ToastUtils.show(LiveEndActivity.this,getString(R.string.follow_success_toast));
                followButton.setBackgroundResource(R.drawable.endlive_unfollow);
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {
                followButton.setClickable(true);
                ToastUtils.show(LiveEndActivity.this, errMsg);
            }
        });
    }
    //取关
    public void unfollow(){
        // Mirrors follow: success clears isFollowed and sets the endlive_follow background, while
        // an error only re-enables the button and toasts errMsg.
        FollowActionService.getInstance().unfollow(this, hostUid, new ResultListener<FollowResponseModel>() {
            @Override
            public void onSuccess(String tag, FollowResponseModel data) {
                isFollowed = false;
                followButton.setClickable(true);
                ToastUtils.show(LiveEndActivity.this,getString(R.string.deletefollow_success_toast));
                followButton.setBackgroundResource(R.drawable.endlive_follow);
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {
                followButton.setClickable(true);
                ToastUtils.show(LiveEndActivity.this, errMsg);
            }
        });
    }
}
