/*
 * Shows a streamer's summary screen after a broadcast ends. start() packs the session values into
 * intent extras. onCreate then binds the views, fills the fixed fields from those extras, and asks
 * the server for the new-fan and received counts. That order matters: the views must exist before
 * bindIntentData writes into them, and startTime and channelId must be read before
 * loadEndStreamData uses them. Both buttons simply close the screen.
 */
package com.quadario.chatlive.stream.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.channel.ChannelInfoService;
import com.quadario.chatlive.biz2.api.EndStreamService;
import com.quadario.chatlive.biz2.model.stream.EndStreamModel;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.LanguageActivity;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 主播直播完成页
 */
public class StreamEndActivity extends LanguageActivity implements View.OnClickListener {

    private TextView liveTimeView, nameView, newFansView, personView, diamondView;
    private RoundedImageView iconView;
    private ImageView genderView, closeButton;
    private Button returnButton;

    /**
     * Stays 0 when the launching intent carries no start time.
     */
    private long startTime = 0;
    private String uid;
    /**
     * bindIntentData replaces this with the extra, which can be null. The isEmpty check in
     * loadEndStreamData covers both null and empty.
     */
    private String channelId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_stream_activity_end);
        bindViews();
        bindIntentData();
        loadEndStreamData();
    }


    /**
     * The extra keys written here must match the ones bindIntentData reads. startTime travels as a
     * long and is read with getLongExtra.
     */
    public static void start(Context context, String liveTime, String userIcon, String username, String uid, String gender, String onlineCount, long startTime, String channelId) {
        Intent intent = new Intent(context, StreamEndActivity.class);
        intent.putExtra("time", liveTime);
        intent.putExtra("icon", userIcon);
        intent.putExtra("name", username);
        intent.putExtra("uid", uid);
        intent.putExtra("gender", gender);
        intent.putExtra("number", onlineCount);
        intent.putExtra("starttime", startTime);
        intent.putExtra("channelid", channelId);
        context.startActivity(intent);
    }

    private void bindViews() {
        liveTimeView = findViewById(R.id.down_live_time);
        iconView = findViewById(R.id.down_live_icon);
        nameView = findViewById(R.id.down_live_username);
        newFansView = findViewById(R.id.down_live_newfans);
        personView = findViewById(R.id.down_live_person);
        diamondView = findViewById(R.id.down_live_diamond);
        genderView = findViewById(R.id.img_gender);
        returnButton = findViewById(R.id.return_homepage);
        closeButton = findViewById(R.id.down_live_close);

        returnButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void bindIntentData() {
        Intent intent = getIntent();
        String liveTime = intent.getStringExtra("time");
        String userIcon = intent.getStringExtra("icon");
        String username = intent.getStringExtra("name");
        uid = intent.getStringExtra("uid");
        String gender = intent.getStringExtra("gender");
        String onlineCount = intent.getStringExtra("number");
        startTime = intent.getLongExtra("starttime", 0);
        channelId = intent.getStringExtra("channelid");

        liveTimeView.setText(liveTime);
        // The gender default avatar is used both as placeholder and as error image, so a missing
        // or failing icon URL still shows an avatar.
        int defaultResId = GenderUtils.getDefaultAvatarRes(gender);
        Glide.with(this)
                .load(userIcon)
                .apply(new RequestOptions().placeholder(defaultResId).error(defaultResId).dontAnimate())
                .into(iconView);
        nameView.setText(username);
        personView.setText(onlineCount);
        // Only the string "1" picks the male icon; any other value, including null, shows the
        // female one. Calling equals on the literal avoids a null dereference.
        genderView.setImageResource("1".equals(gender) ? R.drawable.page_male : R.drawable.page_female);
    }

    public void loadEndStreamData() {
        // The channel request is sent only when a channel id was passed in.
        if (!TextUtils.isEmpty(channelId)) {
            ChannelInfoService.getInstance().requestChannel(this, channelId, new ResultListener<BaseResponse>() {
                @Override
                public void onSuccess(String requestCode, BaseResponse response) {

                }

                @Override
                public void onError(String requestCode, String errCode, String errMessage) {

                }
            });
        }
        // This request is always sent, keyed by startTime (0 when the extra was absent). On
        // success it fills the fan and received fields; on error it shows the server's message as
        // a toast.
        EndStreamService.getInstance().requestEndStream(this, startTime, new ResultListener<EndStreamModel>() {
            @Override
            public void onSuccess(String requestCode, EndStreamModel model) {
                newFansView.setText(model.data.newfans);
                diamondView.setText(model.data.receive);
            }

            @Override
            public void onError(String requestCode, String errCode, String errMessage) {
                ToastUtils.show(StreamEndActivity.this, errMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the return and close buttons share this listener, so either one finishes the
        // screen.
        finish();
    }
}
