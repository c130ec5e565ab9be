/*
 * Bottom dialog that loads the room's gift list, shows it as non-looping banner pages of eight
 * gifts in four-column grids, and sends the chosen gift for the room. Selection is shared across
 * pages through selectedGift, selectedPosition and giftAdapter, so picking a gift on one page
 * unchecks the one picked on another. Sending either posts once or, for gifts whose session info
 * has a nonzero comboexpire, starts ComboTimer, which sends, swaps the send button for the combo
 * layout and counts down. onCreate must run before show, since it binds the views that later
 * callbacks write into.
 */
package com.quadario.libgift.view.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.balance.BalanceRepository;
import com.quadario.chatlive.biz2.gift.GiftRepository;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.chatlive.util.ViewUtils;
import com.quadario.libdd.Analytics;
import com.quadario.libgift.R;
import com.quadario.libgift.loader.GiftImageLoader;
import com.quadario.libgift.adapter.BaseRecyclerAdapter;
import com.quadario.libgift.adapter.RecyclerViewHolder;
import com.quadario.libgift.widget.BaseGiftDialog;
import com.quadario.libgift.widget.GiftComboView;
import com.quadario.libgift.widget.banner.BannerView;
import com.quadario.libgift.widget.banner.holder.BannerAdapter;
import com.quadario.libgift.widget.banner.holder.BannerHolder;
import com.quadario.libuikit.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog showing the room's gifts in pages of eight, with combo sending.
 */
@Deprecated
public class RoomGiftDialog extends BaseGiftDialog implements View.OnClickListener {

    /**
     * Countdown tick period, also used in onTick to round the displayed seconds.
     */
    public static final long TICK_INTERVAL_MS = 100L;
    private static final int GIFTS_PER_PAGE = 8;
    private BannerAdapter<GiftPageHolder> bannerAdapter;
    /**
     * One list per banner page, each holding at most GIFTS_PER_PAGE items in server order.
     */
    private ArrayList<ArrayList<GiftModel.DataBean.ItemsBean>> giftPages;
    BannerView bannerView;
    TextView moneyText;
    Button sendButton;
    /**
     * Notified after the dialog is shown and after it is dismissed.
     */
    public GiftDialogListener listener;
    /**
     * Shown in show and hidden in dismiss; only topView has a setter here.
     */
    private View topView, bottomView;
    RelativeLayout comboLayout;
    GiftComboView comboView;
    LinearLayout giftListLayout;
    TextView comboTimeText;
    /**
     * The running combo countdown, or null before the first combo send; replaced on each
     * startComboTimer call.
     */
    private ComboTimer comboTimer;
    private int comboCount = 1;
    /**
     * Grid position of the selected gift within its page, or -1 when nothing is selected; the send
     * button checks this as well as selectedGift, because deselecting resets only this field.
     */
    private int selectedPosition = -1;
    private int sendCount;
    private GiftModel.DataBean.ItemsBean selectedGift;
    /**
     * Adapter of the page that holds the current selection, so a click on another page can uncheck
     * and refresh the old item.
     */
    private GiftAdapter giftAdapter;
    /**
     * Context passed to the constructor, used for toasts and analytics in the send and recharge
     * paths.
     */
    private Context hostContext;
    private boolean enabled;
    private String roomId;
    /**
     * Duration in seconds of the current combo, read by onTick to turn the remaining time into
     * progress.
     */
    private int comboSeconds = 0;

    @Override
    public void onCreate() {
        // Views must be bound before loadGifts, whose callback writes pages into bannerView.
        initViews();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        // The gift list is requested once per creation; the balance is refreshed on every show
        // instead.
        loadGifts();
    }

    public RoomGiftDialog(Context context, boolean enabled, String roomId) {
        super(context, R.style.pl_libgift_TransparentDialog);
        this.hostContext = context;
        this.enabled = enabled;
        this.roomId = roomId;
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    /**
     * Fetches the account balance into moneyText; failures are ignored, leaving the previous text.
     */
    private void loadBalance() {

        BalanceRepository.getInstance().loadBalance(null, new ResultListener<BalanceModel>() {
            @Override
            public void onSuccess(String tag, BalanceModel o) {
                ViewUtils.setText(moneyText, o.getData());
            }

            @Override
            public void onError(String tag, String err_code, String err_msg) {
            }
        });
    }

    /**
     * 发送礼物
     **/
    private void sendGift() {
        // Sends one unit of selectedGift in the live scene, passing roomId both as the room and as
        // the target; callers must have checked that selectedGift is set.
        GiftRepository.getInstance().sendGift("live", roomId, selectedGift.getId(), "1", roomId, new ResultListener<SendGiftModel>() {
            @Override
            public void onSuccess(String tag, SendGiftModel o) {
                // The balance returned with the send result replaces the shown balance, so no
                // extra balance request is needed.
                ViewUtils.setText(moneyText, o.getData().getGiftRet().getBalance());
                ToastUtils.showToast(hostContext, R.string.send_success);
            }

            @Override
            public void onError(String tag, final String err_code, String err_msg) {
                ToastUtils.showToast(hostContext, err_msg);
                // For these two error codes the dialog also logs a VIP card click with source "7",
                // opens the SVIP upgrade page and closes itself.
                if (err_code.equals("1001001") || err_code.equals("1001004")) {
                    Analytics.getInstance().setSource("7");
                    Analytics.getInstance().trackEvent(hostContext, "vipMemberCardClick", null);
                    AppRouter.openSvipUpgrade(4);
                    dismiss();
                }

                // Any failure ends the combo: cancel stops the timer without running onFinish, so
                // the combo layout and send button are reset here by hand.
                if (comboTimer != null) {
                    comboTimer.cancel();
                }
                ViewUtils.hide(comboLayout);
                ViewUtils.show(sendButton);
            }
        });
    }

    /**
     * Binds the views and routes the send, combo, VIP, recharge and close clicks to onClick.
     */
    private void initViews() {
        // 礼物栏
        bannerView = findViewById(R.id.banner_room_gifts);
        sendButton = findViewById(R.id.room_gifts_tool_send);
        sendButton.setOnClickListener(this);
        // 连击进度
        comboLayout = findViewById(R.id.rl_combo_send_gift);
        comboLayout.setOnClickListener(this);
        comboView = findViewById(R.id.gcv_combo_send_gift);
        comboTimeText = findViewById(R.id.tv_combo_send_gift_time);
        giftListLayout = findViewById(R.id.ll_dialog_room_gifts);
        // 底部
        moneyText = findViewById(R.id.room_gifts_show_money);

        findViewById(R.id.iv_pay_vip).setOnClickListener(this);
        findViewById(R.id.room_gifts_tool_recharge).setOnClickListener(this);
        findViewById(R.id.view_dialog_close_room_gifts).setOnClickListener(this);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling skips onFinish, so the combo views are restored explicitly; a reopened dialog
        // then starts with the send button visible.
        if (comboTimer != null) {
            comboTimer.cancel();
        }
        ViewUtils.hide(comboLayout);
        ViewUtils.show(sendButton);
        ViewUtils.hide(topView, bottomView);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * 顶部与底部View, 会随着Dialog的显示/隐藏而显示/隐藏
     *
     * @param topView topView
     */
    public void setTopView(View topView) {
        // Stores the view shown and hidden together with the dialog in show and dismiss.
        this.topView = topView;
    }

    @Override
    public void show() {
        // The listener hears onShown before the balance request starts.
        super.show();
        if (listener != null) {
            listener.onShown();
        }
        loadBalance();
        ViewUtils.show(topView, bottomView);
    }

    /**
     * 实现分页
     *
     * @param giftData List data
     */
    private void showGiftPages(final List<GiftModel.DataBean.ItemsBean> giftData) {
        // Number of pages, rounding up: 16 gifts give 16 / 8 = 2, 20 gifts give (20 + 8) / 8 = 3.
        // It only sizes the list on first creation.
        int pageCount = giftData.size() % GIFTS_PER_PAGE == 0 ? (giftData.size() / GIFTS_PER_PAGE) :
                ((giftData.size() + GIFTS_PER_PAGE) / GIFTS_PER_PAGE);
        int count = giftData.size();
        // Pages are appended to the existing list, which is created only once.
        if (giftPages == null) {
            giftPages = new ArrayList<>(pageCount);
        }

        ArrayList<GiftModel.DataBean.ItemsBean> page = null;
        for (int i = 0; i < count; i++) {
            // k is the slot within the current page; a new page starts at every multiple of eight,
            // so with 20 gifts pages start at i = 0, 8 and 16.
            int k = i % GIFTS_PER_PAGE;
            if ((k) == 0) {
                page = new ArrayList<>(GIFTS_PER_PAGE);
            }
            // Inserting at k equals appending, since slots fill in order 0 to 7.
            page.add((k), giftData.get(i));
            // A page is stored when it is full or when the last gift is reached, so 20 gifts give
            // pages of 8, 8 and 4; an empty list creates no page and never touches the null page.
            if ((i + 1) % GIFTS_PER_PAGE == 0 || i + 1 == count) {
                giftPages.add(page);
            }
        }
        // The banner adapter is built once and reused; each page gets its own GiftPageHolder.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter<GiftPageHolder>() {
                @Override
                public GiftPageHolder createHolder() {
                    return new GiftPageHolder();
                }
            };
        }
        // Looping is turned off so swiping stops at the first and last pages.
        bannerView.setCanLoop(false);
        bannerView.setPages(bannerAdapter, giftPages);
        bannerView.setPageIndicator(R.drawable.pl_libgift_room_gifts_selected_dot,
                R.drawable.pl_libgift_room_gifts_normal_dot);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pl_libgift_dialog_room_gifts;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the VIP and recharge branches log an event with their own source
        // value, open another screen and dismiss the dialog.
        int id = view.getId();
        if (id == R.id.iv_pay_vip) {
            Analytics.getInstance().setSource("6");
            Analytics.getInstance().trackEvent(getContext(), "vipMemberCardClick", null);
            AppRouter.openVipPrivilege(0);
            dismiss();
        } else if (id == R.id.rl_combo_send_gift) {
            // Tapping the combo area sends the gift again and restarts the countdown with the same
            // duration; before any combo has started the tap does nothing.
            if (comboTimer != null) {
                comboTimer.cancel();
                comboTimer.startCountdown();
            }
        } else if (id == R.id.room_gifts_tool_recharge) {
            Analytics.getInstance().setSource("3");
            Analytics.getInstance().trackEvent(hostContext, "coinPaymentInterfaceClick", null);
            AppRouter.openMyAccount();
            dismiss();
        } else if (id == R.id.room_gifts_tool_send) {
            // Both checks are needed: after a deselect selectedGift still points at the old gift
            // while selectedPosition is -1.
            if (selectedGift != null && selectedPosition >= 0) {
                GiftListModel.DataBean giftInfo = getGiftInfo(String.valueOf(selectedGift.getId()));
                if (giftInfo != null) {
                    // A comboexpire of 0 means a single send; any other value is the combo window
                    // in seconds, e.g. 3 gives a 3000 ms countdown.
                    if (giftInfo.comboexpire == 0) {
                        sendGift();
                    } else {
                        startComboTimer(giftInfo.comboexpire);
                    }
                } else {
                    // Without session info for the selected gift nothing is sent.
                    ToastUtils.showToast(context, R.string.send_fil);
                }
            } else {
                ToastUtils.showToast(context, R.string.non_select_gift);
            }
        } else if (id == R.id.view_dialog_close_room_gifts) {
            dismiss();
        }
    }

    @Override
    public int getAnimStyle() {
        return R.style.pl_libgift_Dialog_Anim_Bottom;
    }

    private void loadGiftImage(final ImageView imageView, String path) {
        GiftImageLoader.load(path, imageView, null, null);
    }

    public void loadGifts() {
        // Requests the live gift list for this room; on error nothing is shown and the banner
        // stays empty.
        GiftRepository.getInstance().fetchGiftList(null,"live", roomId, "", new ResultListener<GiftModel>() {
            @Override
            public void onSuccess(String tag, final GiftModel o) {
                showGiftPages(o.getData().getItems());
            }

            @Override
            public void onError(String tag, String err_code, String err_msg) {

            }
        });
    }

    /**
     * Returns this so the listener can be set while building the dialog.
     */
    public RoomGiftDialog setListener(GiftDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Callbacks for dialog visibility, fired after the base show and dismiss.
     */
    public interface GiftDialogListener {

        void onShown();

        void onDismissed();
    }

    /**
     * Binds one gift cell: selection background, VIP flag, icon and price.
     */
    class GiftAdapter extends BaseRecyclerAdapter<GiftModel.DataBean.ItemsBean> {

        public GiftAdapter(RecyclerView recyclerView, List<GiftModel.DataBean.ItemsBean> data) {
            super(recyclerView, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.pl_libgift_item_room_gift_show;
        }

        @Override
        public void bindItem(RecyclerViewHolder viewHolder, GiftModel.DataBean.ItemsBean item, int position, int viewType) {
            String id = item.getId();
            // Session gift info supplies the static icon URL; it may be null, in which case the
            // default icon is used.
            GiftListModel.DataBean giftInfo = UserSessionManager.getInstance().getSessionInitializer().getGift(id);
            final ImageView giftIcon = viewHolder.getImageView(R.id.room_gifts_show_img);
            final ImageView flagImg = viewHolder.getImageView(R.id.iv_gift_flag);
            final View bg = viewHolder.getView(R.id.view_select_bg);
            // Image path from the session, used only for the selected cell.
            String s = UserSessionManager.getInstance().getSessionInitializer().getGiftImagePath(id);
            // A selected cell first loads the static icon, then replaces it with the session image
            // path when one exists, so only the selected gift shows that image.
            if (item.isChecked()) {
                flagImg.setImageResource(R.drawable.transparent);
                bg.setBackgroundResource(R.drawable.item_gift_bg_select);
                if (giftInfo == null || TextUtils.isEmpty(giftInfo.icon)) {
                    giftIcon.setImageResource(R.drawable.default_gift_icon);
                } else {
                    Glide.with(RoomGiftDialog.this.context).load(giftInfo.icon).apply(new RequestOptions().placeholder(R.drawable.default_gift_icon).error(R.drawable.default_gift_icon).dontAnimate()).into(giftIcon);
                }
                if (!TextUtils.isEmpty(s)) {
                    loadGiftImage(giftIcon, s);
                } else if (giftInfo == null || TextUtils.isEmpty(giftInfo.icon)) {
                    giftIcon.setImageResource(R.drawable.default_gift_icon);
                } else {
                    Glide.with(RoomGiftDialog.this.context).load(giftInfo.icon).apply(new RequestOptions().placeholder(R.drawable.default_gift_icon).error(R.drawable.default_gift_icon).dontAnimate()).into(giftIcon);
                }
            } else {
                // Unselected cells show a flag for "svip" or "vip" and a transparent image
                // otherwise; the selected cell always clears the flag.
                if (item.getVip().equals("svip")) {
                    flagImg.setImageResource(R.drawable.gift_svip);
                } else if (item.getVip().equals("vip")) {
                    flagImg.setImageResource(R.drawable.gift_vip);
                } else {
                    flagImg.setImageResource(R.drawable.transparent);
                }
                bg.setBackgroundResource(R.drawable.item_gift_bg);
                if (giftInfo == null || TextUtils.isEmpty(giftInfo.icon)) {
                    giftIcon.setImageResource(R.drawable.default_gift_icon);
                } else {
                    Glide.with(RoomGiftDialog.this.context).load(giftInfo.icon).apply(new RequestOptions().placeholder(R.drawable.default_gift_icon).error(R.drawable.default_gift_icon).dontAnimate()).into(giftIcon);
                }
            }

            viewHolder.setText(R.id.room_gifts_show_price, (CharSequence) item.getPrice());
        }
    }

    /**
     * One banner page: a RecyclerView grid of up to eight gifts whose clicks drive the dialog-wide
     * selection.
     */
    class GiftPageHolder implements BannerHolder<ArrayList<GiftModel.DataBean.ItemsBean>> {
        private RecyclerView recyclerView;
        private GridLayoutManager layoutManager;
        private GiftAdapter pageAdapter;

        @Override
        public View createView(Context context) {
            this.recyclerView = new RecyclerView(context);
            return this.recyclerView;
        }

        @Override
        public void bindView(Context context, int position, final ArrayList<GiftModel.DataBean.ItemsBean> pageItems) {
            // Layout manager and the transparent 5 dp divider are created on the first bind only,
            // so decorations do not stack on rebinding.
            if (layoutManager == null) {
                layoutManager = new GridLayoutManager(context, 4);
                HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration
                        .Builder(context)
                        .sizeResId(R.dimen.dp_5)
                        .colorResId(R.color.transparent)
                        .build();
                recyclerView.addItemDecoration(decoration);
            }

            // The adapter and its click listener are built from the items of the first bind of
            // this holder.
            if (pageAdapter == null) {
                pageAdapter = new GiftAdapter(recyclerView, pageItems);
                pageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        GiftModel.DataBean.ItemsBean clickItem = pageItems.get(position);
                        // A non-negative selectedPosition means some gift, possibly on another
                        // page, is selected.
                        if (selectedPosition >= 0) {
                            // Clicking the selected gift again (same id) deselects it and ends any
                            // running combo.
                            if (selectedGift.getId().equals(clickItem.getId())) {
                                clickItem.setChecked(false);
                                pageAdapter.refresh(pageItems);
                                selectedPosition = -1;
                                if (comboTimer != null) {
                                    comboTimer.cancel();
                                }
                                ViewUtils.hide(comboLayout);
                                ViewUtils.show(sendButton);
                            } else {
                                // The old selection is unchecked through the adapter of its own
                                // page, using its stored position there.
                                selectedGift.setChecked(false);
                                giftAdapter.refreshItem(selectedPosition, selectedGift);
                                clickItem.setChecked(true);
                                selectedGift = clickItem;
                                // Remember this page's adapter and position so a later click
                                // elsewhere can uncheck this gift.
                                giftAdapter = pageAdapter;
                                selectedPosition = position;
                                pageAdapter.refresh(pageItems);
                                // Switching gifts ends the combo, since the timer keeps sending
                                // the gift it was started for.
                                if (comboTimer != null) {
                                    comboTimer.cancel();
                                }
                                ViewUtils.hide(comboLayout);
                                ViewUtils.show(sendButton);
                            }
                        } else {
                            // First selection: check the item and record its page adapter and
                            // position.
                            clickItem.setChecked(true);
                            selectedGift = clickItem;
                            giftAdapter = pageAdapter;
                            selectedPosition = position;
                            pageAdapter.refresh(pageItems);
                        }
                    }
                });
            }
            // Set on every bind so the RecyclerView always uses this holder's manager and adapter.
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(pageAdapter);
        }
    }

    @Override
    public boolean isTouchOutsideEnabled() {
        return true;
    }

    /**
     * Looks up the gift's configuration from the session; returns null when the session has none.
     */
    public GiftListModel.DataBean getGiftInfo(String giftId) {
        GiftListModel.DataBean bean = UserSessionManager.getInstance()
                .getSessionInitializer().getGift(giftId);
        if (bean != null) {
            return bean;
        } else {
            return null;
        }
    }

    private void startComboTimer(int time) {
        // Stored before the timer exists because onTick divides by this value.
        this.comboSeconds = time;
        if (comboTimer != null) {
            comboTimer.cancel();
        }
        // Any earlier countdown has been cancelled, so only one timer runs; seconds are converted
        // to ms, e.g. 5 gives 5000.
        comboTimer = new ComboTimer(time * 1000, TICK_INTERVAL_MS);
        comboTimer.startCountdown();
        comboView.setProgressWithAnimation(100);
    }


    /**
     * Countdown that drives the combo: remaining seconds in comboTimeText and elapsed share in
     * comboView.
     */
    private class ComboTimer extends CountDownTimer {

        public ComboTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Each call sends one gift and restarts the full countdown. During the countdown
         * comboLayout is shown and sendButton is hidden, and onFinish swaps them back.
         */
        public void startCountdown() {
            sendGift();
            ViewUtils.show(comboLayout);
            ViewUtils.hide(sendButton);
            comboView.setProgress(0);
            start();
        }

        /**
         * Shown seconds add half a tick before integer division, e.g. 2960 ms gives 3010 / 1000 =
         * 3 and 2940 ms gives 2 for comboTimeText.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // 0.1 0.05右开右闭 有0.05加上0.05
            ViewUtils.setText(comboTimeText, String.valueOf((TICK_INTERVAL_MS / 2
                    + millisUntilFinished) / 1000));
            // 进度获取 comboTime 秒对应comboView的100度角
            float progress = 100
                    - millisUntilFinished * 1.0f / (comboSeconds * 1000) * 100;
            // Progress is the elapsed share of the combo window on a 0 to 100 scale, e.g. 1500 ms
            // left of a 3 s combo gives 100 - 50 = 50.
            comboView.updateProgress(progress, 100);
        }

        /**
         * Runs only when the countdown expires without cancel: restores the send button and shows
         * zero seconds.
         */
        @Override
        public void onFinish() {
            ViewUtils.hide(comboLayout);
            ViewUtils.show(sendButton);
            ViewUtils.setText(comboTimeText, String.valueOf(0));
            comboView.setProgressWithAnimation(100);
        }
    }
}
