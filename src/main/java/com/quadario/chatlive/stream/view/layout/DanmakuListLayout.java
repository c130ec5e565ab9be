/*
 * Shows a live room's chat feed as a vertical list, fed by socket room channels, the global guard
 * channel and events from a shared IMViewModel. Every incoming item goes through addMessage, which
 * caps the list size and either follows the newest entry or shows a "new chat" button when the
 * user has scrolled up. The scroll listener and addMessage share the autoScroll flag. Socket and
 * PK observers are added in onAttachedToWindow and removed in onDetachedFromWindow using the room
 * id captured at attach. The view-model observers in observeData are instead bound to the host's
 * lifecycle.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.im.RoomAddAdmin;
import com.quadario.chatlive.biz2.model.im.RoomCommonSystemMessage;
import com.quadario.chatlive.biz2.model.im.RoomEnter;
import com.quadario.chatlive.biz2.model.im.RoomFollow;
import com.quadario.chatlive.biz2.model.im.RoomForbid;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.RoomMessage;
import com.quadario.chatlive.biz2.model.im.RoomRequetFollow;
import com.quadario.chatlive.biz2.model.im.RoomRevokeAdmin;
import com.quadario.chatlive.biz2.model.im.RoomShare;
import com.quadario.chatlive.biz2.model.im.RoomSystemMessage;
import com.quadario.chatlive.biz2.model.im.party.PartyUserList;
import com.quadario.chatlive.biz2.model.im.pk.PKStart;
import com.quadario.chatlive.biz2.model.im.pk.PkCutModel;
import com.quadario.chatlive.biz2.model.im.pk.PkEnterRoomInfo;
import com.quadario.chatlive.biz2.model.im.pk.PkFinishModel;
import com.quadario.chatlive.biz2.model.im.pk.PkStageModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.stream.RoomSystemMsgModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.adapter.DanmakuListAdapter;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libuikit.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DanmakuListLayout extends RelativeLayout {

    private RecyclerView messageList;
    private LinearLayoutManager layoutManager;
    private DanmakuListAdapter adapter;
    private View newChatButton;
    /**
     * True while the list is at its last item. The scroll listener and the new-chat button set it,
     * and addMessage reads it to choose between scrolling and showing the button.
     */
    private boolean autoScroll=true;
    private IMViewModel imViewModel;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public DanmakuListLayout(Context context) {
        this(context, null);
    }

    public DanmakuListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chain ends here, so init runs exactly once per instance, before the
        // view is attached.
        init(context);
    }
    /**
     * Filled from the view model on attach and reused on detach, so observers are removed from the
     * same room they were added to, even if the view model's room id changes in between.
     */
    private String roomId="";
    /**
     * Kept in a field only so that onDetachedFromWindow can remove this exact observer instance.
     */
    private Observer pkEnterRoomObserver;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.roomId=imViewModel.getRoomId();
        // Each socket channel feeds its own observer, and most of those observers just pass the
        // item to addMessage.
        SocketClient.getInstance().getRoom(roomId).roomMessage.addObserver(messageObserver);//聊天信息
        SocketClient.getInstance().getRoom(roomId).roomFollow.addObserver(followObserver);//关注
        SocketClient.getInstance().getRoom(roomId).roomEnter.addObserver(enterObserver);//进入房间
        SocketClient.getInstance().getRoom(roomId).roomGift.addObserver(giftObserver);//礼物信息
        SocketClient.getInstance().getRoom(roomId).roomShare.addObserver(shareObserver);//分享信息
        SocketClient.getInstance().getRoom(roomId).roomAddAdmin.addObserver(addAdminObserver);//添加管理员信息
        SocketClient.getInstance().getRoom(roomId).roomRevokeAdmin.addObserver(revokeAdminObserver);//撤销管理员信息
        SocketClient.getInstance().getRoom(roomId).roomForbid.addObserver(forbidObserver);//禁止 解禁信息
        SocketClient.getInstance().getRoom(roomId).roomSystemMessage.addObserver(systemMessageObserver);//系统信息
        SocketClient.getInstance().getRoom(roomId).msgConfig.addObserver(configObserver);
        SocketClient.getInstance().getRoom(roomId).guard.addObserver(guardObserver);
        // The same guardObserver also listens to the global channel, so guard items from both
        // sources reach one handler.
        SocketClient.getInstance().globalChannel.guard.addObserver(guardObserver);
        SocketClient.getInstance().getRoom(roomId).party.partyUserList.addObserver(partyUserObserver);

        // PK notifications come from the view model's PK state rather than directly from the
        // socket room.
        imViewModel.getPkInfo().startLiveData.addObserver(pkStartObserver);// pk通知信息
        imViewModel.getPkInfo().stageLiveData.addObserver(pkStageObserver);// pk阶段通知信息
        imViewModel.getPkInfo().finishLiveData.addObserver(pkFinishObserver);// pk结束通知信息
        imViewModel.getPkInfo().cutDisplayLiveData.addObserver(pkCutObserver);// pk切磋通知信息
        // This observer is tied to the host's lifecycle and is also removed in onDetachedFromWindow,
        // so each attach holds only one.
        imViewModel.getPkInfo().enterRoomLiveData.observe((LifecycleOwner) getContext(), pkEnterRoomObserver = new Observer() {
            @Override
            public void onChanged(@Nullable Object pkEnterRoomInfo) {
                handlePkEnterRoom((PkEnterRoomInfo) pkEnterRoomInfo);
            }

            public void handlePkEnterRoom(@Nullable PkEnterRoomInfo pkEnterRoomInfo) {
                if(pkEnterRoomInfo!=null && pkEnterRoomInfo.data!=null && pkEnterRoomInfo.data.pk!=null){
                    // A PK in state 99 or 103 produces no tip. Any other state with non-null data
                    // and pk adds the enter-room tip.
                    if(pkEnterRoomInfo.data.pk.getPkState()==99 || pkEnterRoomInfo.data.pk.getPkState()==103){
                        return;
                    }else{
                        // data.pk is passed where showPkTip expects a PKStart, so it uses the same
                        // nickname ordering as a PK start.
                        showPkTip(pkEnterRoomInfo.data.pk,R.string.pk_enter_room_tip);
                    }
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Uses the roomId field captured in onAttachedToWindow, so removal matches the channels
        // that were registered.
        SocketClient.getInstance().getRoom(roomId).roomMessage.removeObserver(messageObserver);
        SocketClient.getInstance().getRoom(roomId).roomFollow.removeObserver(followObserver);
        SocketClient.getInstance().getRoom(roomId).roomEnter.removeObserver(enterObserver);
        SocketClient.getInstance().getRoom(roomId).roomGift.removeObserver(giftObserver);
        SocketClient.getInstance().getRoom(roomId).roomShare.removeObserver(shareObserver);
        SocketClient.getInstance().getRoom(roomId).roomAddAdmin.removeObserver(addAdminObserver);
        SocketClient.getInstance().getRoom(roomId).roomRevokeAdmin.removeObserver(revokeAdminObserver);
        SocketClient.getInstance().getRoom(roomId).roomForbid.removeObserver(forbidObserver);
        SocketClient.getInstance().getRoom(roomId).roomSystemMessage.removeObserver(systemMessageObserver);
        SocketClient.getInstance().getRoom(roomId).msgConfig.removeObserver(configObserver);
        SocketClient.getInstance().getRoom(roomId).guard.removeObserver(guardObserver);
        SocketClient.getInstance().globalChannel.guard.removeObserver(guardObserver);
        SocketClient.getInstance().getRoom(roomId).party.partyUserList.removeObserver(partyUserObserver);

        imViewModel.getPkInfo().startLiveData.removeObserver(pkStartObserver);
        imViewModel.getPkInfo().stageLiveData.removeObserver(pkStageObserver);
        imViewModel.getPkInfo().finishLiveData.removeObserver(pkFinishObserver);
        imViewModel.getPkInfo().cutDisplayLiveData.removeObserver(pkCutObserver);
        // The field is only set once onAttachedToWindow has run, so the check covers a detach
        // without a prior attach.
        if (pkEnterRoomObserver != null) {
            imViewModel.getPkInfo().enterRoomLiveData.removeObserver(pkEnterRoomObserver);
        }
    }

    private void init(Context context) {

        // The view model must exist before observeData subscribes to it. The layout must be
        // inflated before initChatList can find its views.
        initViewModel(context);

        inflate(context, R.layout.pl_stream_layout_chatlist, this);

        initChatList(context);

        observeData(context);

    }


    private void observeData(Context context) {

        // These observers use the context as LifecycleOwner, so they stop on their own with the
        // host's lifecycle and are not removed on detach.
        imViewModel.sysMessages.observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object sysmsgBeans) {
                handleSysMessages((List<RoomSystemMsgModel.DataBean.SysmsgBean>) sysmsgBeans);
            }

            public void handleSysMessages(@Nullable List<RoomSystemMsgModel.DataBean.SysmsgBean> sysmsgBeans) {
                // Each system-message bean becomes one RoomSystemMessage, added in list order with
                // its title, colors and action fields copied across.
                for (RoomSystemMsgModel.DataBean.SysmsgBean sysmsgBean : sysmsgBeans) {
                    RoomSystemMessage roomSystemMessage = new RoomSystemMessage(sysmsgBean.title, sysmsgBean.title_color, sysmsgBean.msg, sysmsgBean.msg_color, sysmsgBean.act, sysmsgBean.act_val);
                    addMessage(roomSystemMessage);
                }

            }
        });
        imViewModel.followRequest.observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object followRequest) {
                handleRequestFollow((RoomRequetFollow) followRequest);
            }

            public void handleRequestFollow(@Nullable RoomRequetFollow followRequest) {
                addMessage(followRequest);
            }
        });

        // True shows the list. False hides both the list and the new-chat button; INVISIBLE keeps
        // their layout space.
        imViewModel.boolResult.observe((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object aBoolean) {
                handleVisible((Boolean) aBoolean);
            }

            public void handleVisible(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    messageList.setVisibility(View.VISIBLE);
                } else {
                    newChatButton.setVisibility(View.INVISIBLE);
                    messageList.setVisibility(View.INVISIBLE);
                }
            }
        });
        imViewModel.quitEvent.observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object aVoid) {
                handleQuit((Void) aVoid);
            }

            public void handleQuit(@Nullable Void aVoid) {
                // The quit event adds a bare message whose only content is item type 11, which
                // leaves the adapter to decide how that type renders.
                addMessage(new BaseRoomMessage() {
                    @Override
                    public int getItemType() {
                        return 11;
                    }
                });
            }
        });
        imViewModel.joinSuccess.observe((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object result) {
                handleJoinSuccess((Void) result);
            }

            public void handleJoinSuccess(@Nullable Void result) {
                // A local "Connect Success" line is added first, then the enter-room notice is
                // sent through the view model.
                addMessage(new RoomSystemMessage("", "", "Connect Success", "#ffffff", "", ""));
                imViewModel.sendEnterRoom();
            }
        });
        imViewModel.socketError.observe((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object s) {
                handleSocketError((String) s);
            }

            public void handleSocketError(@Nullable String s) {
                // The error string is appended after "Connect fail ". For example, "timeout" shows
                // as "Connect fail timeout".
                addMessage(new RoomSystemMessage("", "", "Connect fail " + s, "#ffffff", "", ""));

            }
        });
    }

    private void initViewModel(Context context) {
        // The context must be a FragmentActivity, and observeData also casts it to LifecycleOwner;
        // any other context fails with a ClassCastException.
        imViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, IMViewModel.class);
    }


    private void initChatList(final Context context) {
        newChatButton = findViewById(R.id.rl_new_chat);
        messageList = findViewById(R.id.room_message_list);
        // Vertical and not reversed, so the newest item is at the highest position, at the bottom,
        // which scrollToBottom targets.
        layoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        messageList.setLayoutManager(layoutManager);
        // The divider is transparent and only adds dp_6 of spacing between chat rows.
        messageList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).sizeResId(R.dimen.dp_6).colorResId(R.color.transparent).build());
        //侦听RecyclerView是否在拖动,在拖动时不滚动到最下面,不拖动时有消息时滚动到最下面
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The position is only checked once scrolling settles. With 50 items, a last
                // visible position of 49 turns auto-scroll on; anything lower turns it off.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(layoutManager.findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount()-1){
                        //在最底部
                        autoScroll=true;
                        if(newChatButton.getVisibility()==View.VISIBLE){
                            newChatButton.setVisibility(View.GONE);
                        }
                    }else{
                        //不在最底部
                        autoScroll=false;
                    }
                }
            }
        });



        adapter = new DanmakuListAdapter(context);
        messageList.setAdapter(adapter);

        newChatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remove 'newChat' button from view and scroll to bottom of chat
                newChatButton.setVisibility(View.GONE);
                // Auto-scroll is turned back on before jumping, so later messages keep following
                // the bottom.
                autoScroll=true;
                scrollToBottom();
            }
        });
    }

    /**
     * Passes the saveLayer id from onDraw to onDrawOver, where the same layer is restored.
     */
    private int layerId;
    /**
     * Makes the top of the given list fade out. It does nothing for a null list.
     */
    public void applyFadingEdge(final RecyclerView recyclerView) {
        if(recyclerView == null) {
            return;
        }
        final Paint paint = new Paint();
        final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xfermode);
        // Runs from transparent at y=0 to opaque black at y=100. CLAMP keeps it opaque below 100.
        final Shader gradient = new LinearGradient(0, 0, 0, 100, new int[] { 0, 0xFF000000 }, null, Shader.TileMode.CLAMP);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // onDraw runs before the item views are drawn, so this offscreen layer collects
                // the whole list until onDrawOver restores it.
                layerId = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // With DST_IN, the layer keeps its pixels scaled by the gradient's alpha. Rows at
                // y=0 vanish, rows at y=50 are about half visible, and from y=100 to 200 nothing
                // changes.
                paint.setXfermode(xfermode);
                paint.setShader(gradient);
                c.drawRect(0, 0, parent.getRight(), 200, paint);
                paint.setXfermode(null);
                // Composites the faded layer back onto the canvas. Without this, the save from
                // onDraw would stay unbalanced.
                c.restoreToCount(layerId);
            }
        });
    }

    /**
     * Appends to the adapter's data list, trims it when it grows past 230, refreshes the adapter,
     * and then follows the bottom or shows the new-chat button.
     */
    public void addMessage(BaseRoomMessage message) {
        List<BaseRoomMessage> data = adapter.getData();
        data.add(message);
        int size = data.size();
        // Past 230 entries, only the newest 171 are kept. For example, at 231 the copy starts at
        // 231-230+59=60 and keeps indexes 60 to 230. Below that, the whole list is refreshed in
        // place.
        if (size > 230) {
            size = size - 230;
            data = new ArrayList<>(data.subList(size + 59, data.size()));
            adapter.setNewData(data);
        } else {
            adapter.notifyDataSetChanged();
        }
        // When the user is reading older rows, the list stays put and the button tells them new
        // chat has arrived.
        if(autoScroll){
            scrollToBottom();
        }else{
            newChatButton.setVisibility(View.VISIBLE);
        }
    }

    // Scroll the chat to the bottom
    public void scrollToBottom() {
        // Jumps without animation to the last adapter position.
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }


    // 观察者模式
    Observer<RoomMessage> messageObserver = new Observer<RoomMessage>() {

        @Override
        public void onChanged(@Nullable RoomMessage roomMessages) {
            handleMessage(roomMessages);
        }

        public void handleMessage(@Nullable RoomMessage roomMessages) {
            addMessage(roomMessages);
        }
    };

    Observer<Guard> guardObserver = new Observer<Guard>() {

        @Override
        public void onChanged(Guard guard) {
            handleGuard(guard);
        }

        private void handleGuard(@Nullable Guard guard) {
            // Guard items without a gdtype are dropped before they reach the list.
            if (guard == null||guard.getGdtype()==null) {
                return;
            }
            // Marks the item as belonging to the room owner when the logged-in user id equals the
            // room id.
            guard.isRoomOwner = UserSessionManager.getInstance().getUserId().equals(roomId);
            addMessage(guard);
        }
    };
    Observer<RoomFollow> followObserver = new Observer<RoomFollow>() {


        public void onChanged(@Nullable RoomFollow roomFollow) {
            handleFollow(roomFollow);
        }

        public void handleFollow(@Nullable RoomFollow roomFollow) {
            addMessage(roomFollow);
        }
    };
    Observer<RoomEnter> enterObserver = new Observer<RoomEnter>() {


        public void onChanged(@Nullable RoomEnter roomEnters) {
            handleEnter(roomEnters);
        }

        public  void handleEnter(@Nullable RoomEnter roomEnters) {
            addMessage(roomEnters);
        }
    };
    Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(@Nullable RoomGift roomGifts) {
            handleGift(roomGifts);
        }

        public void handleGift(@Nullable RoomGift roomGifts) {
            addMessage(roomGifts);
        }
    };
    Observer<RoomShare> shareObserver = new Observer<RoomShare>() {
        @Override
        public void onChanged(@Nullable RoomShare roomShares) {
            handleShare(roomShares);
        }

        public void handleShare(@Nullable RoomShare roomShares) {
            addMessage(roomShares);
        }
    };
    Observer<RoomAddAdmin> addAdminObserver = new Observer<RoomAddAdmin>() {
        @Override
        public void onChanged(@Nullable RoomAddAdmin roomAddAdmins) {
            handleAddAdmin(roomAddAdmins);
        }

        // The message is shown first, then user info is reloaded so the local user's role reflects
        // the change.
        public void handleAddAdmin(@Nullable RoomAddAdmin roomAddAdmins) {
            addMessage(roomAddAdmins);
            //更新自己身份
            imViewModel.loadUserInfo();
        }
    };
    Observer<RoomRevokeAdmin> revokeAdminObserver = new Observer<RoomRevokeAdmin>() {
        @Override
        public void onChanged(@Nullable RoomRevokeAdmin roomRevokeAdmins) {
            handleRevokeAdmin(roomRevokeAdmins);
        }

        /**
         * 撤销管理员身份
         * @param roomRevokeAdmins 管理员变动信息
         */
        public void handleRevokeAdmin(@Nullable RoomRevokeAdmin roomRevokeAdmins) {
            // Revocation adds no chat row and only reloads user info.
            imViewModel.loadUserInfo();
        }
    };
    Observer<RoomForbid> forbidObserver = new Observer<RoomForbid>() {
        @Override
        public void onChanged(@Nullable RoomForbid roomForbids) {
            handleForbid(roomForbids);
        }

        public void handleForbid(@Nullable RoomForbid roomForbids) {
            addMessage(roomForbids);
        }
    };
    Observer<RoomSystemMessage> systemMessageObserver = new Observer<RoomSystemMessage>() {
        @Override
        public void onChanged(@Nullable RoomSystemMessage roomSystemMessages) {
            handleSystemMessage(roomSystemMessages);
        }

        public void handleSystemMessage(@Nullable RoomSystemMessage roomSystemMessages) {
            addMessage(roomSystemMessages);
        }
    };
    Observer<MsgConfigModel.Item> configObserver = new Observer<MsgConfigModel.Item>(){
            @Override
            public void onChanged(@Nullable MsgConfigModel.Item item) {
                handleConfig(item);
            }

            public void handleConfig(@Nullable MsgConfigModel.Item item) {
                // Only the config item's body is added to the list, not the item itself.
                addMessage(item.body);
            }
    };
    Observer<PkFinishModel> pkFinishObserver = new Observer<PkFinishModel>(){
        @Override
        public void onChanged(@Nullable PkFinishModel item) {
            handlePkFinish(item);
        }
        public void handlePkFinish(@Nullable PkFinishModel item) {
            // No finish tip is shown while the PK info reports a tied state.
            if(!imViewModel.getPkInfo().isTiedState()){
                RoomCommonSystemMessage roomSystemMessage=new RoomCommonSystemMessage("","",getContext().getString(R.string.pk_finish_tip),"#ffffff","","","#2299ff");
                addMessage(roomSystemMessage);
            }
        }
    };
    Observer<PkCutModel> pkCutObserver = new Observer<PkCutModel>(){
        @Override
        public void onChanged(@Nullable PkCutModel model) {
            handlePkCut(model);
        }
        public void handlePkCut(@Nullable PkCutModel model) {
            // When isCut is 0, equal fstat and tstat give the draw tip and unequal values give the
            // punish-stage tip.
            if(model.isCut==0){
                //平局 显示结果
                if(model.fstat==model.tstat){
                    addMessage(new RoomCommonSystemMessage("","",getContext().getString(R.string.pk_draw_result_tip),"#ffffff","","","#00cc88"));

                }
                //非平局 进入惩罚阶段
                if(model.fstat!=model.tstat){
                    addMessage(new RoomCommonSystemMessage("","",getContext().getString(R.string.pk_punish_stage_tip),"#ffffff","","","#ff3388"));
                }
            }else if(model.fstat==1){
                addMessage(new RoomCommonSystemMessage("","",getContext().getString(R.string.pk_cut_result_tip,model.tNick,model.fNick),"#ffffff","","","#00cc88"));
            }else{
                addMessage(new RoomCommonSystemMessage("","",getContext().getString(R.string.pk_cut_result_tip,model.fNick,model.tNick),"#ffffff","","","#00cc88"));
            }
        }
    };
    Observer<PkStageModel> pkStageObserver = new Observer<PkStageModel>(){
        @Override
        public void onChanged(@Nullable PkStageModel model) {
            handlePkStage(model);
        }
        public void handlePkStage(@Nullable PkStageModel model) {
            // Only the crit stage produces a row, showing the stage's critratio as text.
            if(model.isPkCritTime()){
                //暴击阶段 只提示倍数
                addMessage(new RoomSystemMessage("","",getContext().getString(R.string.pk_stage_start_tip,String.valueOf(model.stageInfo.critratio)),"#ffffff","",""));
            }
        }
    };
    Observer<PKStart> pkStartObserver = new Observer<PKStart>(){
        @Override
        public void onChanged(@Nullable PKStart pkStart) {
            handlePkStart(pkStart);
        }

        public void handlePkStart(@Nullable PKStart pkStart) {
            // In the pending state, the tip names the side that is not this room. If the room id
            // equals finfo.uid, tinfo.nick is used; otherwise finfo.nick.
            if(imViewModel.getPkInfo().isPendingState()){
                //连麦提示
                String tipString=String.format(getContext().getString(R.string.pk_match_start_tip1),imViewModel.getRoomId().equals(pkStart.finfo.uid)?pkStart.tinfo.nick:pkStart.finfo.nick);
                RoomSystemMessage roomSystemMessage=new RoomSystemMessage("","",tipString,"#ffffff","","");
                addMessage(roomSystemMessage);
            }else{
                //pk提示
                showPkTip(pkStart,R.string.pk_enter_room_tip);
            }
            // The second start tip is added in both branches, after the first one.
            RoomSystemMessage roomSystemMessage=new RoomSystemMessage("","",getContext().getString(R.string.pk_match_start_tip2),"#ffffff","","");
            addMessage(roomSystemMessage);

        }
    };

    /**
     * Fills the tip's two format slots with this room's anchor first and the opponent second.
     */
    private void showPkTip(@Nullable PKStart pkStart,int tipStringId) {
        String masterNick;
        String slaveNick;
        // With room id "A", a finfo.uid of "A" keeps finfo as the master. Any other uid swaps
        // finfo and tinfo.
        if(imViewModel.getRoomId().equals(pkStart.finfo.uid)){
            //如果是我们主播正常展示数据 否则数据换位
            masterNick=pkStart.finfo.nick;
            slaveNick=pkStart.tinfo.nick;
        }else{
            masterNick=pkStart.tinfo.nick;
            slaveNick=pkStart.finfo.nick;
        }
        RoomCommonSystemMessage roomSystemMessage=new RoomCommonSystemMessage("","",getContext().getString(tipStringId,masterNick,slaveNick),"#ffffff","","","");
        addMessage(roomSystemMessage);
    }

    Observer<PartyUserList> partyUserObserver = new Observer<PartyUserList>() {
        @Override
        public void onChanged(PartyUserList partyUserList) {
            handlePartyUser(partyUserList);
        }

        private void handlePartyUser(PartyUserList partyUserList) {
            String uid = partyUserList.uid;
            if(partyUserList.users != null) {
                for (PartyRoomInfo.PartyMemberBean users : partyUserList.users) {
                    // Finds the member whose uid matches the list's uid and announces that
                    // member's nick, stopping at the first match. No match, or null users, adds
                    // nothing.
                    if (uid != null && users != null && uid.equals(users.uid)) {
                        RoomSystemMessage roomSystemMessage = new RoomSystemMessage("", "", getResources().getString(R.string.party_user_live_msg, users.nick), "#ffffff", "", "");
                        addMessage(roomSystemMessage);
                        return;
                    }
                }
            }
        }
    };
}
