/*
 * Bottom-sheet dialog for choosing and sending a gift to one chat peer, with two tabs. Common
 * gifts have an adjustable count; senior gifts are those whose superX is "1". onCreate binds the
 * views and fetches the gift list. That list is split into pages of eight, and each page is shown
 * in a banner as a four-column grid. Taps on grid items update selection state shared across all
 * pages. The send button compares the price times the count with the balance shown, then either
 * sends over the socket client or opens a recharge prompt. show() resets the view to the common
 * tab and reloads the balance.
 */
package com.quadario.libgift.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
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
import com.quadario.chatlive.biz2.model.login.UserInfo;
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
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.quadario.libgift.widget.banner.BannerView;
import com.quadario.libgift.widget.banner.holder.BannerAdapter;
import com.quadario.libgift.widget.banner.holder.BannerHolder;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libuikit.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog2 extends BaseGiftDialog implements View.OnClickListener {

  /**
   * Page size for both banners; with four grid columns each page holds two rows.
   */
  private static final int GIFTS_PER_PAGE = 8;
  private TextView commonTitleText;
  private ImageView addButton, reduceButton;
  private BannerView commonBanner, seniorBanner;
  private Button sendButton;
  private RelativeLayout commonLayout, seniorLayout, countLayout;
  private TextView countText;
  /**
   * Position of the selected gift within its own page, or -1 when nothing is selected on that tab.
   * It is a page position, not an index into the full gift list.
   */
  private int selectedCommonIndex = -1, selectedSeniorIndex = -1;
  private CommonGiftAdapter commonAdapter;
  private SeniorGiftAdapter seniorAdapter;
  private TextView balanceText;
  private LinearLayout commonTitleLayout, seniorTitleLayout;
  private LinearLayout payLayout;
  private View commonTitleLine;
  private TextView seniorTitleText;
  private View seniorTitleLine;
  /**
   * Told when the dialog is shown or dismissed; may be null.
   */
  public GiftActionListener listener;
  /**
   * Filled by loadGifts from each fetch result and then split into pages.
   */
  List<GiftModel.DataBean.ItemsBean> commonGifts = new ArrayList<>();
  List<GiftModel.DataBean.ItemsBean> seniorGifts = new ArrayList<>();
  private GiftModel.DataBean.ItemsBean selectedCommonGift, selectedSeniorGift;
  private String userId, nickname, avatar;
  /**
   * Number of the selected gift to send. It is 0 when nothing is selected and 1 right after a
   * selection. Only the common count can be changed with the add and reduce buttons.
   */
  private int commonCount = 0, seniorCount = 0;
  private Context context;
  /**
   * 1 means the common tab is active and 0 means the senior tab; onClick, show and item taps set
   * it.
   */
  private int currentTab = 1;
  /**
   * Each inner list is one banner page of up to GIFTS_PER_PAGE gifts.
   */
  private ArrayList<ArrayList<GiftModel.DataBean.ItemsBean>> commonPages;
  private ArrayList<ArrayList<GiftModel.DataBean.ItemsBean>> seniorPages;
  private BannerAdapter<CommonGiftPage> commonBannerAdapter;
  private BannerAdapter<SeniorGiftPage> seniorBannerAdapter;

  @Override
  public int getLayoutId() {
    return R.layout.pl_libgift_chat_gifts_dialog;
  }

  @Override
  public int getAnimStyle() {
    return R.style.pl_libgift_Dialog_Anim_Bottom;
  }

  /**
   * The target user's id, avatar and nickname are kept to build the recipient for sendGift.
   */
  public GiftDialog2(Context context, String userId, String avatar, String nickname) {
    super(context, R.style.pl_libgift_TransparentDialog);
    this.context = context;
    this.userId = userId;
    this.avatar = avatar;
    this.nickname = nickname;
  }

  @Override
  public boolean isTouchOutsideEnabled() {
    return true;
  }

  @Override
  public void init() {
    super.init();
  }

  /**
   * The views must be bound before loadGifts, because its success callback writes into the banners
   * found by initViews.
   */
  @Override
  public void onCreate() {
    initViews();
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    getWindow().setGravity(Gravity.BOTTOM);

    loadGifts();

  }

  private void loadGiftImage(ImageView imageView, String localFilePath) {
    GiftImageLoader.load(localFilePath, imageView, null, null);
  }

  /**
   * A single fetch feeds both tabs. Each gift goes to exactly one list, and both banners are
   * rebuilt once the response arrives. On error, only the server message is shown as a toast.
   */
  public void loadGifts() {
    GiftRepository.getInstance()
        .fetchGiftList(null, "chat", "", "", new ResultListener<GiftModel>() {
          @Override
          public void onSuccess(String tag, GiftModel giftModel) {
            List<GiftModel.DataBean.ItemsBean> giftsList = giftModel.getData().getItems();
            for (GiftModel.DataBean.ItemsBean gift : giftsList) {
              // superX "1" marks a senior gift
              if ("1".equals(gift.getSuperX())) {
                seniorGifts.add(gift);
              } else {
                commonGifts.add(gift);
              }
            }
            showCommonGiftPages(commonGifts);
            showSeniorGiftPages(seniorGifts);
          }

          @Override
          public void onError(String tag, String errcode, String errmsg) {
            ToastUtils.showToast(context, errmsg);
          }
        });
  }

  /**
   * Builds the common pages and hands them to the common banner. The variable count only sizes the
   * page list's first capacity: for 10 gifts, window is 18 and count is 2, and for 16 gifts both
   * give 2.
   */
  private void showCommonGiftPages(List<GiftModel.DataBean.ItemsBean> gifts) {
    int window = gifts.size() % GIFTS_PER_PAGE == 0 ? gifts.size() : gifts.size() + GIFTS_PER_PAGE;
    final int count = window / GIFTS_PER_PAGE;
    final int giftCount = gifts.size();
    if (commonPages == null) {
      commonPages = new ArrayList<>(count);
    }
    // split the gifts into pages of GIFTS_PER_PAGE items
    ArrayList<GiftModel.DataBean.ItemsBean> page = null;
    // With 10 gifts, page one takes gifts 0 to 7 and is stored at i = 7. Page two takes gifts 8
    // and 9 and is stored at i = 9 because that is the last gift. With no gifts, no page is added.
    for (int i = 0; i < giftCount; i++) {
      int index = i % GIFTS_PER_PAGE;
      if (index == 0) {
        page = new ArrayList<>(GIFTS_PER_PAGE);
      }
      page.add(index, gifts.get(i));
      // A page is added once, when it is full or when the last gift is reached, so a short final
      // page is still kept.
      if ((i + 1) % GIFTS_PER_PAGE == 0 || i + 1 == giftCount) {
        commonPages.add(page);
      }
    }
    // createHolder gives each banner page its own CommonGiftPage holder.
    if (commonBannerAdapter == null) {
      commonBannerAdapter = new BannerAdapter<CommonGiftPage>() {
        @Override
        public CommonGiftPage createHolder() {
          return createPage();
        }

        public CommonGiftPage createPage() {
          return new CommonGiftPage();
        }
      };
    }
    // Looping is off, so paging stops at the first and last page.
    commonBanner.setCanLoop(false);
    commonBanner.setPages(commonBannerAdapter, commonPages);
    commonBanner.setPageIndicator(R.drawable.pl_libgift_point_selected_gift, R.drawable.pl_libgift_point_common_gift);
  }

  /**
   * Same paging as the common tab, applied to the senior gifts and the senior banner.
   */
  private void showSeniorGiftPages(List<GiftModel.DataBean.ItemsBean> gifts) {
    int window = gifts.size() % GIFTS_PER_PAGE == 0 ? gifts.size() : gifts.size() + GIFTS_PER_PAGE;
    int count = window / GIFTS_PER_PAGE;
    final int giftCount = gifts.size();
    if (seniorPages == null) {
      seniorPages = new ArrayList<>(count);
    }
    ArrayList<GiftModel.DataBean.ItemsBean> page = null;
    for (int i = 0; i < giftCount; i++) {
      int index = i % GIFTS_PER_PAGE;
      if (index == 0) {
        page = new ArrayList<>(GIFTS_PER_PAGE);
      }
      page.add(index, gifts.get(i));
      if ((i + 1) % GIFTS_PER_PAGE == 0 || i + 1 == giftCount) {
        seniorPages.add(page);
      }
    }
    if (seniorBannerAdapter == null) {
      seniorBannerAdapter = new BannerAdapter<SeniorGiftPage>() {
        @Override
        public SeniorGiftPage createHolder() {
          return createPage();
        }

        public SeniorGiftPage createPage() {
          return new SeniorGiftPage();
        }
      };
    }
    seniorBanner.setCanLoop(false);
    seniorBanner.setPages(seniorBannerAdapter, seniorPages);
    seniorBanner.setPageIndicator(R.drawable.pl_libgift_point_selected_gift, R.drawable.pl_libgift_point_common_gift);
  }

  /**
   * Every clickable control routes to this dialog's onClick, which tells them apart by view id.
   */
  private void initViews() {
    balanceText = findViewById(R.id.tv_user_gold);
    commonTitleLayout = this.findViewById(R.id.ll_chat_gift_common_title);
    commonTitleText = this.findViewById(R.id.tv_chat_gift_common_title);
    commonTitleLine = this.findViewById(R.id.v_chat_gift_common_title);
    seniorTitleLine = this.findViewById(R.id.v_chat_gift_senior_title);
    seniorTitleText = this.findViewById(R.id.tv_chat_gift_senior_title);
    seniorTitleLayout = this.findViewById(R.id.ll_chat_gift_senior_title);
    payLayout = this.findViewById(R.id.ll_chat_gift_to_pay);
    seniorLayout = this.findViewById(R.id.rl_chat_gift_senior);
    commonLayout = this.findViewById(R.id.rl_chat_gift_common);
    commonBanner = this.findViewById(R.id.bv_gift_common);
    seniorBanner = this.findViewById(R.id.bv_gift_senior);
    countLayout = this.findViewById(R.id.rl_give_common_count);
    countText = this.findViewById(R.id.tv_give_num);
    reduceButton = this.findViewById(R.id.iv_reduce);
    addButton = this.findViewById(R.id.iv_add);
    sendButton = this.findViewById(R.id.btn_give);

    commonTitleLayout.setOnClickListener(this);
    seniorTitleLayout.setOnClickListener(this);
    payLayout.setOnClickListener(this);
    addButton.setOnClickListener(this);
    reduceButton.setOnClickListener(this);
    sendButton.setOnClickListener(this);
    findViewById(R.id.view_dialog_close_room_gifts).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Switching to the common tab highlights its title and underline, greys the senior title, and
    // shows the count controls.
    if (id == R.id.ll_chat_gift_common_title) {
      currentTab = 1;
      commonTitleText.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
      commonTitleLine.setVisibility(View.VISIBLE);
      seniorTitleText.setTextColor(0xFFB1B1B1);
      seniorTitleLine.setVisibility(View.GONE);
      commonLayout.setVisibility(View.VISIBLE);
      seniorLayout.setVisibility(View.GONE);
      countLayout.setVisibility(View.VISIBLE);
    } else if (id == R.id.ll_chat_gift_senior_title) {
      currentTab = 0;
      commonTitleText.setTextColor(0xFFB1B1B1);
      commonTitleLine.setVisibility(View.GONE);
      seniorTitleText.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
      seniorTitleLine.setVisibility(View.VISIBLE);
      commonLayout.setVisibility(View.GONE);
      seniorLayout.setVisibility(View.VISIBLE);
      countLayout.setVisibility(View.GONE);

    } else if (id == R.id.ll_chat_gift_to_pay) {
      Analytics.getInstance().setSource("1");
      Analytics.getInstance().trackEvent(context, "coinPaymentInterfaceClick", null);
      AppRouter.openMyAccount();
      dismiss();

    } else if (id == R.id.iv_add) {
      // Adding works only while a common gift is selected and stops at 99; at 99 the text is reset
      // to 99 again.
      if (selectedCommonIndex != -1 && commonCount < 99) {
        commonCount += 1;
      }
      countText.setText(commonCount + "");

    } else if (id == R.id.iv_reduce) {
      // Reducing never goes below 1 while a gift is selected. With no selection the count stays at
      // 0 and the text just refreshes.
      if (commonCount > 1 && selectedCommonIndex != -1) {
        commonCount -= 1;
      }
      countText.setText(commonCount + "");

    } else if (id == R.id.btn_give) {
      // Send uses the active tab's selected gift and count. A tap with no selection on that tab
      // does nothing. The balance is read back from the balance TextView, so it reflects the last
      // loaded or returned value.
      if (currentTab == 1) {
        if (selectedCommonIndex != -1) {
          int selectPrice = Integer.valueOf(selectedCommonGift.getPrice());
          int balance = Integer.valueOf(balanceText.getText().toString().trim());
          // A balance equal to the cost is enough to send. For example, price 10 and count 3
          // give a cost of 30; balance 30 sends and 29 leads to recharge.
          if (balance >= selectPrice * commonCount) {
            sendGift(selectedCommonGift.getId(), commonCount);
          } else {
            dismiss();
            showRechargeDialog();
          }
        }
      } else if (currentTab == 0) {
        // A selected senior gift has a count of 1, so the check is simply price against balance.
        if (selectedSeniorIndex != -1) {
          int selectPrice = Integer.valueOf(selectedSeniorGift.getPrice());
          int balance = Integer.valueOf(balanceText.getText().toString().trim());
          if (balance >= selectPrice * seniorCount) {
            sendGift(selectedSeniorGift.getId(), seniorCount);
          } else {
            this.dismiss();
            showRechargeDialog();
          }
        }
      }

    } else if (id == R.id.view_dialog_close_room_gifts) {
      this.dismiss();
    }
  }

  /**
   * Every dismissal passes through here, including the close view, the pay link and the recharge
   * paths, so the listener sees each one.
   */
  @Override
  public void dismiss() {
    super.dismiss();
    if (listener != null) {
      listener.onDismiss();
    }
  }

  /**
   * Each show notifies the listener, resets to the common tab with its count controls, and fetches
   * a fresh balance; selections made before are kept.
   */
  @Override
  public void show() {
    super.show();
    if (listener != null) {
      listener.onShow();
    }
    currentTab = 1;
    commonTitleText.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
    commonTitleLine.setVisibility(View.VISIBLE);
    seniorTitleText.setTextColor(0xFFB1B1B1);
    seniorTitleLine.setVisibility(View.GONE);
    seniorLayout.setVisibility(View.GONE);
    commonLayout.setVisibility(View.VISIBLE);
    countLayout.setVisibility(View.VISIBLE);
    loadBalance();
  }

  /**
   * Binds one common gift cell: the selection background, the image and the price text.
   */
  class CommonGiftAdapter extends BaseRecyclerAdapter<GiftModel.DataBean.ItemsBean> {

    public CommonGiftAdapter(RecyclerView recyclerView, List<GiftModel.DataBean.ItemsBean> data) {
      super(recyclerView, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
      return R.layout.pl_libgift_chat_gift_item_base;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, GiftModel.DataBean.ItemsBean gift, int viewType, int position) {

      String id = gift.getId();
      GiftListModel.DataBean giftInfo =
          UserSessionManager.getInstance().getSessionInitializer().getGiftInfo(id);
      ImageView imageView = holder.getImageView(R.id.img_gift);
      String giftPath = UserSessionManager.getInstance().getSessionInitializer().getGiftFilePath(id);
      ImageView selectBg = holder.getImageView(R.id.select_bg);
      // A selected gift first gets its icon URL (or the default). It is then overwritten by the
      // locally stored gift file when the session has a path for it, or loaded from the icon
      // again.
      if (gift.isChecked()) {
        selectBg.setVisibility(View.VISIBLE);

        if (giftInfo != null && !TextUtils.isEmpty(giftInfo.icon)) {
          Glide.with(GiftDialog2.this.context)
              .load(giftInfo.icon)
              .apply(new RequestOptions().placeholder(R.drawable.default_gift_icon)
                  .error(R.drawable.default_gift_icon)
                  .dontAnimate()).into(imageView);
        } else {
          imageView.setImageResource(R.drawable.default_gift_icon);
        }
        if (!TextUtils.isEmpty(giftPath)) {
          loadGiftImage(imageView, giftPath);
        } else if (giftInfo != null && !TextUtils.isEmpty(giftInfo.icon)) {
          Glide.with(GiftDialog2.this.context)
              .load(giftInfo.icon)
              .apply(new RequestOptions().placeholder(R.drawable.default_gift_icon)
                  .error(R.drawable.default_gift_icon)
                  .dontAnimate()).into(imageView);
        } else {
          imageView.setImageResource(R.drawable.default_gift_icon);
        }
      } else {
        selectBg.setVisibility(View.GONE);
        if (giftInfo != null && !TextUtils.isEmpty(giftInfo.icon)) {
          Glide.with(GiftDialog2.this.context)
              .load(giftInfo.icon)
              .apply(new RequestOptions().placeholder(R.drawable.default_gift_icon)
                  .error(R.drawable.default_gift_icon)
                  .dontAnimate()).into(imageView);
        } else {
          imageView.setImageResource(R.drawable.default_gift_icon);
        }
      }
      // The price string is set as text as-is.
      holder.setText(R.id.gift_price, (CharSequence) gift.getPrice());
    }
  }

  /**
   * Same cell binding as the common adapter, for the senior grid.
   */
  class SeniorGiftAdapter extends BaseRecyclerAdapter<GiftModel.DataBean.ItemsBean> {

    public SeniorGiftAdapter(RecyclerView recyclerView, List<GiftModel.DataBean.ItemsBean> data) {
      super(recyclerView, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
      return R.layout.pl_libgift_chat_gift_item_base;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, GiftModel.DataBean.ItemsBean gift, int viewType, int position) {

      String id = gift.getId();
      GiftListModel.DataBean giftInfo =
          UserSessionManager.getInstance().getSessionInitializer().getGiftInfo(id);
      ImageView imageView = holder.getImageView(R.id.img_gift);
      String giftPath = UserSessionManager.getInstance().getSessionInitializer().getGiftFilePath(id);
      ImageView selectBg = holder.getImageView(R.id.select_bg);
      if (gift.isChecked()) {
        selectBg.setVisibility(View.VISIBLE);

        if (giftInfo != null && !TextUtils.isEmpty(giftInfo.icon)) {
          Glide.with(GiftDialog2.this.context)
              .load(giftInfo.icon)
              .apply(new RequestOptions().placeholder(R.drawable.default_gift_icon)
                  .error(R.drawable.default_gift_icon)
                  .dontAnimate()).into(imageView);
        } else {
          imageView.setImageResource(R.drawable.default_gift_icon);
        }
        if (!TextUtils.isEmpty(giftPath)) {
          loadGiftImage(imageView, giftPath);
        } else if (giftInfo != null && !TextUtils.isEmpty(giftInfo.icon)) {
          Glide.with(GiftDialog2.this.context)
              .load(giftInfo.icon)
              .apply(new RequestOptions().placeholder(R.drawable.default_gift_icon)
                  .error(R.drawable.default_gift_icon)
                  .dontAnimate()).into(imageView);
        } else {
          imageView.setImageResource(R.drawable.default_gift_icon);
        }
      } else {
        selectBg.setVisibility(View.GONE);
        if (giftInfo != null && !TextUtils.isEmpty(giftInfo.icon)) {
          Glide.with(GiftDialog2.this.context)
              .load(giftInfo.icon)
              .apply(new RequestOptions().placeholder(R.drawable.default_gift_icon)
                  .error(R.drawable.default_gift_icon)
                  .dontAnimate()).into(imageView);
        } else {
          imageView.setImageResource(R.drawable.default_gift_icon);
        }
      }
      holder.setText(R.id.gift_price, (CharSequence) gift.getPrice());
    }
  }

  /**
   * Returns this so it can be chained after construction.
   */
  public GiftDialog2 setListener(GiftActionListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * The recipient is built from the constructor's peer data and sent with the current session user
   * id as sender. On success, the balance text takes the new coin balance from the callback, so
   * the next send check uses it.
   */
  private void sendGift(String giftId, int giftCount) {
    UserInfo p = new UserInfo();
    p.uid = userId;
    p.avatar = avatar;
    p.nick = nickname;
    SocketClient.getClient().sendGift(UserSessionManager.getInstance().getUserId(), p, giftId,
        giftCount, new SocketClient.GiftSendCallback() {
          @Override
          public void onSuccess(int coinNewBalance) {
            balanceText.setText(String.valueOf(coinNewBalance));
            ToastUtils.showToast(context, R.string.send_gift_success);
          }

          @Override
          public void onError(String errorCode, String message) {
            ToastUtils.showToast(context, message);
          }
        });
  }

  /**
   * Only success updates the balance text; errors are ignored and the previous value stays.
   */
  private void loadBalance() {
    BalanceRepository.getInstance()
        .loadBalance(null, new ResultListener<BalanceModel>() {
          @Override
          public void onSuccess(String tag, BalanceModel balanceModel) {
            ViewUtils.setText(balanceText, balanceModel.getData());
          }

          @Override
          public void onError(String errCode, String errMsg, String errTips) {

          }
        });
  }

  /**
   * Prompt shown after the gift dialog has already been dismissed for lack of coins. Cancel just
   * closes the prompt.
   */
  private void showRechargeDialog() {
    AlertDialogBuilder builder = new AlertDialogBuilder(context);
    builder.setTitle(R.string.dialog_note);
    builder.setMessage(R.string.paygold);
    builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    // Confirming tags the analytics source as "5" and opens the account screen. It then calls the
    // outer dialog's dismiss, so the listener is told again.
    builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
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
   * Hooks for the host to react when the gift dialog appears or goes away.
   */
  public interface GiftActionListener {
    void onShow();

    void onDismiss();
  }

  /**
   * Banner page holder for one common page: a RecyclerView grid created in createView and bound in
   * bindView.
   */
  class CommonGiftPage implements BannerHolder<ArrayList<GiftModel.DataBean.ItemsBean>> {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private CommonGiftAdapter adapter;

    @Override
    public View createView(Context context) {
      recyclerView = new RecyclerView(context);
      return recyclerView;
    }

    @Override
    public void bindView(final Context context, int position, final ArrayList<GiftModel.DataBean.ItemsBean> items) {
      // The grid and divider are set up once per holder, so binding the holder again does not
      // stack more decorations.
      if (layoutManager == null) {
        layoutManager = new GridLayoutManager(context, 4);
        RecyclerView.ItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(context)
            .sizeResId(R.dimen.dp_2_5).colorResId(R.color.transparent).build();
        recyclerView.addItemDecoration(decoration);
      }
      // The adapter is made only on the first bind, so it keeps the items list from that first
      // bind.
      if (adapter == null) {
        adapter = new CommonGiftAdapter(recyclerView, items);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(View itemView, int position) {
            currentTab = 1;
            GiftModel.DataBean.ItemsBean currentGift = items.get(position);
            // Only one common gift can be selected across all pages. commonAdapter remembers the
            // adapter of the page that holds the current selection.
            if (selectedCommonIndex >= 0) {

              // Tapping the selected gift again unselects it. The gifts are compared by id, and
              // the count returns to 0.
              if (selectedCommonGift.getId().equals(currentGift.getId())) {
                currentGift.setChecked(false);
                adapter.refresh(items);
                selectedCommonIndex = -1;
                commonCount = 0;
                countText.setText("0");
              } else {
                // Selecting a different gift clears the old one through the adapter of its own
                // page, which may be another page. That adapter and page are then stored, and the
                // count restarts at 1.
                selectedCommonGift.setChecked(false);
                commonAdapter.refreshItem(selectedCommonIndex, selectedCommonGift);
                currentGift.setChecked(true);
                selectedCommonGift = currentGift;
                commonAdapter = adapter;
                selectedCommonIndex = position;
                adapter.refresh(items);
                commonCount = 1;
                countText.setText("1");
              }
            } else {
              // First selection: the count becomes 1, and this page's adapter and position are
              // stored for later deselection.
              commonCount = 1;
              countText.setText("1");
              currentGift.setChecked(true);
              selectedCommonGift = currentGift;
              commonAdapter = adapter;
              selectedCommonIndex = position;
              adapter.refresh(items);
            }
          }
        });
      }
      // Layout manager and adapter are attached on every bind so the reused view shows this
      // holder's grid.
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(adapter);
    }
  }

  /**
   * Senior counterpart of CommonGiftPage, sharing the senior selection fields.
   */
  class SeniorGiftPage implements BannerHolder<ArrayList<GiftModel.DataBean.ItemsBean>> {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private SeniorGiftAdapter adapter;

    @Override
    public View createView(Context context) {
      recyclerView = new RecyclerView(context);
      return recyclerView;
    }

    @Override
    public void bindView(final Context context, int position, final ArrayList<GiftModel.DataBean.ItemsBean> items) {
      if (layoutManager == null) {
        layoutManager = new GridLayoutManager(context, 4);
        RecyclerView.ItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(context)
            .sizeResId(R.dimen.dp_2_5).colorResId(R.color.transparent).build();
        recyclerView.addItemDecoration(decoration);
      }
      if (adapter == null) {
        adapter = new SeniorGiftAdapter(recyclerView, items);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(View itemView, int position) {
            currentTab = 0;
            GiftModel.DataBean.ItemsBean currentGift = items.get(position);
            // Same toggling rules as the common page, but countText is not touched because the
            // senior tab hides it.
            if (selectedSeniorIndex >= 0) {
              if (selectedSeniorGift.getId().equals(currentGift.getId())) {
                currentGift.setChecked(false);
                adapter.refresh(items);
                selectedSeniorIndex = -1;
                seniorCount = 0;
              } else {
                selectedSeniorGift.setChecked(false);
                seniorAdapter.refreshItem(selectedSeniorIndex, selectedSeniorGift);
                currentGift.setChecked(true);
                selectedSeniorGift = currentGift;
                seniorAdapter = adapter;
                selectedSeniorIndex = position;
                adapter.refresh(items);
                seniorCount = 1;
              }
            } else {
              seniorCount = 1;
              currentGift.setChecked(true);
              selectedSeniorGift = currentGift;
              seniorAdapter = adapter;
              selectedSeniorIndex = position;
              adapter.refresh(items);
            }
          }
        });
      }
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(adapter);
    }
  }
}
