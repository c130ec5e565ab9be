/*
 * A status panel for the host that shows push state, network speed and socket state. It resolves
 * five activity-scoped view models, inflates hidden, and fills in defaults: disconnected, "0 KB/s"
 * in white, and socket connecting. A single Integer observer takes speed values from three
 * sources: stream net speed, PK bit rate and party remoteFrameLive. Each value recolors and
 * rewrites the speed text and marks the push as successful. joinSuccess and socketError switch the
 * socket text, and each socket error records an analytics event. avatarResult controls layout:
 * true shows the panel, while false moves it down and hides the two state texts.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.libdd.UmengAnalytics;

import java.util.HashMap;

/**
 * 网速与连接状态的View
 */

public class NetworkSpeedView extends RelativeLayout {

    private StreamViewModel streamViewModel;
    private PKViewModel pkViewModel;
    private IMViewModel imViewModel;
    private ControllerViewModel controllerViewModel;
    private PartyLiveViewModel partyLiveViewModel;
    //推流状态的文本
    private TextView publishStateText;
    //网速的文本
    private TextView speedText;
    //Socket的文本
    private TextView socketStateText;

    public NetworkSpeedView(Context context) {
        this(context, null);
    }

    public NetworkSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a FragmentActivity that is also a LifecycleOwner; all view models
        // are resolved before initViews and observeViewModels, since the observers use them.
        FragmentActivity activity = (FragmentActivity) context;
        streamViewModel = ViewModelHelper.getViewModel(activity, StreamViewModel.class);
        pkViewModel = ViewModelHelper.getViewModel(activity, PKViewModel.class);
        controllerViewModel = ViewModelHelper.getViewModel(activity, ControllerViewModel.class);
        partyLiveViewModel = ViewModelHelper.getViewModel(activity, PartyLiveViewModel.class);
        imViewModel = ViewModelHelper.getViewModel(activity, IMViewModel.class);

        //布局
        initViews(context);
        //关注各ViewModel的网速与连接状态
        observeViewModels(context);
    }

    //初始化View
    private void initViews(Context context) {
        inflate(getContext(), R.layout.pl_stream_layout_network_speed_view, this);
        // Starts GONE; the only call here that makes it VISIBLE is an avatarResult value of true.
        setVisibility(GONE);
        publishStateText = findViewById(R.id.tv_host_room_publish_state);
        socketStateText = findViewById(R.id.tv_host_room_socket_state);
        speedText = findViewById(R.id.tv_host_room_net_speed);

        publishStateText.setText(getResources().getString(R.string.publish_state_disconnect));
        speedText.setTextColor(getResources().getColor(R.color.white));
        // Shadow radius 1 with a 1,1 offset; updateSpeed reapplies the same shadow with the same
        // color whenever the speed is above 50.
        speedText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.c_cccccc));
        // Built the same way updateSpeed builds its text, label plus number plus " KB/s", so the
        // first real update only changes the number.
        speedText.setText(getResources().getString(R.string.publish_net_speed) + "0 KB/s");

        // socket_state_connect_format takes one string argument, filled here with connecting and
        // later with normal or disconnect.
        socketStateText.setText(String.format(getResources().getString(R.string.socket_state_connect_format),
                getResources().getString(R.string.socket_state_connecting)));
    }

    //关注网速、Socket连接与显示状态
    private void observeViewModels(final Context context) {

        Observer<Integer> netSpeedObserver = new Observer<Integer>() {
            public void updateSpeed(@Nullable Integer integer) {
                // 50 or less turns the text red with a pink shadow, and above 50 turns it white
                // with a grey shadow; for example 50 gives red and 51 gives white.
                if (integer <= 50) {
                    speedText.setTextColor(getResources().getColor(R.color.c_fc3838));
                    speedText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.c_ff4c83));
                } else {
                    speedText.setTextColor(getResources().getColor(R.color.white));
                    speedText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.c_cccccc));
                }

                String speedStr = getResources().getString(R.string.publish_net_speed) +integer + " KB/s";
                speedText.setText(speedStr);
                //推流成功
                publishStateText.setText(getResources().getString(R.string.publish_state_success));

            }

            @Override
            public void onChanged(@Nullable Integer integer) {
                updateSpeed(integer);
            }
        };
        //推流网速
        streamViewModel.getNetSpeed().observe((LifecycleOwner) context, netSpeedObserver);
        //PK比特率
        pkViewModel.bitRate.observe((LifecycleOwner) context, netSpeedObserver);
        //语音连麦
        partyLiveViewModel.remoteFrameLive.observe((LifecycleOwner) context,netSpeedObserver);

        //关注Socket的连接和断开
        imViewModel.joinSuccess.observeChanges((LifecycleOwner) context, new Observer<Void>() {

            // A successful join puts the normal state into the same format string used for
            // connecting and disconnect.
            public void onSocketConnected(@Nullable Void v) {
                socketStateText.setText(String.format(getResources().getString(R.string.socket_state_connect_format),
                        getResources().getString(R.string.publish_state_normal)));
            }

            @Override
            public void onChanged(@Nullable Void aVoid) {
                onSocketConnected(aVoid);
            }
        });

        imViewModel.socketError.observeChanges((LifecycleOwner) context, new Observer<String>() {

            public void handleSocketError(@Nullable String errorMsg) {
                // The error message itself is not shown; only the disconnect state goes into the
                // socket text.
                socketStateText.setText(String.format(getResources().getString(R.string.socket_state_connect_format),
                        getResources().getString(R.string.publish_state_disconnect)));

                //socket与服务器断开连接次数
                HashMap<String, String> chatFailMap = new HashMap<>();
                // Records one "livePushPage" analytics event per socket error, with chatFail set
                // to "1".
                chatFailMap.put("chatFail","1");
                UmengAnalytics.getInstance().onEventWithUid(getContext(), "livePushPage",chatFailMap);
            }

            @Override
            public void onChanged(@Nullable String errorMsg) {
                handleSocketError(errorMsg);
            }
        });

        //根据状态设置控件显示与位置
        controllerViewModel.avatarResult.observeChanges((LifecycleOwner) context, new Observer<Boolean>() {

            public void handleVisibility(@Nullable Boolean visibility) {
                // true only sets VISIBLE; false leaves visibility as it is, sets a top margin of
                // 180 and hides the publish and socket texts, so only the speed text remains.
                if (visibility) {
                    setVisibility(VISIBLE);
                }else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    // This cast requires the parent layout to give this view MarginLayoutParams.
                    MarginLayoutParams margin = (MarginLayoutParams) layoutParams;
                    // Layout param margins are in pixels, so this offset is 180 px whatever the
                    // screen density.
                    margin.topMargin = 180;
                    setLayoutParams(margin);

                    publishStateText.setVisibility(GONE);
                    socketStateText.setVisibility(GONE);

                }

            }

            @Override
            public void onChanged(@Nullable Boolean visibility) {
                handleVisibility(visibility);
            }
        });

    }
}
