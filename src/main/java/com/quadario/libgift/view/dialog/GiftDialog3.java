/*
 * Shows a bottom-anchored dialog for sending gifts to a room host, with three tabs (regular,
 * privilege, package), each backed by a BaseRoomGiftLayout whose visibility and send buttons are
 * switched by switchTab. Sends go through SendGiftViewModel or GiftPackageViewModel, and their
 * LiveData results are handled in bindViewModels to update the balance or package counts, or to
 * route the user to VIP or recharge screens. A gift whose config has a nonzero comboexpire starts
 * a GiftCountDownTimer that sends once per restart and shows a combo ring counting down the
 * seconds. The balance is refreshed on show and on each socket balance change for the room, and a
 * layout listener reports the description container's window y position into GiftListViewModel
 * while the dialog is shown.
 */
package com.quadario.libgift.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.balance.BalanceRepository;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.holder.PartyMemberHolder;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.biz2.model.im.Balance;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.action.ActionDispatcher;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.chatlive.util.DateUtils;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.chatlive.util.ViewUtils;
import com.quadario.libdd.Analytics;
import com.quadario.libgift.R;
import com.quadario.libgift.adapter.BaseRecyclerAdapter;
import com.quadario.libgift.view.GiftInfoHelper;
import com.quadario.libgift.view.layout.BaseRoomGiftLayout;
import com.quadario.libgift.viewmodel.GiftDialogFollowViewModel;
import com.quadario.libgift.viewmodel.GiftListViewModel;
import com.quadario.libgift.viewmodel.GiftPackageViewModel;
import com.quadario.libgift.viewmodel.SendGiftViewModel;
import com.quadario.libgift.widget.BaseGiftDialog;
import com.quadario.libgift.widget.GiftComboView;
import com.quadario.libres.UserResUtils;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libuikit.dialog.AlertDialogBuilder;

import java.util.Iterator;
import java.util.List;

/**
 * 礼物弹出层
 */

public class GiftDialog3 extends BaseGiftDialog implements View.OnClickListener {

    /**
     * Send-result error codes that handleSendResult maps to the VIP page; any other nonzero code
     * only shows the server message, apart from the recharge code below.
     */
    public  static final int ERR_VIP_REQUIRED_A = 1001004;//vip提示
    public  static final int ERR_VIP_REQUIRED_B = 1001001;//vip提示
    /**
     * Send-result code that makes handleSendResult open the recharge prompt instead of leaving the
     * dialog.
     */
    public  static final int ERR_RECHARGE_REQUIRED = 106002;//充值提示
    /**
     * Tab ids stored in currentTab; switchTab, show, onClick and the combo timer all branch on
     * these three values, and any other value matches none of their branches.
     */
    public static final int TAB_GIFT=1;
    public static final int TAB_PRIVILEGE=2;
    public static final int TAB_PACKAGE=3;
    private boolean isRoomOwner;

    /**
     * Callbacks for the draw entry and draw help views; onDrawClick is fired after the dialog is
     * dismissed, and onDrawHelpClick fires with the dialog still shown.
     */
    public static interface GiftDialogListener{
        public void onDrawClick();
        public void onDrawHelpClick();
    }

    /**
     * Drives which layout is visible, which send path is used and what the combo timer resends;
     * setCurrentTab changes it without touching views, and switchTab changes both.
     */
    private int currentTab=TAB_GIFT;

    /**
     * Receiver of every send; an anchor member's uid overrides the plain anchor id both in the
     * constructor and in setAnchor.
     */
    private String hostId;
    private String roomId;
    private TextView balanceText;
    /**
     * External view shown in show() and hidden in dismiss(); it stays null until setPendingView is
     * called.
     */
    private View pendingView;

    //礼物
    private BaseRoomGiftLayout giftLayout;
    private BaseRoomGiftLayout packageLayout;
    private BaseRoomGiftLayout privilegeLayout;//特权礼物

    private ImageView giftIcon,packageIcon,privilegeIcon;
    private TextView giftTitleText,packageTitleText,privilegeTitleText;
    private RelativeLayout toolLayout;
    private LinearLayout packageToolsLayout;
    private TextView expirationText;
    private Button packageSendButton;
    private Button packageDetailButton;
    private TextView dateTitleText;
    private View toDrawView;//抽奖入口
    private View drawHelpView;//抽奖帮助

    private GiftDialogListener listener;//view事件回调接口
    private TextView drawDescText;//抽奖描述文案
    private SimpleDraweeView drawImage;//展示抽奖图标
    private View drawDescLayout;//抽奖描述文案
    private LinearLayout drawDescContainer;//描述文案
    //banner
    private TextView bannerTitleText;
    private TextView bannerDesText;
    private RelativeLayout bannerLayout;
    private SimpleDraweeView bannerImage;
    private View bannerBlank;

    private Button sendButton;
    private RelativeLayout comboSendLayout;
    private GiftComboView comboView;
    private TextView comboTimeText;
    /**
     * Null until the first combo-enabled send; every tab change, item click, failed send and
     * dismiss cancels it, so a combo never outlives a change of context.
     */
    private GiftCountDownTimer countDownTimer;
    private GiftDialogFollowViewModel followViewModel;
    private LinearLayout dialogContainer;
    private RelativeLayout anchorLayout;
    private SimpleDraweeView anchorAvatar;
    private TextView anchorNameText;
    private ImageView anchorFollowIcon;
    private ImageView anchorInsIcon;

    private PartyRoomInfo.PartyMemberBean anchorMember;
    private SendGiftViewModel sendGiftViewModel;
    private GiftPackageViewModel packageViewModel;
    /**
     * Reads the draw description container's window position after each layout pass and publishes
     * its y value; a y of 0 or less is not published, so an unlaid or offscreen container leaves
     * the last value in place.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private GiftListViewModel giftListViewModel;
    /**
     * Host id the balance observer was registered under, kept apart from hostId so dismiss removes
     * the observer from the same room even after setAnchor has changed hostId.
     */
    private String balanceHostId;

    /**
     * The context must be a FragmentActivity, because bindViewModels casts it to get
     * activity-scoped view models and lifecycle owner; hostId is settled before init() so
     * bindViews can pass it to the three layouts.
     */
    public GiftDialog3(Context context,boolean isRoomOwner ,String anchorId,PartyRoomInfo.PartyMemberBean anchorMember,String roomId) {
        super(context, R.style.pl_libgift_TransparentDialog);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] pos = new int[2];
                drawDescContainer.getLocationInWindow(pos);
                AppLogger.debug("giftpos", "pos1:"+pos[0]+" pos2:"+pos[1],new Object[0]);
                // Only a positive y is forwarded; a value of 0 is instead written by dismiss to
                // reset the shared position.
                if (pos[1] > 0 ) {
                    giftListViewModel.positionLive.setValue(pos[1]);
                }
            }
        };
        this.isRoomOwner=isRoomOwner;
        this.hostId = anchorId;
        this.anchorMember = anchorMember;
        if (anchorMember != null) {
            hostId = anchorMember.uid;
        }
        this.roomId = roomId;
        // init() runs after the field initializers, so nsResultListener and balanceObserver
        // already exist when bindViewModels registers them.
        init();
    }

    @Override
    public void init() {
        // Views must be bound before bindViewModels, which reads giftLayout, privilegeLayout and
        // the anchor card views.
        bindViews();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        bindViewModels();
    }

    /**
     * View models come from the activity, so their LiveData and observers are tied to the activity
     * lifecycle rather than to this dialog; results of sends made from any dialog instance on the
     * same activity reach these observers.
     */
    private void bindViewModels() {
        sendGiftViewModel = ViewModelProviders.of((FragmentActivity)context).get(SendGiftViewModel.class);
        packageViewModel = ViewModelProviders.of(((FragmentActivity)context)).get(GiftPackageViewModel.class);
        giftListViewModel = ViewModelProviders.of(((FragmentActivity)context)).get(GiftListViewModel.class);
        followViewModel = ViewModelProviders.of((FragmentActivity)context).get(GiftDialogFollowViewModel.class);
        sendGiftViewModel.sendResult.observe((LifecycleOwner) context, new Observer(){
            public void onChanged(@Nullable Object value){
                handleSendResult((SendGiftModel)value);
            }

            // On success the balance text is taken from the gift result in the response; on
            // failure the combo timer is stopped and the normal send button restored, so a
            // rejected combo send ends the combo.
            public void handleSendResult(@Nullable SendGiftModel model){
                int code=model.errCode;
                if(code==0){
                    ViewUtils.setText(balanceText,model.getData().getGiftRet().getBalance());
                    ToastUtils.show(context,R.string.send_success);
                }else{
                    ToastUtils.show(context,model.errMsg);
                    // Both VIP codes record the analytics source before tracking the click, open
                    // the VIP page and close the dialog.
                    if(ERR_VIP_REQUIRED_A ==code||ERR_VIP_REQUIRED_B ==code){
                        Analytics.getInstance().setSource("7");
                        Analytics.getInstance().trackEvent(context,"vipMemberCardClick",null);

                        AppRouter.openVipPage(4);
                        dismiss();
                    }else if(ERR_RECHARGE_REQUIRED ==code){
                        showRechargeDialog();
                    }
                    if(countDownTimer!=null){
                        countDownTimer.cancel();
                    }
                    ViewUtils.showView(sendButton);
                    ViewUtils.hideViews(comboSendLayout);
                }

            }
        });

        packageViewModel.packageSendResult.observe((FragmentActivity) context, new Observer(){
            public void onChanged(@Nullable Object value){
                handleGiftResult((SendGiftModel)value);
            }

            // Finds the sent item in the package pages by matching both gift id and bid, writes
            // the remaining count from the response into that item and redraws only that row; the
            // search stops at the first match, and a response with no matching item changes
            // nothing.
            public void handleGiftResult(@Nullable SendGiftModel model){
                if(model==null){
                    return;
                }
                if(model.errCode==0){
                    ToastUtils.show(context,R.string.send_success);
                    Iterator<RecyclerView> iterator=packageLayout.pageViews.iterator();
                    while(iterator.hasNext()){
                        RecyclerView recyclerView=iterator.next();
                        BaseRecyclerAdapter adapter= (BaseRecyclerAdapter) recyclerView.getAdapter();
                        List<GiftModel.DataBean.ItemsBean> giftModels=adapter.getItems();
                        int size=giftModels.size();
                        for(int i=0;i<size;i++){
                            if(model.getData().getGiftRet().getGiftId().equals(giftModels.get(i).getId())&&model.getData().getGiftRet().getBid().equals(giftModels.get(i).getBid())){
                                giftModels.get(i).setNum(model.getData().getGiftRet().getNum());
                                adapter.notifyItemChanged(i);
                                return;
                            }
                        }
                    }
                }else{
                    // An empty server message falls back to the generic no-network string.
                    ToastUtils.show(context,TextUtils.isEmpty(model.errMsg)? getContext().getString(R.string.no_net):model.errMsg);
                }
            }
        });

        followViewModel.checkFollowResult.observe((FragmentActivity) context,new Observer() {
            @Override
            public void onChanged(Object o) {
                handleCheckFollow((CheckFollowResponse) o);
            }

            // The follow map is keyed by the anchor uid; a missing entry leaves the follow icon as
            // it is, true hides it and false shows it.
            public void handleCheckFollow(CheckFollowResponse model) {
                Boolean isFollow = model.data.get(anchorMember.uid);
                if (model.errCode == 0) {
                    if (isFollow == null) {
                        return;
                    }
                    if (isFollow) {
                        anchorFollowIcon.setVisibility(View.GONE);
                    }else {
                        anchorFollowIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(context, model.errMsg);
                }
            }
        });

        followViewModel.followResult.observe((FragmentActivity) context,new Observer(){

            @Override
            public void onChanged(Object o) {
                handleFollowResult((FollowResponseModel) o);
            }
            // A successful follow hides the follow icon and posts on the follow_gone event so
            // other listeners can react; a failure only shows the server message.
            public void handleFollowResult(FollowResponseModel model){
                boolean isFollowSucc = model.data;
                if (isFollowSucc) {
                    anchorFollowIcon.setVisibility(View.GONE);
                    LiveEventBus.getInstance().with("follow_gone").setValue(null);
                    ToastUtils.show(context,context.getResources().getString(R.string.follow_success_toast));
                }else {
                    ToastUtils.show(context,model.errMsg);
                }
            }
        });

        // The id is frozen here so dismiss removes the observer from this same room.
        balanceHostId = hostId;
        SocketClient.getInstance().getRoom(balanceHostId).balanceData.addObserver(balanceObserver);
        // Anchor card and the gift and privilege layouts are loaded once at creation; the package
        // layout is not loaded here.
        updateAnchorCard();
        giftLayout.loadData();
        privilegeLayout.loadData();
    }

    /**
     * Fetches the balance through BalanceRepository; the result lands in nsResultListener, which
     * writes it into balanceText.
     */
    private void refreshBalance() {
        BalanceRepository.getInstance().loadBalance(null, nsResultListener);
    }

    private ResultListener<BalanceModel> nsResultListener=new ResultListener<BalanceModel>() {
        @Override
        public void onSuccess(String reqId, final BalanceModel model) {
            ViewUtils.setText(balanceText,model.getData());
        }

        @Override
        public void onError(String reqId, String code, String msg) {
            // Any load error shows a balance of 0 rather than keeping the previous value.
            ViewUtils.setText(balanceText,"0");
        }
    };

    /**
     * Sends one unit of the selected gift in the live scene; the package tab is not handled here
     * and goes through sendGift instead, and the caller must ensure the current layout has a
     * selection.
     */
    private void sendSelectedGift(){
        if (currentTab == TAB_GIFT) {
            sendGiftViewModel.send("live",roomId, giftLayout.selectedGift.getId(), "1", hostId);
        }else if (currentTab == TAB_PRIVILEGE) {
            sendGiftViewModel.send("live", roomId,privilegeLayout.selectedGift.getId(), "1", hostId);
        }
    }
    /**
     * Two-button prompt: cancel only closes the prompt, while OK closes it, tracks the payment
     * click and opens the recharge page.
     */
    private void showRechargeDialog(){
        AlertDialogBuilder builder=new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.dialog_note);
        builder.setMessage(R.string.paygold);
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
                Analytics.getInstance().setSource("5");
                Analytics.getInstance().trackEvent(getContext(),"coinPaymentInterfaceClick",null);
                AppRouter.openRecharge();
            }
        });
        builder.create().show();
    }

    /**
     * A null item is ignored; otherwise one unit is sent by its id and bid, and the result arrives
     * in packageSendResult.
     */
    private void sendGift(GiftModel.DataBean.ItemsBean item) {
        if (item == null) {
            return;
        }
        packageViewModel.sendPackageGift(item.getId(), roomId, "1", hostId,item.getBid());
    }

    /**
     * Looks up every view in the layout and routes their clicks to onClick; the host id is pushed
     * to all three gift layouts, and item listeners are attached last because they reference the
     * layouts found here.
     */
    private void bindViews() {
        sendButton = findViewById(R.id.room_gifts_tool_send);
        sendButton.setOnClickListener(this);
        comboSendLayout = findViewById(R.id.rl_combo_send_gift);
        comboSendLayout.setOnClickListener(this);
        comboView = findViewById(R.id.gcv_combo_send_gift);
        comboTimeText = findViewById(R.id.tv_combo_send_gift_time);

        balanceText = findViewById(R.id.room_gifts_show_money);
        balanceText= findViewById(R.id.room_gifts_show_money);
        giftLayout = findViewById(R.id.giftLayout);
        packageLayout = findViewById(R.id.packagelayout);

        giftIcon = findViewById(R.id.iv_gift);
        giftTitleText = findViewById(R.id.tv_gift_title_desc);

        packageIcon= findViewById(R.id.iv_package);
        packageTitleText= findViewById(R.id.tv_package_title_desc);

        privilegeIcon= findViewById(R.id.iv_privilege);
        privilegeTitleText= findViewById(R.id.tv_privilege_title_desc);
        privilegeLayout= findViewById(R.id.privilege_gift_layout);

        giftLayout.setHostId(hostId);
        privilegeLayout.setHostId(hostId);
        packageLayout.setHostId(hostId);

        toolLayout= findViewById(R.id.rl_room_gifts_tool);
        packageToolsLayout= findViewById(R.id.ll_room_package_tools);
        expirationText= findViewById(R.id.tv_expiration_date);
        dateTitleText= findViewById(R.id.tv_date_title_desc);
        packageDetailButton= findViewById(R.id.btn_room_package_detail);
        packageSendButton= findViewById(R.id.btn_room_package_send);
        drawDescLayout= findViewById(R.id.ll_draw_gift_desc);
        drawHelpView= findViewById(R.id.iv_draw_help);
        toDrawView= findViewById(R.id.tv_to_draw);
        drawDescText= findViewById(R.id.tv_gift_draw_desc);
        drawImage= findViewById(R.id.iv_draw);
        drawDescContainer = findViewById(R.id.ll_draw_gift_desc2);

        bannerTitleText = findViewById(R.id.giftDialogTitleTitle);
        bannerDesText = findViewById(R.id.giftDialogTitleDes);
        bannerLayout = findViewById(R.id.giftDialogBannerLayout);
        bannerImage = findViewById(R.id.giftDialogBannerImg);
        bannerBlank = findViewById(R.id.giftDialogBannerBlank);
        bannerBlank.setOnClickListener(this);

        dialogContainer = findViewById(R.id.ll_dialog_room_gifts);
        anchorLayout = findViewById(R.id.roomGiftDialogAnchorLayout);
        anchorAvatar = findViewById(R.id.roomGiftDialogAnchorAvatar);
        anchorNameText = findViewById(R.id.roomGiftDialogAnchorName);
        anchorFollowIcon = findViewById(R.id.roomGiftDialogAnchorFolow);
        anchorInsIcon = findViewById(R.id.roomGiftDialogAnchorIns);
        anchorAvatar.setOnClickListener(this);
        anchorFollowIcon.setOnClickListener(this);
        anchorInsIcon.setOnClickListener(this);

        toDrawView.setOnClickListener(this);
        drawHelpView.setOnClickListener(this);
        packageSendButton.setOnClickListener(this);
        packageDetailButton.setOnClickListener(this);
        findViewById(R.id.ll_gift_title).setOnClickListener(this);
        findViewById(R.id.ll_package_title).setOnClickListener(this);
        findViewById(R.id.ll_privilege_title).setOnClickListener(this);
        findViewById(R.id.iv_pay_vip).setOnClickListener(this);
        findViewById(R.id.room_gifts_tool_recharge).setOnClickListener(this);
        findViewById(R.id.view_dialog_close_room_gifts).setOnClickListener(this);
        setGiftClickListeners();
    }

    /**
     * Without an anchor member the container is fixed at 305dp and the anchor card hidden; with
     * one, the container grows to 353dp, the card is shown, the follow state is requested and the
     * avatar and name are filled in.
     */
    private void updateAnchorCard() {
        if (anchorMember == null || followViewModel == null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dialogContainer.getLayoutParams();
            params.height = DisplayUtils2.dipToPx(context,305);
            dialogContainer.setLayoutParams(params);
            anchorLayout.setVisibility(View.GONE);
            return;
        }
        anchorLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dialogContainer.getLayoutParams();
        params.height = DisplayUtils2.dipToPx(context,353);
        dialogContainer.setLayoutParams(params);
        followViewModel.checkFollow(anchorMember.uid);
        // The gender-based default image serves as both placeholder and error image for the
        // avatar.
        ImageLoader.getInstance().load(anchorAvatar, anchorMember.avatar, UserResUtils.getAvatarDefaultRes(anchorMember.gender), UserResUtils.getAvatarDefaultRes(anchorMember.gender),0,0);
        anchorNameText.setText(context.getResources().getString(R.string.gift_anchor_to,anchorMember.nick));
    }

    /**
     * Selecting an item stops any running combo and restores the plain send button, so a combo
     * always applies to the item that started it; the package listener also updates the expiry row
     * and the enabled state of its send button.
     */
    private void setGiftClickListeners() {
        giftLayout.setOnGiftItemClickListener(new BaseRoomGiftLayout.OnGiftItemClickListener() {
            @Override
            public void onGiftClick(GiftModel.DataBean.ItemsBean item) {
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }
                ViewUtils.showView(sendButton);
                ViewUtils.hideViews(comboSendLayout);
                updateLayoutVisibility(giftLayout);
            };
        });
        privilegeLayout.setOnGiftItemClickListener(new BaseRoomGiftLayout.OnGiftItemClickListener() {
            @Override
            public void onGiftClick(GiftModel.DataBean.ItemsBean item) {
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }
                ViewUtils.showView(sendButton);
                ViewUtils.hideViews(comboSendLayout);
                updateLayoutVisibility(privilegeLayout);
            };
        });
        packageLayout.setOnGiftItemClickListener(new BaseRoomGiftLayout.OnGiftItemClickListener() {
            @Override
            public void onGiftClick(GiftModel.DataBean.ItemsBean item) {
                // A null selection or a position of -1 means nothing is selected, so the expiry
                // details and detail button are hidden and the send button is disabled with the
                // inactive background.
                if(packageLayout.selectedGift ==null||packageLayout.selectedPosition==-1){
                    dateTitleText.setVisibility(View.GONE);
                    expirationText.setVisibility(View.GONE);
                    packageDetailButton.setVisibility(View.GONE);
                    packageSendButton.setEnabled(false);
                    packageSendButton.setBackgroundResource(R.drawable.pl_libgift_bg_shape_apply_unable);
                }else {
                    dateTitleText.setVisibility(View.VISIBLE);
                    packageDetailButton.setVisibility(View.VISIBLE);
                    expirationText.setVisibility(View.VISIBLE);
                    // Expiry text is formatted from the clicked item's end time.
                    expirationText.setText(DateUtils.formatTime(item.getEndtime(),null));
                    packageSendButton.setEnabled(true);
                    packageSendButton.setBackgroundResource(R.drawable.pl_libgift_bg_shape_apply);
                }
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }
                ViewUtils.showView(packageSendButton);
                ViewUtils.hideViews(comboSendLayout);
                updateLayoutVisibility(packageLayout);
            };
        });
    }

    @Override
    public void onPreShow(){
    }

    /**
     * Resets the shared position to 0 and removes the layout listener before closing, then cancels
     * the combo, restores the regular send button and hides the pending view.
     */
    @Override
    public void dismiss(){
        giftListViewModel.positionLive.setValue(0);
        drawDescContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        super.dismiss();
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        ViewUtils.showView(sendButton);
        ViewUtils.hideViews(comboSendLayout);
        ViewUtils.hideViews(pendingView);
        // This removes the observer from the room it was registered on in bindViewModels, even
        // if hostId has changed since then.
        SocketClient.getInstance().getRoom(balanceHostId).balanceData.removeObserver(balanceObserver);
    }

    public void setPendingView(View pendingView) {
        this.pendingView=pendingView;
    }

    /**
     * Only records the tab; views are switched on the next show().
     */
    public void setCurrentTab(int tab){
        currentTab=tab;
    }

    /**
     * Refreshes the balance on every show, then switches to the stored tab so visibility matches
     * currentTab.
     */
    @Override
    public void show() {
        super.show();
        refreshBalance();
        ViewUtils.showView(pendingView);
        if (currentTab == TAB_GIFT ) {
            updateLayoutVisibility(giftLayout);
            switchTab(TAB_GIFT);
        }else if (currentTab == TAB_PRIVILEGE) {
            switchTab(TAB_PRIVILEGE);
        }else if (currentTab == TAB_PACKAGE) {
            switchTab(TAB_PACKAGE);
            updateLayoutVisibility(packageLayout);
        }
        // Removing before adding keeps repeated show calls from registering the layout listener
        // more than once.
        drawDescContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        drawDescContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    @Override
    public int getAnimStyle(){
        return R.style.pl_libgift_Dialog_Anim_Bottom;
    }


    @Override
    public int getLayoutId(){
        return R.layout.pl_libgift_dialog_room_gifts2;
    }

    /**
     * Any balance push from the socket triggers a fresh balance load instead of using the pushed
     * value.
     */
    private Observer<Balance> balanceObserver = new Observer<Balance>() {

        @Override
        public void onChanged(Balance balance) {
            handleBalance(balance);
        }

        public void handleBalance(Balance balance) {
            refreshBalance();
        }
    };


    @Override
    public void onClick(View v){
        int id=v.getId();
        // Each analytics event is preceded by setting its source, and the VIP, recharge, close,
        // banner-blank and avatar branches all close the dialog.
        if(id==R.id.iv_pay_vip){
            Analytics.getInstance().setSource("6");
            Analytics.getInstance().trackEvent(getContext(),"vipMemberCardClick",null);
            AppRouter.openMemberPage(0);
            dismiss();
        }else if(id==R.id.rl_combo_send_gift){
            if(countDownTimer!=null){
                countDownTimer.cancel();
                countDownTimer.restart();
            }
        }else if(id==R.id.room_gifts_tool_recharge){
            Analytics.getInstance().setSource("3");
            Analytics.getInstance().trackEvent(context,"coinPaymentInterfaceClick",null);
            AppRouter.openRecharge();
            dismiss();
        }else if(id==R.id.room_gifts_tool_send){
            if (currentTab == TAB_GIFT) {
                handleSendClick(giftLayout, R.string.send_fil, R.string.non_select_gift);
            }else if (currentTab == TAB_PRIVILEGE) {
                handleSendClick(privilegeLayout, R.string.send_fil, R.string.non_select_gift);
            }
        }else if(id==R.id.view_dialog_close_room_gifts){
            dismiss();
        }else if(id==R.id.ll_gift_title){
            if(currentTab!=TAB_GIFT){
                switchTab(TAB_GIFT);
            }
        }else if(id==R.id.ll_package_title){
            if(currentTab!=TAB_PACKAGE){
                switchTab(TAB_PACKAGE);
            }
        }else if(id==R.id.ll_privilege_title){
            if(currentTab!=TAB_PRIVILEGE){
                switchTab(TAB_PRIVILEGE);
            }
        }else if(id==R.id.btn_room_package_send){
            if(packageLayout.selectedGift ==null||packageLayout.selectedPosition==-1){
                return;
            }
            if(!packageLayout.selectedGift.isPackageGift()){
                ToastUtils.show(context,R.string.upgrade_app_because_of_gift);
                return;
            }
            GiftListModel.DataBean giftInfo=findGiftBean(String.valueOf(packageLayout.selectedGift.getId()));
            if(giftInfo!=null){
                // A comboexpire of 0 sends once; otherwise a count of 0 or less blocks the send
                // with a toast naming the gift, and a positive count starts the combo, which sends
                // immediately.
                if(giftInfo.comboexpire==0){
                    sendGift(packageLayout.selectedGift);
                }else{
                    if(packageLayout.selectedGift.getNum()<=0){
                        ToastUtils.show(getContext(),getContext().getString(R.string.gift_package_not_enough, GiftInfoHelper.getLocalizedGiftName(packageLayout.selectedGift.getId())));
                        return;
                    }
                    startCountdown(giftInfo.comboexpire);
                }
            }else{
                ToastUtils.show(context,R.string.send_fil);
            }
        }else if(id==R.id.btn_room_package_detail){
            // ClickUtils.canClick gates rapid repeat taps before the detail dialog is built for
            // the selected package item.
            if(ClickUtils.canClick()&&packageLayout.selectedGift !=null&&packageLayout.selectedPosition!=-1){
                GiftDetailDialog detailDialog=new GiftDetailDialog.Builder(context).setGift(packageLayout.selectedGift).create();
                detailDialog.show();
            }
        }else if(id==R.id.tv_to_draw){
            dismiss();
            if(listener !=null){
                listener.onDrawClick();
            }
        }else if(id==R.id.iv_draw_help){
            if(listener !=null){
                listener.onDrawHelpClick();
            }
        }else if(id == R.id.giftDialogBannerBlank) {
            dismiss();
        }else if (id == R.id.roomGiftDialogAnchorAvatar) {
            // Posts the anchor wrapped in a PartyMemberHolder on the show_user_card event and
            // closes the dialog.
            LiveEventBus.getInstance().with("show_user_card", PartyMemberHolder.class).setValue(new PartyMemberHolder(anchorMember));
            dismiss();
        }else if (id == R.id.roomGiftDialogAnchorFolow) {
            followViewModel.follow(anchorMember.uid);
        }else if (id == R.id.roomGiftDialogAnchorIns) {
            AppRouter.openWeb(UrlConstants.insUrl,true);
        }
    }

    /**
     * 点击赠送按钮的处理逻辑
     */
    private void handleSendClick(BaseRoomGiftLayout giftLayout, int notReadyToastResId, int notSelectToastResId) {
        // A selection needs both a gift and a position of 0 or more; a gift with no config shows
        // the not-ready toast, one with comboexpire 0 sends once and any other starts the combo
        // countdown.
        if (giftLayout.selectedGift != null && giftLayout.selectedPosition >= 0) {
            GiftListModel.DataBean giftInfo = findGiftBean(String.valueOf(giftLayout.selectedGift.getId()));
            if(giftInfo!=null){
                if(giftInfo.comboexpire==0){
                    sendSelectedGift();
                }else{
                    startCountdown(giftInfo.comboexpire);
                }
            } else {
                ToastUtils.show(context, notReadyToastResId);
            }
        } else {
            ToastUtils.show(context, notSelectToastResId);
        }
    }

    @Override
    public boolean consumeBackKey(){
        return true;
    }

    /**
     * Highlights the chosen tab's icon and title, shows only its layout, cancels any combo, then
     * shows the tool row for that tab; gift and privilege share the regular tool row, while
     * package uses its own row and send button.
     */
    private void switchTab(int tab) {
        currentTab = tab;
        switch (tab) {
            case TAB_GIFT:
                giftIcon.setImageResource(R.drawable.icon_gift_select);
                giftTitleText.setTextColor(getContext().getResources().getColor(R.color.white));

                packageIcon.setImageResource(R.drawable.icon_package_normal);
                packageTitleText.setTextColor(getContext().getResources().getColor(R.color.c_696969));

                privilegeIcon.setImageResource(R.drawable.icon_privilege_normal);
                privilegeTitleText.setTextColor(getContext().getResources().getColor(R.color.c_696969));

                giftLayout.setVisibility(View.VISIBLE);
                privilegeLayout.setVisibility(View.GONE);
                packageLayout.setVisibility(View.GONE);
                break;
            case TAB_PRIVILEGE:
                giftIcon.setImageResource(R.drawable.icon_gift_normal);
                giftTitleText.setTextColor(getContext().getResources().getColor(R.color.c_696969));

                packageIcon.setImageResource(R.drawable.icon_package_normal);
                packageTitleText.setTextColor(getContext().getResources().getColor(R.color.c_696969));

                privilegeIcon.setImageResource(R.drawable.icon_privilege_selected);
                privilegeTitleText.setTextColor(getContext().getResources().getColor(R.color.white));

                giftLayout.setVisibility(View.GONE);
                privilegeLayout.setVisibility(View.VISIBLE);
                packageLayout.setVisibility(View.GONE);
                break;
            case TAB_PACKAGE:
                giftIcon.setImageResource(R.drawable.icon_gift_normal);
                giftTitleText.setTextColor(getContext().getResources().getColor(R.color.c_696969));

                packageIcon.setImageResource(R.drawable.icon_package_select);
                packageTitleText.setTextColor(getContext().getResources().getColor(R.color.white));

                privilegeIcon.setImageResource(R.drawable.icon_privilege_normal);
                privilegeTitleText.setTextColor(getContext().getResources().getColor(R.color.c_696969));

                giftLayout.setVisibility(View.GONE);
                privilegeLayout.setVisibility(View.GONE);
                packageLayout.setVisibility(View.VISIBLE);
                break;
        }
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        if (currentTab == TAB_GIFT) {
            toolLayout.setVisibility(View.VISIBLE);
            packageToolsLayout.setVisibility(View.GONE);
            ViewUtils.showView(sendButton);
            ViewUtils.hideViews(comboSendLayout);
            updateLayoutVisibility(giftLayout);
        }else if (currentTab == TAB_PRIVILEGE) {
            toolLayout.setVisibility(View.VISIBLE);
            packageToolsLayout.setVisibility(View.GONE);
            ViewUtils.showView(sendButton);
            ViewUtils.hideViews(comboSendLayout);
            updateLayoutVisibility(privilegeLayout);
        }else if(currentTab==TAB_PACKAGE){
            updateLayoutVisibility(packageLayout);
            toolLayout.setVisibility(View.GONE);
            packageToolsLayout.setVisibility(View.VISIBLE);
            ViewUtils.showView(packageSendButton);
            ViewUtils.hideViews(comboSendLayout);
        }
    }

    /**
     * Chooses which info views appear under the grid for the selected gift: a draw gift shows the
     * draw row, a gift with info shows the description container, and in both cases the banner
     * follows the banner flag; with no selection or none of the flags, all three are hidden.
     */
    private void updateLayoutVisibility(final BaseRoomGiftLayout giftLayout) {
        if (giftLayout.selectedGift != null && GiftInfoHelper.isLbjGift(giftLayout.selectedGift.getId())) {
            drawDescContainer.setVisibility(View.GONE);
            drawDescLayout.setVisibility(View.VISIBLE);
            bindDrawText(giftLayout);
            if (GiftInfoHelper.isBnShowGift(giftLayout.selectedGift.getId())) {
                bannerLayout.setVisibility(View.VISIBLE);
                bindBannerClick(giftLayout);
            }else {
                bannerLayout.setVisibility(View.GONE);
            }
        }else if (giftLayout.selectedGift != null && GiftInfoHelper.hasGiftInfo(giftLayout.selectedGift.getId())) {
            drawDescContainer.setVisibility(View.VISIBLE);
            drawDescLayout.setVisibility(View.GONE);
            if (GiftInfoHelper.isBnShowGift(giftLayout.selectedGift.getId())) {
                bannerLayout.setVisibility(View.VISIBLE);
                bindBannerClick(giftLayout);
            }else {
                bannerLayout.setVisibility(View.GONE);
            }
            bindDescription(giftLayout);
        } else if (giftLayout.selectedGift != null && GiftInfoHelper.isBnShowGift(giftLayout.selectedGift.getId())) {
            bannerLayout.setVisibility(View.VISIBLE);
            if (GiftInfoHelper.hasGiftInfo(giftLayout.selectedGift.getId())) {
                drawDescLayout.setVisibility(View.GONE);
                drawDescContainer.setVisibility(View.VISIBLE);
                bindDescription(giftLayout);
            }else {
                drawDescContainer.setVisibility(View.GONE);
                if(GiftInfoHelper.isLbjGift(giftLayout.selectedGift.getId())) {
                    drawDescLayout.setVisibility(View.VISIBLE);
                    bindDrawText(giftLayout);
                }else {
                    drawDescLayout.setVisibility(View.GONE);
                }
            }
            bindBannerClick(giftLayout);
        } else {
            bannerLayout.setVisibility(View.GONE);
            drawDescLayout.setVisibility(View.GONE);
            drawDescContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The gift config is looked up once when binding, so the click listener acts on the gift
     * selected at bind time; the image and action are used only when the config and its taginfo
     * exist.
     */
    private void bindBannerClick(BaseRoomGiftLayout giftLayout) {
        final GiftListModel.DataBean gift = GiftInfoHelper.getGiftInfo(giftLayout.selectedGift.getId());
        if (gift != null && gift.taginfo != null) {
            ImageLoader.getInstance().loadImage(bannerImage, 0, 0, gift.taginfo.img);
        }
        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gift != null && gift.taginfo != null) {
                    ActionDispatcher.dispatch(context, gift.taginfo.act, gift.taginfo.act_val);
                }
            }
        });
    }

    /**
     * Title and description come from the empty-info fallback so missing config never leaves stale
     * text; the container click dispatches the gift's tag action when present.
     */
    private void bindDescription(BaseRoomGiftLayout giftLayout) {
        bannerTitleText.setText(GiftInfoHelper.getGiftInfoOrEmpty(giftLayout.selectedGift.getId()).title);
        bannerDesText.setText(GiftInfoHelper.getGiftInfoOrEmpty(giftLayout.selectedGift.getId()).desc);
        final GiftListModel.DataBean gift = GiftInfoHelper.getGiftInfo(giftLayout.selectedGift.getId());
        drawDescContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gift != null && gift.taginfo != null) {
                    ActionDispatcher.dispatch(context, gift.taginfo.act, gift.taginfo.act_val);
                }
            }
        });
    }

    /**
     * Shows the gift name and, when config exists, loads its tag icon at 20dp with the default
     * draw icon as fallback.
     */
    private void bindDrawText(BaseRoomGiftLayout giftLayout) {
        drawDescText.setText(GiftInfoHelper.getGiftName(giftLayout.selectedGift.getId()));
        if(GiftInfoHelper.getGiftInfo(giftLayout.selectedGift.getId())!=null){
            ImageLoader.getInstance().loadIcon(drawImage,R.drawable.icon_left_draw,R.dimen.dp_20,R.dimen.dp_20, GiftInfoHelper.getGiftInfo(giftLayout.selectedGift.getId()).tag);
        }
    }

    public GiftDialog3 setListener(GiftDialogListener l){
        listener=l;
        return this;
    }

    /**
     * Reads the gift config from the session; null means the gift is unknown, which send callers
     * turn into a failure toast.
     */
    private GiftListModel.DataBean findGiftBean(String giftId){
            GiftListModel.DataBean entity= UserSessionManager.getInstance().getSessionInitializer().findGift(giftId);
            if(entity!=null){
                return entity;
            }
        return null;
    }

    /**
     * comboexpire is in seconds: for example 5 gives a 5000 ms timer ticking every 100 ms, and
     * countdownSeconds keeps 5 for onTick's progress maths; restart sends the first gift at once.
     */
    private void startCountdown(int comboexpire) {
        countdownSeconds = comboexpire;
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        countDownTimer =new GiftCountDownTimer(comboexpire * 1000, TICK_INTERVAL_MS);
        countDownTimer.restart();
        comboView.setProgressWithAnimation(100);
    }

    /**
     * Length of the current combo in seconds, set by startCountdown and read by onTick as the
     * progress denominator.
     */
    private int countdownSeconds = 0;

    /**
     * The anchor member's uid wins over anchorId; later sends go to the new hostId and the anchor
     * card is rebuilt.
     */
    public void setAnchor(String anchorId,PartyRoomInfo.PartyMemberBean anchorMember) {
        this.anchorMember = anchorMember;
        if (anchorMember != null) {
            hostId = anchorMember.uid;
        }else {
            hostId = anchorId;
        }
        updateAnchorCard();
    }

    /**
     * Tick period of the combo timer; half of it is added in onTick to round the seconds shown.
     */
    private static final long TICK_INTERVAL_MS = 100L;

    /**
     * CountDownTimer driving the combo: restart sends one gift for the current tab, swaps the send
     * button for the combo ring and starts counting, and when it finishes the send button comes
     * back.
     */
    private class GiftCountDownTimer extends CountDownTimer {

        private GiftCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Calling cancel before this, as the combo click does, makes the next start begin from the
         * full duration.
         */
        private void restart() {
            if(currentTab==TAB_GIFT){
                sendSelectedGift();
                ViewUtils.hideViews(sendButton);
                ViewUtils.showView(comboSendLayout);
                comboView.setProgress(0f);
            }else if(currentTab==TAB_PRIVILEGE){
                sendSelectedGift();
                ViewUtils.hideViews(sendButton);
                ViewUtils.showView(comboSendLayout);
                comboView.setProgress(0f);
            }else if(currentTab==TAB_PACKAGE){
                sendGift(packageLayout.selectedGift);
                ViewUtils.hideViews(packageSendButton);
                ViewUtils.showView(comboSendLayout);
                comboView.setProgress(0f);
            }
            start();
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // Adding half a tick rounds to the nearest second: 4990 ms left gives (4990 + 50) /
            // 1000 = 5, not 4.
            long seconds=(millisUntilFinished+TICK_INTERVAL_MS/2)/1000;
            ViewUtils.setText(comboTimeText, String.valueOf(seconds));
            // Progress grows from 0 to 100 as time runs out: with 5 seconds and 2000 ms left it is
            // 100 - 2000 / 5000 * 100 = 60.
            float progress = 100 - millisUntilFinished * 1.0f / (countdownSeconds * 1000) * 100;
            comboView.updateProgress(progress, 100);
        }

        @Override
        public void onFinish() {
            // Only the button for the tab that is current at finish time is shown.
            if(currentTab==TAB_GIFT||currentTab==TAB_PRIVILEGE){
                ViewUtils.showView(sendButton);
            }else{
                ViewUtils.showView(packageSendButton);
            }
            // The ring is hidden, its label set to 0 and its progress filled to 100 so the next
            // combo starts from a full ring.
            ViewUtils.hideViews(comboSendLayout);
            ViewUtils.setText(comboTimeText,String.valueOf(0));
            comboView.setProgressWithAnimation(100);
        }
    }

}
