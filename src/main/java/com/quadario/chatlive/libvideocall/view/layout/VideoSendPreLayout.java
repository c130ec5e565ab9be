/*
 * A RelativeLayout that inflates layout_video_send and offers one button that cancels the current
 * call through VoiceCallManager. Every constructor ends in initView. initView first takes the
 * activity-scoped VideoCallViewModel, then inflates the layout into this view and looks up its
 * avatar, name, price, status and free-time children, of which only the operate button gets a
 * listener. A parent drives visibility through applyState. A tap on the operate button shows a
 * cancel toast, then asks VoiceCallManager to cancel and end the call.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallViewModel;
import com.quadario.chatlive.util.ToastUtils;

public class VideoSendPreLayout extends RelativeLayout implements View.OnClickListener {
    private SimpleDraweeView avatarView;
    private TextView friendNameView;
    private TextView priceView;
    private TextView statusDescView;
    private ImageView operateView;
    private TextView callStatusDescView;
    private TextView timeFreeView;
    /**
     * Obtained from the host activity's ViewModelProvider, so it is the same instance any other
     * view or fragment of that activity gets for VideoCallViewModel.
     */
    private VideoCallViewModel viewModel;

    public VideoSendPreLayout(Context context) {
        this(context, null);
    }

    public VideoSendPreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSendPreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoSendPreLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        this.viewModel = obtainViewModel();
        inflate(getContext(), R.layout.layout_video_send,this);
        avatarView = findViewById(R.id.iv_circle_avatar);
        friendNameView = findViewById(R.id.tv_friend_name);
        priceView = findViewById(R.id.tv_price);
        statusDescView = findViewById(R.id.tv_status_desc);
        operateView = findViewById(R.id.iv_call_operate);
        callStatusDescView = findViewById(R.id.tv_call_status_desc);
        operateView.setOnClickListener(this);
        timeFreeView = findViewById(R.id.tv_timefree);
    }

    // state 0 shows the layout, states 1 and 2 hide it
    public void applyState(int entry){
        // Values other than 0, 1 and 2 match no case and leave the visibility as it is.
        switch (entry){
            case 1:
                if(getVisibility() != View.GONE){
                    setVisibility(GONE);
                }
                break;
            case 2:
                if(getVisibility() != View.GONE){
                    setVisibility(GONE);
                }
                break;
            case 0:
                setVisibility(VISIBLE);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_call_operate) {
            ToastUtils.show(getContext(), getContext().getString(R.string.invite_you_for_voice_chat_cancel));
            // Both calls run on every tap, cancelCall first and endCall second, on the same
            // VoiceCallManager singleton.
            VoiceCallManager.getInstance().cancelCall();
            VoiceCallManager.getInstance().endCall();
        }
    }

    public void setData(int a){
    }

    /**
     * Throws ClassCastException if the view's context is not itself an AppCompatActivity, for
     * example a wrapped or application context. Repeated calls within one activity return the same
     * ViewModel.
     */
    public VideoCallViewModel obtainViewModel() {
        return ViewModelProviders.of(((AppCompatActivity) getContext())).get(VideoCallViewModel.class);
    }
}
