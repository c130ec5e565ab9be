/*
 * Shows a grid of gifts for another user and sends the chosen gift with a chosen quantity. The
 * recipient's id, avatar, name and gender come from the launching Intent, and the gift list is
 * fetched from GiftRepository and cut into pages of six, each shown as a three-column grid inside
 * a BannerView. One selection is shared across all pages through selectedPos, selectedGift and
 * selectedAdapter, and the quantity buttons and the give button only act while a gift is selected.
 * Sending and balance lookups go through SendGiftViewModel, whose observed results update the
 * balance text and show toasts.
 */
package com.quadario.libgift.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.gift.GiftRepository;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.Analytics;
import com.quadario.libgift.R;
import com.quadario.libgift.loader.GiftImageLoader;
import com.quadario.libgift.adapter.BaseRecyclerAdapter;
import com.quadario.libgift.adapter.RecyclerViewHolder;
import com.quadario.libgift.viewmodel.SendGiftViewModel;
import com.quadario.libgift.widget.banner.BannerView;
import com.quadario.libgift.widget.banner.holder.BannerAdapter;
import com.quadario.libgift.widget.banner.holder.BannerHolder;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libuikit.widget.divider.HorizontalDividerItemDecoration;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/both_live_gift/sendgift_activity")
public class SendGiftActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Avatar of the recipient, despite the field name; setupObservers loads otherIcon into it.
     */
    private RoundedImageView giftIcon;
    private TextView giveName;
    /**
     * Shows the current coin balance; onClick parses this text as an integer to check whether the
     * balance covers the order.
     */
    private TextView payNum;
    /**
     * Shows the quantity to send; sendGift passes this text as the gift count.
     */
    private TextView giveNum;

    private String friendId;
    private String otherIcon;
    private String otherName;
    /**
     * Replaced in onCreate by the Intent extra, which may be null; GenderUtils picks the default
     * avatar from it.
     */
    private String otherGender = "1";

    private UserInfo userInfo;

    /**
     * Session gift configuration read once in onCreate; GiftAdapter binds nothing while it is
     * null.
     */
    private GiftListModel giftList;
    private SendGiftViewModel viewModel;

    private BannerView bannerView;

    /**
     * 每页的礼物展示数量
     */
    private static final int PAGE_SIZE = 6;

    /**
     * One inner list per banner page, each holding up to PAGE_SIZE gifts in fetch order.
     */
    private ArrayList<ArrayList<GiftModel.DataBean.ItemsBean>> pages;
    private BannerAdapter<GiftPageHolder> bannerAdapter;

    /**
     * Builds the view for one banner page: a RecyclerView laid out as a three-column grid, so a
     * full page of six gifts fills two rows.
     */
    class GiftPageHolder implements BannerHolder<ArrayList<GiftModel.DataBean.ItemsBean>> {

        private RecyclerView recyclerView;
        private GridLayoutManager layoutManager;
        private GiftAdapter adapter;

        @Override
        public View createView(Context context) {
            recyclerView = new RecyclerView(context);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            return recyclerView;
        }

        @Override
        public void bindView(Context context, int position, final ArrayList<GiftModel.DataBean.ItemsBean> items) {
            // Layout manager and divider are created on the first bind only, so rebinding this
            // holder does not stack extra dividers.
            if (layoutManager == null) {
                layoutManager = new GridLayoutManager(context, 3);
                //行之间的间距
                recyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                        .Builder(context)
                        .sizeResId(R.dimen.dp_30)
                        .colorResId(R.color.transparent)
                        .build());
            }

            // The adapter is built once per holder and keeps the item list from that first bind.
            if (adapter == null) {
                adapter = new GiftAdapter(recyclerView, items);
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        GiftModel.DataBean.ItemsBean curGift = items.get(position);
                        // A gift is already selected, possibly on another page, so the previous
                        // selection must be cleared or toggled first.
                        if (selectedPos >= 0) {
                            // Gifts are matched by id, so tapping the selected gift again
                            // deselects it and leaves nothing selected.
                            if (selectedGift.getId().equals(curGift.getId())) {
                                //若重复，则取消
                                curGift.setChecked(false);
                                adapter.refresh(items);
                                selectedPos = -1;
                            } else {
                                //若不重复，则改变
                                selectedGift.setChecked(false);
                                // selectedAdapter is the previous page's adapter, so only that row
                                // is redrawn without its highlight, even when it sits on another
                                // page.
                                selectedAdapter.refreshItem(selectedPos, selectedGift);
                                curGift.setChecked(true);
                                selectedGift = curGift;
                                selectedAdapter = adapter;
                                selectedPos = position;
                                adapter.refresh(items);
                            }
                        } else {
                            //之前无选中
                            //需要给对应的item 设置选中背景
                            curGift.setChecked(true);
                            selectedGift = curGift;
                            selectedAdapter = adapter;
                            selectedPos = position;
                            adapter.refresh(items);
                        }
                    }
                });
            }

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Position of the selected gift within its own page, or -1 when no gift is selected; the
     * quantity and give buttons check this value.
     */
    private int selectedPos = -1;
    /**
     * Quantity to send, kept between 1 and 99 by the add and reduce buttons.
     */
    private int count = 1;
    /**
     * Adapter of the page holding the current selection, used to redraw that row when the
     * selection moves.
     */
    private GiftAdapter selectedAdapter;
    private GiftModel.DataBean.ItemsBean selectedGift;

    /**
     * 礼物列表 Adapter
     */
    class GiftAdapter extends BaseRecyclerAdapter<GiftModel.DataBean.ItemsBean> {

        /**
         * Each banner page gets its own adapter instance, which is why the selection keeps a
         * reference to the adapter as well as the gift.
         */
        public GiftAdapter(RecyclerView recyclerView, List<GiftModel.DataBean.ItemsBean> data) {
            super(recyclerView, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.pl_libgift_gift_item_base;
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, GiftModel.DataBean.ItemsBean data, int itemType, int position) {
            if (giftList == null) {
                return;
            }
            // The display icon comes from the session gift config looked up by gift id, not from
            // the item itself; a missing config falls back to the default drawable.
            GiftListModel.DataBean dataBean = UserSessionManager.getInstance().getSessionInitializer().getGiftConfig(data.getId());
            ImageView mView = holder.getImageView(R.id.img_gift);
            View selectBg = holder.getView(R.id.select_bg);
            String giftPlayIcon = UserSessionManager.getInstance().getSessionInitializer().getGiftPlayIcon(data.getId());
            // A checked gift gets the selection background, and its static icon is loaded first so
            // something shows before the animated one.
            if (data.isChecked()) {
                selectBg.setVisibility(View.VISIBLE);
                if (dataBean != null && !TextUtils.isEmpty(dataBean.icon)) {
                    //选中显示为静止图
                    Glide.with(SendGiftActivity.this)
                            .load(dataBean.icon)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.default_gift_icon)
                                    .error(R.drawable.default_gift_icon)
                                    .dontAnimate()
                            )
                            .into(mView);
                } else {
                    //显示默认
                    mView.setImageResource(R.drawable.default_gift_icon);
                }
                //若下载到礼物animate icon
                if (!TextUtils.isEmpty(giftPlayIcon)) {
                    // When a play icon is available it is loaded into the same view through
                    // GiftImageLoader, replacing the static icon just requested.
                    loadImage(mView, UserSessionManager.getInstance().getSessionInitializer().getGiftPlayIcon(data.getId()));
                } else {
                    if (dataBean != null && !TextUtils.isEmpty(dataBean.icon)) {
                        //选中显示为静止图
                        Glide.with(SendGiftActivity.this)
                                .load(dataBean.icon)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.default_gift_icon)
                                        .error(R.drawable.default_gift_icon)
                                        .dontAnimate()
                                )
                                .into(mView);
                    } else {
                        //显示默认
                        mView.setImageResource(R.drawable.default_gift_icon);
                    }
                }
            } else {
                // INVISIBLE rather than GONE, so the cell keeps the same size whether or not it is
                // selected.
                selectBg.setVisibility(View.INVISIBLE);
                if (dataBean != null && !TextUtils.isEmpty(dataBean.icon)) {
                    Glide.with(SendGiftActivity.this)
                            .load(dataBean.icon)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.default_gift_icon)
                                    .error(R.drawable.default_gift_icon)
                                    .dontAnimate()
                            )
                            .into(mView);
                } else {
                    //显示默认礼物图
                    mView.setImageResource(R.drawable.default_gift_icon);
                }
            }

            // The price is shown as text straight from the item; onClick later parses the same
            // string as an integer.
            holder.setText(R.id.gift_price, data.getPrice());

        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libgift_activity_sendgift);
        Intent intent = getIntent();
        // The recipient's id, avatar, name and gender must be supplied as Intent extras by whoever
        // routes to this screen.
        friendId = intent.getStringExtra("friendId");
        otherIcon = intent.getStringExtra("otherIcon");
        otherName = intent.getStringExtra("otherName");
        otherGender = intent.getStringExtra("otherGender");

        giftList = UserSessionManager.getInstance().getSessionInitializer().getGiftList();

        // Views must be found before setupObservers, which writes into giveName and giftIcon right
        // away.
        initViews();

        setupObservers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Balance is reloaded each time the screen returns to the front, for example after the
        // payment page opened from here, so the affordability check uses a fresh value.
        SendGiftViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.loadBalance();
        }
    }

    public boolean isSwipeEnabled() {
        return false;
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_pay).setOnClickListener(this);
        findViewById(R.id.btn_reduce).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_give).setOnClickListener(this);

        giftIcon = findViewById(R.id.riv_gift_icon);
        giveName = findViewById(R.id.tv_give_name);
        payNum = findViewById(R.id.tv_pay_num);
        giveNum = findViewById(R.id.tv_give_num);

        bannerView = findViewById(R.id.banner_room_gifts);
    }

    private void setupObservers() {
        // The string resource is a format with one placeholder that takes the recipient's name.
        giveName.setText(String.format(getResources().getString(R.string.give_gift_title), otherName));
        int defaultAvatarRes = GenderUtils.getDefaultAvatarRes(otherGender);
        Glide.with(this).load(otherIcon)
                .apply(new RequestOptions()
                        .placeholder(defaultAvatarRes)
                        .error(defaultAvatarRes)
                        .dontAnimate())
                .into(giftIcon);

        //必须绑定到 FragmentActivity 生命周期
        viewModel = getViewModel(this);
        // Observers are tied to this activity's lifecycle, so results arriving after it is
        // destroyed are not delivered.
        viewModel.sendGiftResult.observe(this, new Observer<SendGiftModel>() {
            @Override
            public void onChanged(@Nullable SendGiftModel sendGiftModel) {
                handleSendResult(sendGiftModel);
            }

            private void handleSendResult(@Nullable SendGiftModel sendGiftModel) {
                // Only a zero error code updates the balance from the send response and shows the
                // success toast; other codes do nothing in this observer.
                if (sendGiftModel.errCode == 0) {
                    //更新myBalance
                    payNum.setText(sendGiftModel.getData().getGiftRet().getBalance());
                    ToastUtils.showToast(SendGiftActivity.this, R.string.send_gift_success);
                }
            }
        });

        viewModel.errorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                handleError(s);
            }

            private void handleError(@Nullable String s) {
                ToastUtils.showToast(SendGiftActivity.this, s);
            }
        });
        // Requests the balance that the balance observer below writes into payNum.
        viewModel.loadBalance();

        viewModel.balance.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                handleBalance(s);
            }

            private void handleBalance(@Nullable String balance) {
                payNum.setText(balance);
            }
        });

        loadGifts();
    }


    private void loadGifts() {
        GiftRepository.getInstance()
                .fetchGiftList(null, "home", "", "", new ResultListener<GiftModel>() {
                    @Override
                    public void onSuccess(String apiTag, GiftModel response) {
                        showGifts(response.getData().getItems());
                    }

                    @Override
                    public void onError(String apiTag, String errCode, String errMsg) {

                    }
                });
    }

    /**
     * 分页展示礼物列表
     */
    private void showGifts(List<GiftModel.DataBean.ItemsBean> gifts) {

        final int total = gifts.size();

        // Rounds the count up to whole pages, used only as the list's initial capacity: with 14
        // gifts, 14 % 6 = 2, so newTotal = 20 and pageCount = 3.
        int newTotal = total % PAGE_SIZE == 0 ? total : total + PAGE_SIZE;
        int pageCount = newTotal / PAGE_SIZE;
        // The page list is created only once, and each call appends pages to it without clearing
        // existing ones.
        if (pages == null) {
            pages = new ArrayList<ArrayList<GiftModel.DataBean.ItemsBean>>(pageCount);
        }

        //根据index 动态生成
        int count;
        int availbleIndex;
        ArrayList<GiftModel.DataBean.ItemsBean> temp = null;
        // Tracing 14 gifts: i = 0, 6 and 12 start new pages; counts 6 and 12 close full pages and
        // count 14 closes the last one, giving pages of 6, 6 and 2.
        for (int i = 0; i < total; i++) {
            count = i + 1;
            availbleIndex = i % PAGE_SIZE;
            // 新的一页
            if (availbleIndex == 0) {
                temp = new ArrayList<GiftModel.DataBean.ItemsBean>(PAGE_SIZE);
            }
            // availbleIndex equals the current size of temp, so this add always appends at the
            // end.
            temp.add(availbleIndex, gifts.get(i));
            if (count % PAGE_SIZE == 0 || count == total) {
                // 一页满6个或到最后一个礼物时,加入页列表
                pages.add(temp);
            }
        }

        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter<GiftPageHolder>() {
                @Override
                public GiftPageHolder createHolder() {
                    return new GiftPageHolder();
                }
            };
        }
        // Looping is off, so the first and last pages do not wrap around to each other.
        bannerView.setCanLoop(false);
        bannerView.setPages(bannerAdapter, pages);
        bannerView.setPageIndicator(R.drawable.pl_libgift_point_selected_gift, R.drawable.pl_libgift_point_common_gift);
    }



    private void loadImage(final ImageView imageView, String url) {
        // The two null arguments leave GiftImageLoader without any extra options or callback.
        GiftImageLoader.load(url, imageView, null, null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_pay) {
            // 打开充值页面
            Analytics.getInstance().setSource("2");
            // The payment-button path records source "2", while the dialog path records "7", so
            // the same event can be told apart by entry point.
            Analytics.getInstance().trackEvent(this, "coinPaymentInterfaceClick", null);
            AppRouter.openPayment();
        } else if (id == R.id.btn_add) {
            // 数量+1
            if (selectedPos != -1) {
                // Quantity changes are ignored until a gift is selected, and it stops at 99: from
                // 98, one tap gives 99 and further taps do nothing.
                if (count < 99) {
                    count++;
                    giveNum.setText(count + "");
                }
            }
        } else if (id == R.id.btn_reduce) {
            // 数量 -1
            if (count > 1 && selectedPos != -1) {
                count--;
                giveNum.setText(count + "");
            }
        } else if (id == R.id.btn_give) {
            if (selectedPos != -1) {
                // 赠送
                String price = selectedGift.getPrice();
                // Compares the displayed balance with unit price times quantity: with balance 100
                // and price 30, a count of 3 costs 90 and sends, while a count of 4 costs 120 and
                // opens the payment dialog instead.
                if (Integer.valueOf(payNum.getText().toString().trim()) < Integer.valueOf(price) * count) {
                    //余额不足
                    showPayDialog();
                } else {
                    sendGift();
                }
            } else {
                //未选中
                Toast.makeText(SendGiftActivity.this, getResources().getString(R.string.non_select_gift), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void sendGift() {
        // Sends the quantity as the text currently shown in giveNum, which the add and reduce
        // buttons keep equal to count.
        String giftNumStr = giveNum.getText().toString();
        // The recipient's id is passed in two argument positions, and the "home" tag is the same
        // one used when fetching the list.
        viewModel.sendGift("home", friendId, selectedGift.getId(), giftNumStr, friendId);
    }

    private void showPayDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(SendGiftActivity.this);
        builder.setTitle(R.string.dialog_note);
        builder.setMessage(R.string.paygold);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

        // The positive button opens the payment page, after the dialog is dismissed and the event
        // is recorded with source "7".
        builder.setPositiveButton(R.string.search_start, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Analytics.getInstance().setSource("7");
                Analytics.getInstance().trackEvent(SendGiftActivity.this, "coinPaymentInterfaceClick", null);
                AppRouter.openPayment();
            }
        });
        builder.create().show();

    }

    /**
     * ViewModelProviders returns the same SendGiftViewModel for the same activity, so it survives
     * configuration changes while the activity is alive.
     */
    public static SendGiftViewModel getViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SendGiftViewModel.class);
    }
}
