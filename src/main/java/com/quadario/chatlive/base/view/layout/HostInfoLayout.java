/*
 * Keeps the host header up to date: avatar, nickname, online count, and either a VIP plate or a
 * room-level badge. The host-info LiveData on controllerViewModel fills every field. Between those
 * updates, the socket's roomNumberEvent rewrites only the online count; it is registered on attach
 * and removed on detach. Tapping the avatar opens a user card dialog, and the casts mean the
 * Context must be both a FragmentActivity and a LifecycleOwner.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.RoomNumber;
import com.quadario.chatlive.biz2.model.im.RoomUserInfo;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.VipNamePlate;
import com.quadario.libres.BadgeRes;
import com.quadario.libsocket.client.SocketClient;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 主播信息控件
 */

public class HostInfoLayout extends RelativeLayout implements View.OnClickListener {

    private RoundedImageView avatarView;                //头像
    private TextView nickView;                          //昵称
    private TextView onlineView;                        //在线人数
    private ImageView visitorTopIcon;                   //游客榜等级
    private VipNamePlate vipPlate;                      //vip铭牌
    private IMViewModel    imViewModel;
    /**
     * Created on the first avatar tap and reused afterwards.
     */
    private UserCardDialog.Builder userDialog;
    /**
     * observeHostInfo subscribes during construction. A view model assigned to this field
     * afterwards is used by onClick but not by the host-info observer.
     */
    public BaseControllerViewModel controllerViewModel;

    public HostInfoLayout(Context context) {
        this(context, null);
    }

    public HostInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HostInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view models must be set before setupView, because observeHostInfo reads
        // controllerViewModel.
        initViewModel(context);
        setupView(context);
    }

    public void initViewModel(Context context){
        imViewModel = ViewModelHelper.getViewModel(((FragmentActivity)context),IMViewModel.class);
        // The viewer's room; HostView (the host's own room) puts its ControllerViewModel in its place.
        controllerViewModel = ViewModelHelper.getViewModel(((FragmentActivity)context), LiveControllerViewModel.class);
    }

    private void setupView(Context context) {
        inflate(getContext(), R.layout.pl_stream_view_hostinfo, this);
        findViews(context);
        observeHostInfo();
    }

    private void observeHostInfo() {
        controllerViewModel.getHostInfo().observe(((LifecycleOwner) getContext()), new Observer() {
            @Override
            public void onChanged(@Nullable Object hostInfo) {
                handleHostInfo((HostInfo) hostInfo);
            }

            public void handleHostInfo(@Nullable HostInfo hostInfo) {
                // The online count set here can later be overwritten by roomNumberObserver,
                // whichever update arrives last.
                nickView.setText(hostInfo.getNick());
                onlineView.setText(String.valueOf(hostInfo.getOnline()));

                // A gender of "1" selects the male default icon, and any other value selects the
                // female one. The same icon serves as both the placeholder and the error image.
                int defaultIcon = R.drawable.default_icon_woman;
                if ("1".equals(hostInfo.getGender())){
                    defaultIcon = R.drawable.default_icon_man;
                }
                Glide.with(getContext()).load(hostInfo.getAvatar()).apply(new RequestOptions().placeholder(defaultIcon).error(defaultIcon).dontAnimate()).into((avatarView));
                // svip is checked before vip. Only hosts with neither flag get the room-level
                // badge, and their plate is reset to its not-open state.
                if (hostInfo.getSvip() == 1) {
                    visitorTopIcon.setVisibility(GONE);
                    vipPlate.setVisibility(VISIBLE);
                    vipPlate.setSvipState();
                } else {
                    if (hostInfo.getVip() == 1) {
                        visitorTopIcon.setVisibility(GONE);
                        vipPlate.setVisibility(VISIBLE);
                        vipPlate.setVipState();
                    } else {
                        visitorTopIcon.setVisibility(VISIBLE);
                        vipPlate.setVisibility(GONE);
                        vipPlate.resetToNotOpen();
                        visitorTopIcon.setImageResource(BadgeRes.getSLevelRes(hostInfo.getRoomlevel()));
                    }
                }
            }
        });
    }

    //房间在线人数变化
    Observer roomNumberObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            handleRoomNumber((RoomNumber) o);
        }

        public void handleRoomNumber(@Nullable RoomNumber number) {
            // An empty number string is ignored, so the count shown stays at its last value.
            if (!TextUtils.isEmpty(number.number)) {
                if (onlineView != null){
                    onlineView.setText(number.number);
                }
            }
        }
    };

    private void findViews(Context context) {
        avatarView = this.findViewById(R.id.iv_room_master_headimg);
        nickView = this.findViewById(R.id.tv_master_room_username);
        onlineView = this.findViewById(R.id.tv_master_room_online_number);
        visitorTopIcon = this.findViewById(R.id.iv_visitor_top);
        vipPlate = this.findViewById(R.id.vip_name_plate);

        // Only the avatar is wired to this listener.
        avatarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_room_master_headimg) {//主播头像监听
            // The card opens only when the current user's info has a role. The role's lv is passed
            // as the level.
            RoomUserInfo userInfo = imViewModel.userInfo.getValue();
            if (userInfo.data.role != null){
                if(userDialog == null){
                    userDialog = new UserCardDialog.Builder(getContext());
                }
                // A tap while the card is already showing does nothing.
                if (!userDialog.isShowing()){
                    // The controller's room id is passed as both of the first two arguments.
                    userDialog.show(controllerViewModel.getRoomId(), controllerViewModel.getRoomId(),  String.valueOf(userInfo.data.role.lv));
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The room is looked up by the IM view model's room id, the same lookup used for removal
        // in onDetachedFromWindow.
        SocketClient.getInstance().getRoom(imViewModel.getRoomId()).roomNumberEvent.addObserver(roomNumberObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SocketClient.getInstance().getRoom(imViewModel.getRoomId()).roomNumberEvent.removeObserver(roomNumberObserver);
    }
}
