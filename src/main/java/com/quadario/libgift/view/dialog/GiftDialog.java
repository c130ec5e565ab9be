/*
 * Builds a bottom-anchored gift picker that sends gifts to one recipient, with a common tab and a
 * senior tab, each backed by its own paged grid, adapter and item list. create inflates the layout
 * and wires every listener in bindViews, then starts two asynchronous loads. The gift list is
 * split into the two item lists and sizes the page-indicator dots; the balance fills the gold
 * text. Adapter selection callbacks record the chosen id, price and count and set selectedTab. The
 * give button reads that state and the displayed balance, then either sends over the socket client
 * or offers a recharge prompt.
 */
package com.quadario.libgift.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.balance.BalanceRepository;
import com.quadario.chatlive.biz2.gift.GiftRepository;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.Analytics;
import com.quadario.libgift.R;
import com.quadario.libgift.adapter.GiveGiftAdapter;
import com.quadario.libgift.widget.PagerGridLayoutManager;
import com.quadario.libgift.widget.PagerGridSnapHelper;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libuikit.dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog extends Dialog {
    /**
     * Helper class for creating a custom dialog
     */
    public static class GiftDialogBuilder {
        private Context context;
        /**
         * Recipient id; sendGift copies it, with avatar and nickname, into the UserInfo it sends.
         */
        private String uid;

        private String avatar;
        private String nickname;

        private TextView commonTab;
        private View commonTabIndicator;

        private TextView seniorTab;
        private View seniorTabIndicator;

        private TextView goldText;

        /**
         * Set by create; several listeners dismiss it, so create must run before any of them can
         * fire.
         */
        GiftDialog dialog;

        private LinearLayout commonPoints;
        private LinearLayout seniorPoints;

        private RecyclerView commonGiftList;
        private RecyclerView seniorGiftList;

        private RelativeLayout commonPanel;
        private RelativeLayout seniorPanel;
        private RelativeLayout commonCountPanel;

        private Button giveButton;

        private ImageView reduceButton, addButton;

        private TextView giveNumText;

        private GiveGiftAdapter commonGiftAdapter;
        private GiveGiftAdapter seniorGiftAdapter;

        PagerGridLayoutManager commonLayoutManager, seniorLayoutManager;

        /**
         * Filled only by loadGiftList, after the adapters were built over these lists, which is
         * why it calls notifyDataSetChanged afterwards.
         */
        List<GiftModel.DataBean.ItemsBean> commonItems = new ArrayList<>();
        List<GiftModel.DataBean.ItemsBean> seniorItems = new ArrayList<>();

        /**
         * Stay null until an adapter reports a selection; the give button does nothing while the
         * id for the active list is empty.
         */
        private String selectedCommonGiftId;
        private String selectedSeniorGiftId;

        private int selectedCommonPrice = 0;
        private int selectedSeniorPrice = 0;

        /**
         * commonGiftCount moves between 1 and 99 through the add and reduce buttons once a gift is
         * chosen. seniorGiftCount is set to 1 on selection and is not changed anywhere else.
         */
        private int commonGiftCount = 0;
        private int seniorGiftCount = 0;

        /**
         * 1 means the common list and 0 the senior list. Tab clicks and adapter selections both
         * set it, so choosing a gift in a list makes the give button act on that list.
         */
        private int selectedTab = 0;

        private List<Integer> pageSizes;

        /**
         * Shared by both page listeners; it holds the last page index either of them selected.
         */
        private int selectedPageIndex = 0;

        /**
         * Constructor
         *
         * @param context    上下文
         * @param uid        接收礼物的用户id
         * @param avatar     接收者头像
         * @param nickname   接收者昵称
         */
        public GiftDialogBuilder(Context context, String uid, String avatar, String nickname) {
            this.context = context;
            this.uid = uid;
            this.avatar = avatar;
            this.nickname = nickname;
        }

        /**
         * Create the custom dialog
         */
        public GiftDialog create() {
            // Order matters here: the views must be bound before initData, because the load
            // callbacks write into goldText, the adapters and the dot containers.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new GiftDialog(context, R.style.pl_libgift_BottomDialog);
            // 获取Dialog布局
            View layout = inflater.inflate(R.layout.pl_libgift_chat_gift_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            bindViews(layout);
            initData();
            // 设置Dialog布局的各种参数，包括Dialog位置，透明度，宽度
            Window dialogWindow = dialog.getWindow();
            // No dimming behind the dialog; it is pinned to the bottom and stretched to the full
            // display width.
            dialogWindow.setDimAmount(0);
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕宽度
            dialogWindow.setAttributes(p);
            dialog.setContentView(layout);
            return dialog;
        }

        private void bindViews(View layout) {
            commonTab = layout.findViewById(R.id.tv_chat_gift_common_title);
            commonTabIndicator = layout.findViewById(R.id.v_chat_gift_common_title);

            seniorTab = layout.findViewById(R.id.tv_chat_gift_senior_title);
            seniorTabIndicator = layout.findViewById(R.id.v_chat_gift_senior_title);

            goldText = layout.findViewById(R.id.tv_user_gold);

            commonPanel = layout.findViewById(R.id.ll_chat_gift_common);
            seniorPanel = layout.findViewById(R.id.ll_chat_gift_senior);

            commonTab.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));

            // Records source "1" before the payment-click event, opens the account screen, and
            // closes the picker.
            layout.findViewById(R.id.ll_chat_gift_to_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().setSource("1");
                    Analytics.getInstance().trackEvent(context,"coinPaymentInterfaceClick",null);
                    AppRouter.openMyAccount();
                    dialog.dismiss();
                }
            });

            giveButton = layout.findViewById(R.id.btn_give);
            giveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A send goes ahead when the displayed balance covers price times count. For
                    // example, 100 coins with a 50-coin gift times 2 is enough, and 99 opens the
                    // recharge prompt. With no gift selected in the current list, the click does
                    // nothing.
                    if (selectedTab == 1) {
                        if (!StringUtils.isEmpty((CharSequence) selectedCommonGiftId)) {
                            // The balance is whatever loadBalance or the last successful sendGift
                            // wrote into goldText, not a fresh query.
                            if (Integer.valueOf(goldText.getText().toString().trim()) >= selectedCommonPrice * commonGiftCount) {
                                sendGift(selectedCommonGiftId, commonGiftCount);
                            } else {
                                // The picker is closed first, so the recharge prompt appears on
                                // its own.
                                dialog.dismiss();
                                showRechargeDialog();
                            }
                        }
                    } else {
                        if (selectedTab == 0) {
                            if (!StringUtils.isEmpty((CharSequence) selectedSeniorGiftId)) {
                                if (Integer.valueOf(goldText.getText().toString().trim()) >= selectedSeniorPrice * seniorGiftCount) {
                                    sendGift(selectedSeniorGiftId, seniorGiftCount);
                                } else {
                                    dialog.dismiss();
                                    showRechargeDialog();
                                }
                            }
                        }
                    }
                }
            });

            // Both pager setups count 8 items per page for these grids.
            commonLayoutManager = new PagerGridLayoutManager(2, 4, 1);
            seniorLayoutManager = new PagerGridLayoutManager(2, 4, 1);

            commonGiftList = layout.findViewById(R.id.rv_gift_common);
            seniorGiftList = layout.findViewById(R.id.rv_gift_senior);

            commonPoints = layout.findViewById(R.id.ll_common_points);
            seniorPoints = layout.findViewById(R.id.ll_senior_points);

            commonCountPanel = layout.findViewById(R.id.rl_give_common_count);
            giveNumText = layout.findViewById(R.id.tv_give_num);

            reduceButton = layout.findViewById(R.id.btn_reduce);
            addButton = layout.findViewById(R.id.btn_add);

            reduceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Never goes below 1, and does nothing while no common gift is selected; the
                    // label is refreshed either way.
                    if (commonGiftCount > 1) {
                        if (commonGiftAdapter.getSelectedPosition() != -1) {
                            commonGiftCount--;
                        }
                    }
                    giveNumText.setText("" + commonGiftCount);
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Caps at 99, so 99 plus a click stays 99; it has no effect while no common
                    // gift is selected.
                    if (commonGiftAdapter.getSelectedPosition() != -1) {
                        if (commonGiftCount < 99) {
                            commonGiftCount++;
                        }
                    }
                    giveNumText.setText("" + commonGiftCount);
                }
            });

            commonGiftList.setLayoutManager(commonLayoutManager);
            seniorGiftList.setLayoutManager(seniorLayoutManager);

            PagerGridSnapHelper commonSnapHelper = new PagerGridSnapHelper();
            PagerGridSnapHelper seniorSnapHelper = new PagerGridSnapHelper();

            commonSnapHelper.attachToRecyclerView(commonGiftList);
            seniorSnapHelper.attachToRecyclerView(seniorGiftList);

            // Each adapter gets the list that loadGiftList fills later.
            commonGiftAdapter = new GiveGiftAdapter(context, commonItems);
            seniorGiftAdapter = new GiveGiftAdapter(context, seniorItems);

            commonGiftList.setAdapter(commonGiftAdapter);
            seniorGiftList.setAdapter(seniorGiftAdapter);

            commonGiftAdapter.setOnGiftSelectedListener(new GiveGiftAdapter.OnGiftSelectedListener() {

                @Override
                public void onGiftSelected(String id, int price) {
                    // A new common pick resets the count to 1, shows it, and makes the common list
                    // the one the give button uses.
                    commonGiftCount = 1;
                    giveNumText.setText("" + commonGiftCount);

                    selectedCommonGiftId = id;
                    selectedCommonPrice = price;
                    selectedTab = 1;
                }
            });

            seniorGiftAdapter.setOnGiftSelectedListener(new GiveGiftAdapter.OnGiftSelectedListener() {

                @Override
                public void onGiftSelected(String id, int price) {
                    // Senior gifts always go out one at a time; their tab hides the count panel.
                    seniorGiftCount = 1;

                    selectedSeniorGiftId = id;
                    selectedSeniorPrice = price;

                    selectedTab = 0;
                }
            });

            commonTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching tabs also switches which selection the give button uses. The
                    // inactive tab is greyed with a fixed ARGB colour, and the count panel is
                    // shown only for common.
                    selectedTab = 1;

                    commonTab.setTextColor(context.getResources().getColor(
                            R.color.c_app_common_text_color));
                    commonTabIndicator.setVisibility(View.VISIBLE);

                    seniorTab.setTextColor(0xffb1b1b1);
                    seniorTabIndicator.setVisibility(View.GONE);

                    commonPanel.setVisibility(View.VISIBLE);
                    seniorPanel.setVisibility(View.GONE);

                    commonCountPanel.setVisibility(View.VISIBLE);
                }
            });

            seniorTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTab = 0;

                    commonTab.setTextColor(0xffb1b1b1);
                    commonTabIndicator.setVisibility(View.GONE);

                    seniorTab.setTextColor(context.getResources().getColor(
                            R.color.c_app_common_text_color));
                    seniorTabIndicator.setVisibility(View.VISIBLE);

                    commonPanel.setVisibility(View.GONE);
                    seniorPanel.setVisibility(View.VISIBLE);

                    commonCountPanel.setVisibility(View.GONE);
                }
            });
        }

        private void initData() {
            // Both loads are asynchronous, so their callbacks can arrive in either order.
            loadGiftList();
            loadBalance();
        }

        private void loadBalance() {
            BalanceRepository.getInstance().loadBalance(null, new ResultListener<BalanceModel>() {
                @Override
                public void onSuccess(String flag, BalanceModel obj) {
                    // The give button later parses this text as an integer.
                    goldText.setText(obj.getData());
                }

                @Override
                public void onError(String flag, String errCode, String errMsg) {

                }
            });
        }

        /**
         * Replaces the container's dots with size new disabled dots, each 30 by 30 pixels with a
         * 10-pixel left margin, none of them selected. A size of 0 leaves the container empty.
         */
        private void renderPoints(LinearLayout linearLayout, int size) {
            linearLayout.removeAllViews();
            for (int i = 0; i < size; i++) {
                ImageView point = new ImageView(context);
                point.setImageResource(R.drawable.pl_libgift_point_gift_selector);
                point.setScaleType(ImageView.ScaleType.CENTER);
                point.setEnabled(false);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(30, 30);
                params.leftMargin = 10;
                linearLayout.addView(point, params);
            }
        }

        private void showRechargeDialog() {
            final AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setTitle(R.string.dialog_note);
            builder.setMessage(R.string.paygold);
            builder.setNegativeButton(R.string.alert_dialog_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This dialog parameter shadows the builder's field, which is why the
                            // positive button reaches the picker through GiftDialogBuilder.this.
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.alert_dialog_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Source "5" marks this entry path, against "1" for the direct
                            // recharge link.
                            Analytics.getInstance().setSource("5");
                            Analytics.getInstance().trackEvent(context,"coinPaymentInterfaceClick",null);
                            AppRouter.openMyAccount();
                            GiftDialogBuilder.this.dialog.dismiss();
                        }
                    });
            builder.create().show();
        }


        private void sendGift(String giftId, final int count) {
            UserInfo user = new UserInfo();
            user.uid = uid;
            user.avatar = avatar;
            user.nick = nickname;

            // The sender id comes from the session. On success the returned coin count replaces
            // the displayed balance, so the next affordability check uses it.
            SocketClient.getInstance().sendGift(UserSessionManager.getInstance().getUserId(), user, giftId, count, new SocketClient.GiftSendCallback(){
                @Override
                public void onSuccess(int coins) {
                    goldText.setText(String.valueOf(coins));
                    ToastUtils.show(context, R.string.send_gift_success);
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    ToastUtils.show(context, errMsg);
                }
            });

        }


        private void loadGiftList() {
            GiftRepository.getInstance().fetchGiftList(null, "chat", "", "0", new ResultListener<GiftModel>() {
                @Override
                public void onSuccess(String flag, GiftModel model) {
                    // Items whose superX is "1" go to the senior list, and every other value, null
                    // included, goes to the common list. Each successful load appends to whatever
                    // the lists already hold.
                    for (GiftModel.DataBean.ItemsBean itemsBean : model.getData().getItems()) {
                        if ("1".equals(itemsBean.getSuperX())) {
                            seniorItems.add(itemsBean);
                        } else {
                            commonItems.add(itemsBean);
                        }
                    }

                    commonGiftAdapter.notifyDataSetChanged();
                    seniorGiftAdapter.notifyDataSetChanged();

                    // The pagers are sized only after the lists are filled, since the page counts
                    // come from their sizes.
                    setupCommonPager();
                    setupSeniorPager();
                }

                @Override
                public void onError(String flag, String errCode, String errMsg) {

                }
            });
        }

        private void setupCommonPager() {
            // Ceiling division by 8: 17 items give 2 full pages plus a remainder of 1, so 3 pages;
            // 16 give 2; none give 0 pages and no dots.
            int pageCount = commonItems.size() / 8;
                int rest = commonItems.size() % 8;
                if (rest != 0) {
                    pageCount += 1;
                }
            final int pages = pageCount;
            renderPoints(commonPoints, pageCount);
            // 没有普通礼物时不存在指示点
            if (commonPoints.getChildAt(0) != null) {
                commonPoints.getChildAt(0).setSelected(true);
            }
            commonLayoutManager
                    .setPageListener(new PagerGridLayoutManager.PageListener() {
                        @Override
                        public void onPageSelect(int pageIndex) {
                            // Re-renders every dot as unselected, then marks the new page and
                            // stores it. If no dot exists at the stored index, for example with no
                            // items, nothing is marked.
                            renderPoints(commonPoints, pages);
                            if (commonPoints.getChildAt(selectedPageIndex) != null) {
                                commonPoints.getChildAt(
                                        selectedPageIndex).setSelected(
                                        false);
                                commonPoints
                                        .getChildAt(pageIndex)
                                        .setSelected(true);
                                selectedPageIndex = pageIndex;
                            }
                        }

                        @Override
                        public void onPageSizeChanged(int pageSize) {

                        }
                    });
        }

        private void setupSeniorPager() {
            // Same 8-per-page count as the common list, but the senior dots are first drawn by the
            // first page-select callback, not here.
            int pageCount = seniorItems.size() / 8;
                int rest = seniorItems.size() % 8;
                if (rest != 0) {
                    pageCount += 1;
                }
            final int pages = pageCount;
            seniorLayoutManager
                    .setPageListener(new PagerGridLayoutManager.PageListener() {
                        @Override
                        public void onPageSelect(int index) {
                            renderPoints(seniorPoints, pages);
                            // Reads the same selectedPageIndex that the common listener writes.
                            if (seniorPoints.getChildAt(selectedPageIndex) != null) {
                                seniorPoints.getChildAt(
                                        selectedPageIndex).setSelected(
                                        false);
                                seniorPoints
                                        .getChildAt(index)
                                        .setSelected(true);
                                selectedPageIndex = index;
                            }
                        }

                        @Override
                        public void onPageSizeChanged(int index) {

                        }
                    });
        }


    }


    /**
     * Passes the theme to the platform Dialog; create supplies the bottom-dialog style.
     */
    public GiftDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

}
