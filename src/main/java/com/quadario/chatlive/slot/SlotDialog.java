/*
 * Drives a three-wheel slot dialog that slides up from the bottom of a room screen. The
 * constructor inflates the layout, sizes the window, binds views and clicks, and subscribes to
 * SlotDoPrizeViewModel LiveData and to socket slot events; a posted handler message then loads the
 * slot state, coins and public prize records. Pressing the award button checks the shown coin
 * count against the bet and requests a draw, whose result spins the wheels until a delayed message
 * re-enables the controls and shows the award dialog. Socket broadcasts swap the jackpot panel,
 * restart the countdown and push synthetic entries to the front of the scrolling prize list. show
 * and dismiss start and stop the lucky score poller, while release drops handler messages, the
 * timer and every observer.
 */
package com.quadario.chatlive.slot;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.biz2.model.im.slot.BlastBroadcastGiftModel;
import com.quadario.chatlive.biz2.model.im.slot.BlastLuckyCoinsModel;
import com.quadario.chatlive.biz2.model.im.slot.LuckyBroadcastModel;
import com.quadario.chatlive.biz2.model.slot.SlotCoinsModel;
import com.quadario.chatlive.biz2.model.slot.SlotDoPrizeModel;
import com.quadario.chatlive.biz2.model.slot.SlotInitSlotModel;
import com.quadario.chatlive.biz2.model.slot.SlotLuckyScoreModel;
import com.quadario.chatlive.biz2.model.slot.SlotPublicPrizeRecordModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.pk.PkViewFactory;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.slot.WheelStateListener;
import com.quadario.chatlive.slot.adapter.WheelAdapter;
import com.quadario.chatlive.slot.viewmodel.SlotDoPrizeViewModel;
import com.quadario.chatlive.slot.widget.TextSwitchView;
import com.quadario.chatlive.slot.widget.WheelView;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.chatlive.util.UidUtil;
import com.quadario.libdd.Analytics;
import com.quadario.libgift.widget.GiftAlertDialog;
import com.quadario.libsocket.client.SocketClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 幸运转盘
 */
public class SlotDialog extends Dialog {

    /**
     * Activity context given to the constructor; initViewModels casts it to FragmentActivity, so
     * the dialog must be created from one.
     */
    private Context context;
    private TextView titleBackText, countDownText, awardNameText, awardText, ultimateNameText, luckyText, starsInsText,
            coinsText, pendingText, awardStatusText, packageText, recordText;
    private ImageView titleInsImage, luckyInsImage, handLeverImage, coinsInsImage;
    private TextSwitchView trumpetView;
    private SimpleDraweeView boxImage;
    private Button sendButton, awardButton;
    private LinearLayout rightAwardLayout, coinsOneLayout, coinsTenLayout;
    private RelativeLayout rightLayout;
    private WheelView wheelOne, wheelTwo, wheelThree;
    private GiftListModel.DataBean prizeGift;
    private AppCore giftManager;
    private IMViewModel imViewModel;
    private SlotDoPrizeViewModel viewModel;

    /**
     * luckScore fills the lucky points hint toast and sendGiftId is the gift sent by the send
     * button; both stay null until the init observer delivers data.
     */
    private String luckScore, roomId, sendGiftId;
    /**
     * Current bet, 1 or 10; starts at 1 to match selectBet(1) in bindViews and is compared with
     * the displayed coin count in startDraw.
     */
    private int betCount = 1;
    /**
     * Prize list shown by the trumpet view; broadcast handlers insert synthetic items at index 0
     * and create the list when no record list has arrived yet.
     */
    private List<SlotPublicPrizeRecordModel.Item> publicPrizes;
    /**
     * Last successful draw; onWheelStopped and handler message 1 read its collection and items,
     * and onDoPrize sets it before the wheels start scrolling.
     */
    private SlotDoPrizeModel doPrizeModel;

    /**
     * Shared poller instance; started on show and after a blast message, stopped on dismiss, on a
     * blast gift and on a lucky score error.
     */
    private SlotPollManager luckyScorePoller;
    /**
     * Only one countdown runs at a time, because startCountDown cancels the previous timer before
     * replacing it.
     */
    private CountDownTimer downTimer;

    /*********************数据观察*************************/
    private Observer slotInitObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            // Like the other observers here, this one casts the raw LiveData value to its model
            // type and forwards it to a named method; most of them drop null models before
            // touching views.
            onInitSlot((SlotInitSlotModel) o);
        }

        public void onInitSlot(@Nullable SlotInitSlotModel model) {
            if (model == null) return;
            applyInitSlot(model);
        }
    };

    private Observer coinsObserver = new Observer() {

        @Override
        public void onChanged(@Nullable Object o) {
            onCoins((SlotCoinsModel)o);
        }

        public void onCoins(@Nullable SlotCoinsModel model) {
            if (model == null)
                return;
            setCoins(model.data);
        }
    };

    private Observer publicPrizeObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            onPublicPrizes((SlotPublicPrizeRecordModel) o);
        }

        public void onPublicPrizes(@Nullable SlotPublicPrizeRecordModel model) {
            if (model == null) return;
            publicPrizes = model.data;
            showPublicPrizes(model.data);
        }
    };

    private Observer doPrizeObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            onDoPrize((SlotDoPrizeModel)o);
        }

        public void onDoPrize(@Nullable SlotDoPrizeModel model) {
            // A draw counts as valid only when errCode is 0 and at least three symbols came back,
            // one per wheel; any further symbols are ignored.
            if (model.errCode == 0 && model.data.collection != null && model.data.collection.size() >= 3) {
                doPrizeModel = model;
                // Swaps in the lever animation and starts it; the cast requires
                // slot_hand_lever_anim to be an AnimationDrawable.
                handLeverImage.setImageResource(R.drawable.slot_hand_lever_anim);
                ((AnimationDrawable) handLeverImage.getDrawable()).start();
                // Each symbol name becomes an index 0-4; for example seven, coin, sweet gives
                // startScroll(0, 2, 4).
                startScroll(symbolIndex(model.data.collection.get(0)),
                        symbolIndex(model.data.collection.get(1)),
                        symbolIndex(model.data.collection.get(2)));
                setCoins(model.data.coin);
                // The bet selectors stay disabled while the wheels spin; message 1 re-enables them
                // together with the award button.
                coinsOneLayout.setEnabled(false);
                coinsTenLayout.setEnabled(false);
                // 6000 ms is past the longest wheel duration of 5000 ms passed in startScroll, so
                // the award dialog comes after all three wheels have had their time.
                messageHandler.sendEmptyMessageDelayed(1, 6000);
                AppLogger.log("clll","抽奖-----网络请求"+model.data.collection.get(0)+model.data.collection.get(1)+model.data.collection.get(2),null);
            } else {
                // The click handler disabled the button; on failure it is re-enabled here because
                // message 1 is not scheduled.
                awardButton.setEnabled(true);
                ToastUtils.show(context, model.errMsg);
            }
        }
    };


    private Observer luckyScoreObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            onLuckyScore((SlotLuckyScoreModel) o);
        }

        public void onLuckyScore(@Nullable SlotLuckyScoreModel model) {
            if (model == null) return;
            // Any error code stops the shared poller until show or a blast message starts it
            // again.
            if (model.errCode != 0) {
                luckyScorePoller.stop();
            } else {
                AppLogger.log("clll", "liveDataLuckyScore---start" + model.data.score);
                applyLuckyScore(model);
            }

        }
    };

    private Observer sendGiftObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            onSendGift((SendGiftModel) o);
        }

        public void onSendGift(@Nullable SendGiftModel model) {
            // Success reloads the coin balance through the view model; error 106002 opens the
            // top-up prompt instead of a toast.
            if (model.errCode == 0) {
                ToastUtils.show(context,R.string.slot_send_star_suc);
                viewModel.loadCoins();
            } else if (106002 == model.errCode) {
                showPayDialog();
            } else {
                ToastUtils.show(context, model.errMsg);
            }
        }
    };

    private Observer luckyBroadcastObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            onLuckyBroadcast((LuckyBroadcastModel) o);
        }

        public void onLuckyBroadcast(@Nullable LuckyBroadcastModel model) {
            if (model == null) return;
            AppLogger.log("clll", "slot----iobserveIMBegin---" + model.score);
            applyLuckyBroadcast(model);
        }
    };

    private Observer blastGiftObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            onBlastGift((BlastBroadcastGiftModel) o);
        }

        public void onBlastGift(@Nullable BlastBroadcastGiftModel model) {
            if (model == null) return;
            AppLogger.log("clll", "slot----observeIM---" + model.gift_id);
            applyBlastGift(model);
        }
    };

    private Observer blastCoinsObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            onBlastCoins((BlastLuckyCoinsModel) o);
        }

        public void onBlastCoins(@Nullable BlastLuckyCoinsModel model) {
            if (model == null) return;
            AppLogger.log("clll", "slot----observeCoins---" + model.luckiconnum);
            // luckiconnum from the room socket replaces the displayed coin text directly, the same
            // text startDraw parses.
            setCoins(model.luckiconnum);
        }
    };


    public SlotDialog(Context context, String roomId) {
        // The style applies to the dialog as a whole; width, height and gravity are set afterwards
        // in setupWindow.
        super(context, R.style.PKActivityDialogStyle);
        this.context = context;
        this.roomId = roomId;
        // Instance field initializers, including wheelListener and messageHandler, have already
        // run at this point, so init can use them.
        init();
    }

    /**
     * Order matters: setContentView comes before window tuning, views are bound before clicks are
     * attached, and observers that write to views are registered only after the views exist.
     */
    private void init() {
        giftManager = UserSessionManager.getInstance().getSessionInitializer();
        // Inflated with a null parent, so the root's own layout parameters are not applied; the
        // window attributes below decide the size.
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libstream_dialog_slot, null);
        setContentView(view);
        setupWindow();
        bindViews(view);
        bindClicks();
        initViewModels();
        registerIMListeners();
    }

    private void setupWindow() {
        // Any failure while adjusting the window, such as a null window, is caught and printed so
        // construction continues with the default window settings.
        try {
            Window window = this.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Height is 78% of the screen height, for example 2000 px gives (int) 1560.0 = 1560
            // px, at full width and anchored to the bottom.
            lp.height = (int) (DisplayUtils.getScreenHeight(context) * 0.78);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.getDecorView().setBackgroundResource(R.drawable.corner_circle_top);
            window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        //first
        titleBackText = view.findViewById(R.id.slotDialogTitleImgBack);
        titleInsImage = view.findViewById(R.id.slotDialogTitleImgIns);
        //second
        trumpetView = view.findViewById(R.id.slotDialogTxtTrumpet);
        //third
        boxImage = view.findViewById(R.id.slotDialogThirdImgBox);
        countDownText = view.findViewById(R.id.slotDialogThirdTxtCountDown);
        rightAwardLayout = view.findViewById(R.id.slotDialogThirdLayoutRightAward);
        awardNameText = view.findViewById(R.id.slotDialogThirdTxtNameAward);
        awardText = view.findViewById(R.id.slotDialogThirdTxtAward);
        rightLayout = view.findViewById(R.id.slotDialogThirdLayoutRight);
        ultimateNameText = view.findViewById(R.id.slotDialogThirdTxtName);
        luckyText = view.findViewById(R.id.slotDialogThirdTxtLucky);
        luckyInsImage = view.findViewById(R.id.slotDialogThirdImgIns);
        //fifth
        packageText = view.findViewById(R.id.slotDialogFiveTxtPackage);
        recordText = view.findViewById(R.id.slotDialogFiveTxtRecord);
        //seven
        starsInsText = view.findViewById(R.id.slotDialogSevenTxtCoinsIns);
        coinsText = view.findViewById(R.id.slotDialogSevenTxtCoins);
        sendButton = view.findViewById(R.id.slotDialogSevenBtnSend);
        awardStatusText = view.findViewById(R.id.slotDialogThirdAwardStatus);
        coinsInsImage = view.findViewById(R.id.slotDialogSevenImgCoinsIns);
        //eight
        awardButton = view.findViewById(R.id.slotDialogFiveBtnAward);
        //nine
        coinsOneLayout = view.findViewById(R.id.slotDialogSixBtnCoinsOne);
        coinsTenLayout = view.findViewById(R.id.slotDialogSixBtnCoinsTen);
        //ten
        handLeverImage = view.findViewById(R.id.slotDialogImgHandLever);
        // The lever starts on its static frame; onDoPrize replaces it with the animation for each
        // draw.
        handLeverImage.setImageResource(R.drawable.slot_hand_lever_1);
        //eleven
        wheelOne = view.findViewById(R.id.slotDialogWheelViewOne);
        wheelTwo = view.findViewById(R.id.slotDialogWheelViewTwo);
        wheelThree = view.findViewById(R.id.slotDialogWheelViewThree);

        // Wheels are configured here so wheelListener is attached before any draw result can
        // scroll them.
        setupWheels();
        // Highlights the one-coin option to match the initial betCount.
        selectBet(1);

        //阿语匹配
        String language = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        // For Arabic the first wheel gets a start margin of dp_65 and the third an end margin of
        // dp_50; the casts require both wheels to sit in a LinearLayout.
        if("ar".equals(language)){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)wheelOne.getLayoutParams();
            layoutParams.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.dp_65));
            wheelOne.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)wheelThree.getLayoutParams();
            layoutParams2.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.dp_50));
            wheelThree.setLayoutParams(layoutParams2);
        }

    }

    private void bindClicks() {

        titleInsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRouter.openWebView(AppUtils.ServerConfig.getSlotRuleUrl(), true);
            }
        });

        luckyInsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showLong(context, context.getResources().getString(R.string.slot_lucky_points_ins, luckScore));
            }
        });

        awardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled immediately so repeated taps cannot queue several draws; it is
                // re-enabled on a coin shortage, on a failed draw or by message 1.
                awardButton.setEnabled(false);//防连点
                startDraw();
            }
        });

        coinsOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only updates the bet and the highlight; no request is made until the award
                // button is pressed.
                betCount = 1;
                selectBet(betCount);
            }
        });

        coinsTenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = context.getResources().getString(R.string.slot_do_award_ins);
                // The hint is coloured c_fff833 from the first '+' to the end of the string before
                // betCount becomes 10.
                int startIndex = text.indexOf("+");
                SpannableString hint = DisplayUtils.getColorSpan(text, startIndex, text.length(), context.getResources().getColor(R.color.c_fff833));
                ToastUtils.show(context, hint);
                betCount = 10;
                selectBet(betCount);
            }
        });

        titleBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PkViewFactory.createLuckyUserDialog(context, "").show();
            }
        });

        recordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PkViewFactory.createPrizeRecordDialog(context, "").show();
            }
        });

        coinsInsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PkViewFactory.createGameCoinsRuleDialog(context).show();
            }
        });

        packageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog and posts retry event 3 to IMViewModel.retryEvent.
                dismissAndSend(3);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends one unit of the gift named by the init data into this room; the result
                // arrives through sendGiftObserver.
                viewModel.sendGift(sendGiftId, "1", roomId);
            }
        });

    }

    private void initViewModels() {

        // Fetched here so dismiss can use it; show also fetches it again if it is still null.
        luckyScorePoller = SlotPollManager.getInstance();
        // Retrieved with the activity context, which must be a FragmentActivity for the cast.
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, SlotDoPrizeViewModel.class);
        // Posted rather than run inline, so initSlot, loadCoins and loadPublicPrizeRecords run on
        // a later pass of the looper, after every observer below is registered.
        messageHandler.sendEmptyMessage(2);

        imViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, IMViewModel.class);

        // These observers are tied to the activity lifecycle, not to this dialog, so they keep
        // receiving updates while the dialog is hidden until release removes them.
        viewModel.initSlotLiveData.observe((FragmentActivity) context, slotInitObserver);
        viewModel.coinsLiveData.observe((FragmentActivity) context, coinsObserver);
        viewModel.publicPrizeRecordLiveData.observe((FragmentActivity) context, publicPrizeObserver);
        viewModel.doPrizeLiveData.observe((FragmentActivity) context, doPrizeObserver);
        viewModel.luckyScoreLiveData.observe((FragmentActivity) context, luckyScoreObserver);
        viewModel.sendGiftLiveData.observe((FragmentActivity) context, sendGiftObserver);
    }

    private void registerIMListeners() {

        // Socket observers have no lifecycle owner; they stay registered until release removes
        // them using the same roomId.
        SocketClient.getInstance().slotEvents.blastGift.addObserver(blastGiftObserver);
        SocketClient.getInstance().slotEvents.luckyBroadcast.addObserver(luckyBroadcastObserver);
        SocketClient.getInstance().getRoom(roomId).luckyCoins.addObserver(blastCoinsObserver);

    }

    /**
     * Each wheel gets its own adapter, shows five items, cycles without end, is disabled and
     * reports scrolling to the shared wheelListener.
     */
    private void setupWheels() {
        List<WheelView> wheels = new ArrayList<>();
        wheels.add(wheelOne);
        wheels.add(wheelTwo);
        wheels.add(wheelThree);
        for (int i = 0; i < wheels.size(); i++) {
            wheels.get(i).setViewAdapter(new WheelAdapter(context));
            wheels.get(i).setVisibleItems(5);
            wheels.get(i).addScrollingListener(wheelListener);
            wheels.get(i).setCyclic(true);
            wheels.get(i).setEnabled(false);
            wheels.get(i).setDrawShadows(false);
        }
    }

    /**********************数据加载*********************/

    private void selectBet(int bet) {
        // Only 1 and 10 change the highlight; any other value leaves both backgrounds as they
        // were.
        if (1 == bet) {
            coinsOneLayout.setBackgroundResource(R.drawable.slot_select_coins_pressed);
            coinsTenLayout.setBackgroundResource(R.drawable.slot_select_coins_nor);
        } else if (10 == bet) {
            coinsTenLayout.setBackgroundResource(R.drawable.slot_select_coins_pressed);
            coinsOneLayout.setBackgroundResource(R.drawable.slot_select_coins_nor);
        }
    }

    private void startDraw() {
        // The balance is read back from the coin text rather than from a stored number, so it
        // reflects the last setCoins call from any source.
        String coins = coinsText.getText().toString();
        // With empty coin text nothing is requested, and the award button stays disabled from the
        // click.
        if (!TextUtils.isEmpty(coins)) {

            int num = UidUtil.toInt(coins);
            // Example: text 5 with betCount 10 gives 5 < 10, so the shortage dialog opens and its
            // confirm closes this dialog with retry event 1; text 12 with bet 10 calls doPrize
            // with 10.
            if (num < betCount) {
                awardButton.setEnabled(true);
                GameCoinsLackDialog dialog = PkViewFactory.createGameCoinsLackDialog(context);
                dialog.setListener(new GameCoinsLackDialog.CoinsLackListener() {
                    @Override
                    public void onConfirm() {
                        dismissAndSend(1);
                    }
                });
                dialog.show();
            } else {
                // The bet is sent as a string together with the room id; the outcome arrives in
                // doPrizeObserver.
                viewModel.doPrize(String.valueOf(betCount), roomId);
            }
        }
    }


    /**********************数据回显*********************/
    /**
     * 设置初始化数据
     *
     * @param model
     */
    private void applyInitSlot(SlotInitSlotModel model) {
        // Kept as text for the lucky points hint toast.
        luckScore = String.valueOf(model.data.luck_score);
        sendGiftId = model.data.send_gift_id;
        // When the gift is unknown the price shows as 0; with no session initializer the star hint
        // is left untouched.
        if (giftManager != null) {
            prizeGift = giftManager.getGift(sendGiftId);
            if (prizeGift != null)
                starsInsText.setText(context.getResources().getString(R.string.slot_lucky_star, prizeGift.price));
            else
                starsInsText.setText(context.getResources().getString(R.string.slot_lucky_star, "0"));
        }

        // The box image shows the grand prize icon until a blast gift replaces it with the
        // winner's icon.
        ImageLoader.getInstance().loadImage(boxImage, 0, 0, model.data.grand_prize.icon);

        // luck_left of 0 means no countdown and the grey accumulate status; any other value starts
        // a countdown of that many seconds and the red awarding status.
        if (model.data.luck_left == 0) {//已经存够了积分
            countDownText.setVisibility(View.GONE);
            rightAwardLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            awardStatusText.setText(context.getResources().getString(R.string.slot_accumulate));
            awardStatusText.setTextColor(context.getResources().getColor(R.color.c_807893));
        } else {//开始存积分
            countDownText.setVisibility(View.VISIBLE);
            startCountDown(model.data.luck_left);
            rightAwardLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            awardStatusText.setText(context.getResources().getString(R.string.slot_awarding));
            awardStatusText.setTextColor(context.getResources().getColor(R.color.c_ff6161));
        }
        //终极大奖
        String ultimateTitle = context.getResources().getString(R.string.slot_ultimate_award)
                + "(" + model.data.grand_prize.price
                + context.getResources().getString(R.string.slot_ultimate_award_coins) + ")";
        // The colour starts right after the prefix, so everything from the opening parenthesis on
        // is painted c_ffe84a; with a 5-character prefix the span runs from 5 to the title length.
        int index = context.getResources().getString(R.string.slot_ultimate_award).length();
        ultimateNameText.setText(DisplayUtils.getColorSpan(ultimateTitle, index, ultimateTitle.length(), context.getResources().getColor(R.color.c_ffe84a)));
        //幸运点
        luckyText.setText(model.data.score);
    }

    private void setCoins(String coins) {
        AppLogger.log("clll", "coins---" + coins);
        coinsText.setText(coins);
    }

    /**
     * The polled lucky score overwrites the value set from the init data.
     */
    private void applyLuckyScore(SlotLuckyScoreModel model) {
        luckyText.setText(model.data.score);
    }

    private void showPublicPrizes(List<SlotPublicPrizeRecordModel.Item> list) {
        // An empty or null list leaves the trumpet view as it was; otherwise the records are set
        // again with a still time of 5000.
        if (list != null && list.size() > 0) {
            trumpetView.setPrizeRecords(list, giftManager);
            trumpetView.setTextStillTime(5000);
        }
    }

    private void startCountDown(int time) {
        if (downTimer != null) {
            downTimer.cancel();
        }
        // The total is time seconds in milliseconds with 1-second ticks; each tick shows whole
        // seconds left by integer division, for example 9500 ms shows 9, and the view hides on
        // finish.
        downTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownText.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                countDownText.setVisibility(View.GONE);
            }
        };
        downTimer.start();
    }

    /**
     * 滑动动画控制
     *
     * @param lucky1     第一块图标index 0-4
     * @param lucky2     第二块图标index 0-4
     * @param lucky3     第三块图标index 0-4
     */
    public void startScroll(int lucky1, int lucky2, int lucky3) {
        //转第一块
        AppLogger.log("clll", "startScrool----" + lucky1 + lucky2 + lucky3, null);
        // Each wheel gets its symbol index plus a different base offset (50, 70, 90) and a longer
        // duration (2000, 3000, 5000 ms); onWheelStopped later sets each wheel to its exact
        // symbol.
        scrollWheel(wheelOne, lucky1 + 50, 2000);
        //转第二块
        scrollWheel(wheelTwo, lucky2 + 70, 3000);
        //转第三块
        scrollWheel(wheelThree, lucky3 + 90, 5000);
    }

    private void scrollWheel(WheelView wheel, int lucky, int time) {
        wheel.scroll(lucky, time);
    }

    /**
     * Unknown or null names fall through to 0, the same index as seven.
     */
    private int symbolIndex(String symbol) {
        int lucky = 0;
        if ("seven".equals(symbol)) {
            lucky = 0;
        } else if ("cube".equals(symbol)) {
            lucky = 1;
        } else if ("coin".equals(symbol)) {
            lucky = 2;
        } else if ("gold".equals(symbol)) {
            lucky = 3;
        } else if ("sweet".equals(symbol)) {
            lucky = 4;
        }
        return lucky;
    }

    /**
     * Unlike symbolIndex, an unknown name leaves the wheel where it stopped.
     */
    private void setWheelSymbol(String symbol, WheelView wheel) {
        if ("seven".equals(symbol)) {
            wheel.setCurrentItem(0);
        } else if ("cube".equals(symbol)) {
            wheel.setCurrentItem(1);
        } else if ("coin".equals(symbol)) {
            wheel.setCurrentItem(2);
        } else if ("gold".equals(symbol)) {
            wheel.setCurrentItem(3);
        } else if ("sweet".equals(symbol)) {
            wheel.setCurrentItem(4);
        }
    }

    /**
     * IM回调消息
     *
     * @param model
     */
    private void applyLuckyBroadcast(LuckyBroadcastModel model) {
        // A lucky broadcast restores the normal right panel and the red awarding status, then
        // restarts or hides the countdown based on luck_left.
        rightAwardLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.VISIBLE);
        awardStatusText.setText(context.getResources().getString(R.string.slot_awarding));
        awardStatusText.setTextColor(context.getResources().getColor(R.color.c_ff6161));
        if (model.luck_left == 0) {
            countDownText.setVisibility(View.GONE);
        } else {
            countDownText.setVisibility(View.VISIBLE);
            startCountDown(model.luck_left);
        }

        //广播
        trumpetView.cancelTimer();
        // The trumpet timer is cancelled before the records are set again; this synthetic item
        // reuses nick for the score and gift_id for luck_left, and times -2 marks it, while blast
        // gifts use -1.
        SlotPublicPrizeRecordModel.Item item = new SlotPublicPrizeRecordModel.Item();
        item.nick = model.score + "";
        item.gift_id = model.luck_left + "";
        item.times = "-2";
        if (publicPrizes == null) publicPrizes = new ArrayList<>();
        publicPrizes.add(0, item);
        showPublicPrizes(publicPrizes);
    }


    private void applyBlastGift(BlastBroadcastGiftModel model) {
        // Polling pauses while the winner panel is up; message 0 after 5000 ms restores the panel,
        // reloads the lucky score and restarts the poller.
        luckyScorePoller.stop();
        rightAwardLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);

        // The status depends on the countdown text: a parsed value above 0 keeps the red awarding
        // status, otherwise it switches to grey accumulate.
        if (countDownText != null && UidUtil.toInt(countDownText.getText().toString()) > 0) {
            awardStatusText.setText(context.getResources().getString(R.string.slot_awarding));
            awardStatusText.setTextColor(context.getResources().getColor(R.color.c_ff6161));
        } else {
            awardStatusText.setText(context.getResources().getString(R.string.slot_accumulate));
            awardStatusText.setTextColor(context.getResources().getColor(R.color.c_807893));
        }

        //上部中奖信息
        String name = giftManager.getGiftInfo(model.gift_id) == null ? "" : giftManager.getGiftInfo(model.gift_id).name;
        // The gift name above is empty when the gift id is unknown, and the winner's nickname
        // fills the award name text.
        awardNameText.setText(model.nick);
        awardText.setText(context.getResources().getString(R.string.slot_awarded, name));
        ImageLoader.getInstance().loadImage(boxImage, 0, 0, model.icon);
        messageHandler.sendEmptyMessageDelayed(0, 5000);

        //广播
        trumpetView.cancelTimer();
        SlotPublicPrizeRecordModel.Item item = new SlotPublicPrizeRecordModel.Item();
        item.nick = model.nick;
        item.gift_id = model.gift_id;
        // Blast items always carry quantity 1 and are put at the head of the list.
        item.quantity = "1";
        item.times = "-1";
        if (publicPrizes == null) publicPrizes = new ArrayList<>();
        publicPrizes.add(0, item);
        showPublicPrizes(publicPrizes);
    }


    @Override
    public void dismiss() {
        // Only the poller and the trumpet timer stop here; observers, handler messages and the
        // countdown keep running until release.
        super.dismiss();
        AppLogger.log("clll", "liveDataLuckyScore---stop");
        if (luckyScorePoller != null) {
            luckyScorePoller.stop();
        }
        if (trumpetView != null) {
            trumpetView.cancelTimer();
        }
    }

    /**********************事件监听*********************/
    WheelStateListener wheelListener = new WheelStateListener() {
        @Override
        public void resetWheel(WheelView wheelView) {
            // Jumps to item 0 without animation.
            wheelView.setCurrentItem(0, false);
        }

        @Override
        public void onWheelStopped(WheelView wheelView) {
            // Matches the wheel by view id to pick the symbol at the same position in the last
            // draw's collection.
            if (R.id.slotDialogWheelViewOne == wheelView.getId()) {
                String value = doPrizeModel.data.collection.get(0);
                setWheelSymbol(value, wheelView);
            } else if (R.id.slotDialogWheelViewTwo == wheelView.getId()) {
                String value = doPrizeModel.data.collection.get(1);
                setWheelSymbol(value, wheelView);
            } else if (R.id.slotDialogWheelViewThree == wheelView.getId()) {
                String value = doPrizeModel.data.collection.get(2);
                setWheelSymbol(value, wheelView);
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the dialog; what 0 ends the blast display, 1 ends a draw and 2 runs the initial loads.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                rightAwardLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                viewModel.loadLuckyScore();
                luckyScorePoller.start(context);
            } else if (1 == msg.what) {
                // Re-enables every control the draw disabled, then shows the result items and
                // total from the stored draw.
                coinsOneLayout.setEnabled(true);
                coinsTenLayout.setEnabled(true);
                awardButton.setEnabled(true);//防连点
                AwardDialog awardDialog = PkViewFactory.createAwardDialog(context, doPrizeModel.data.items, doPrizeModel.data.total);
                // Confirming the award dialog calls startDraw again with the current bet, which
                // repeats the coin check.
                awardDialog.setListener(new GameCoinsLackDialog.CoinsLackListener() {
                    @Override
                    public void onConfirm() {
                        startDraw();
                    }
                });
                awardDialog.show();
            } else if (2 == msg.what) {
                viewModel.initSlot();
                viewModel.loadCoins();
                viewModel.loadPublicPrizeRecords("1");
            }
        }
    };

    /**
     * Cancel only closes the alert; OK records source 5 and the payment click event, opens the
     * account screen and closes this dialog too.
     */
    private void showPayDialog() {
        GiftAlertDialog.AlertDialogBuilder builder = new GiftAlertDialog.AlertDialogBuilder(context);
        builder.setTitle(com.quadario.libgift.R.string.dialog_note);
        builder.setMessage(com.quadario.libgift.R.string.paygold);
        builder.setNegativeButton(com.quadario.libgift.R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(com.quadario.libgift.R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Analytics.getInstance().setSource("5");
                Analytics.getInstance().trackEvent(context, "coinPaymentInterfaceClick", null);
                AppRouter.openMyAccount();
                dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 关闭幸运转盘
     *
     * @param retryEvent
     */
    private void dismissAndSend(int retryEvent) {
        // Closes first, then posts the code; 1 comes from the coin shortage dialog and 3 from the
        // package text.
        dismiss();
        if (imViewModel != null) {
            imViewModel.retryEvent.postEvent(retryEvent);
        }
    }

    @Override
    public void show() {
        super.show();
        // Fetched again if missing, then started on every show, pairing with the stop in dismiss.
        if (luckyScorePoller == null) luckyScorePoller = SlotPollManager.getInstance();
        luckyScorePoller.start(context);
    }

    /**
     * Meant for the owner when it is finished with the dialog: it clears pending handler messages
     * so no delayed callback touches the views, cancels the countdown and removes every socket and
     * LiveData observer added during construction.
     */
    public void release() {
        messageHandler.removeCallbacksAndMessages(null);
        if (downTimer != null) {
            downTimer.cancel();
        }

        SocketClient.getInstance().slotEvents.blastGift.removeObserver(blastGiftObserver);
        SocketClient.getInstance().slotEvents.luckyBroadcast.removeObserver(luckyBroadcastObserver);
        // getRoom(roomId) must return the same room object used at registration for the removal to
        // match.
        SocketClient.getInstance().getRoom(roomId).luckyCoins.removeObserver(blastCoinsObserver);

        viewModel.initSlotLiveData.removeObserver(slotInitObserver);
        viewModel.coinsLiveData.removeObserver(coinsObserver);
        viewModel.publicPrizeRecordLiveData.removeObserver(publicPrizeObserver);
        viewModel.doPrizeLiveData.removeObserver(doPrizeObserver);
        viewModel.luckyScoreLiveData.removeObserver(luckyScoreObserver);
        viewModel.sendGiftLiveData.removeObserver(sendGiftObserver);
    }

}
