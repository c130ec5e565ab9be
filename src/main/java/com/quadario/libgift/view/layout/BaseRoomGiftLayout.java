/*
 * Shows a paged grid of gifts. setGifts splits the list into pages of eight, and a BannerView
 * builds one GiftPageBuilder per page, each owning a four-column RecyclerView with a GiftAdapter.
 * Subclasses supply loadData and observeData, and the constructor calls observeData once after
 * inflating the layout. Their observers feed results back through setGifts, showEmpty or
 * showError. A single selection is kept across all pages in selectedPosition, selectedGift and
 * selectedAdapter, so a tap on one page can uncheck the item on another. StatusView covers the
 * grid for error and empty states, and a tap on the error view retries by resetting and reloading.
 */
package com.quadario.libgift.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.libgift.R;
import com.quadario.libgift.adapter.BaseRecyclerAdapter;
import com.quadario.libgift.adapter.RecyclerViewHolder;
import com.quadario.libgift.loader.GiftImageLoader;
import com.quadario.libgift.view.GiftInfoHelper;
import com.quadario.libgift.widget.banner.BannerView;
import com.quadario.libgift.widget.banner.holder.BannerAdapter;
import com.quadario.libgift.widget.banner.holder.BannerHolder;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRoomGiftLayout extends FrameLayout {

    /**
     * Empty until setHostId is called; subclasses pass it to their load request, so set it before
     * loadData.
     */
    protected String hostId = "";

    /**
     * -1 means nothing is selected; otherwise this is the index of the selected gift within
     * selectedAdapter's page, not within the full gift list.
     */
    public int selectedPosition = -1;
    /**
     * selectedGift and selectedAdapter are set together with selectedPosition and are only read
     * when selectedPosition is zero or more.
     */
    public GiftModel.DataBean.ItemsBean selectedGift;
    protected GiftAdapter selectedAdapter;
    protected BannerView bannerView;
    protected BannerAdapter bannerAdapter;
    protected OnGiftItemClickListener clickListener;

    private StatusView statusView;
    /**
     * Gifts per page; with the four-column grid, a full page shows two rows.
     */
    protected static final int PAGE_SIZE = 8;
    /**
     * Gets one entry for each page view the banner creates, so clearPages can empty every page's
     * adapter; entries are appended here and never removed.
     */
    public ArrayList<RecyclerView> pageViews = new ArrayList<>(4);

    public BaseRoomGiftLayout(Context context) {
        this(context, null);
    }

    public BaseRoomGiftLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before observeData, because setGifts, reached from the observers, uses
     * bannerView and statusView. Subclass fields assigned in observeData must have no initializer,
     * since a field initializer runs after this super constructor and would overwrite the value.
     */
    public BaseRoomGiftLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        observeData();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.pl_libgift_layout_room_gifts, this);
        bannerView = this.findViewById(R.id.view_gift);
        statusView = this.findViewById(R.id.status_view);
        // A tap on the error view clears the overlay and asks the subclass to load again; the
        // result comes back through the observer set up in observeData.
        statusView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStatus();
                loadData();
            }
        });
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    protected void showError() {
        if (statusView != null) {
            // Pages are emptied first so old gifts do not stay under the overlay.
            clearPages();
            statusView.showError();
        }

    }

    protected void showEmpty(String emptyText, int emptyIcon) {
        if (statusView != null) {
            clearPages();
            statusView.showEmpty(emptyText, emptyIcon);
        }
    }

    protected void resetStatus() {
        if (statusView != null) {
            statusView.reset();
        }
    }

    /**
     * Stops the banner from turning and swaps each page adapter's items for an empty list; the
     * page views and the selection fields stay as they are.
     */
    protected void clearPages() {
        if (bannerView != null) {
            bannerView.stopTurning();
        }
        for (RecyclerView r : pageViews) {
            if (r.getAdapter() != null) {
                ((GiftAdapter) r.getAdapter()).resetItems();
            }
        }
    }

    public abstract void loadData();

    protected abstract void observeData();

    /**
     * Hides the status overlay, groups the gifts into pages in order and hands them to the banner;
     * the banner adapter is created on the first call and reused after that. The subclasses call
     * this only with a non-empty list.
     */
    public void setGifts(final List<GiftModel.DataBean.ItemsBean> gifts) {
        statusView.hide();
        // Rounds up: 10 gifts give (10 + 8) / 8 = 2 pages, 16 give 16 / 8 = 2, and 0 gives 0.
        int pageCount = (gifts.size() % PAGE_SIZE == 0) ? (gifts.size()) / PAGE_SIZE : (gifts.size() + PAGE_SIZE) / PAGE_SIZE;
        int itemsCount = gifts.size();
        ArrayList<ArrayList<GiftModel.DataBean.ItemsBean>> pages = new ArrayList<>(pageCount);
        ArrayList<GiftModel.DataBean.ItemsBean> page = null;
        for (int i = 0; i < itemsCount; i++) {
            // start is the slot within the current page; a new page list begins at slot 0, so page
            // is never null when add runs.
            int start = i % PAGE_SIZE;
            if (start == 0) {
                page = new ArrayList<>(PAGE_SIZE);
            }
            page.add(start, gifts.get(i));
            // A page is closed when it holds eight items or the last gift is reached; with 10
            // gifts, pages close at i = 7 and i = 9.
            if (((i + 1) % PAGE_SIZE == 0) || (i + 1) == itemsCount) {
                pages.add(page);
            }
        }
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter() {
                @Override
                public Object createHolder() {
                    return new GiftPageBuilder();
                }
            };
        }
        // Looping is off, so swiping stops at the first and last page.
        bannerView.setCanLoop(false);
        bannerView.setPages(bannerAdapter, pages);
        bannerView.setPageIndicator(R.drawable.pl_libgift_room_gifts_selected_dot,R.drawable.pl_libgift_room_gifts_normal_dot);
    }

    /**
     * Used for a custom image URL on a checked gift; subclasses can override it to load that image
     * differently.
     */
    protected void loadGiftImage(final ImageView giftImage, final String giftUrl) {
        GiftImageLoader.load(giftUrl, giftImage, null, null);
    }

    /**
     * The package subclass returns true, which makes bindItem show the gift name and owned count
     * instead of the info block and tag icons.
     */
    protected boolean isPackageMode() {
        return false;
    }

    /**
     * One per banner page, holding that page's RecyclerView and adapter. The grid, decoration and
     * adapter are built only on the first bindView and reused after that.
     */
    class GiftPageBuilder implements BannerHolder<ArrayList<GiftModel.DataBean.ItemsBean>> {

        private RecyclerView recyclerView;
        private GridLayoutManager layoutManager;
        private GiftAdapter pageAdapter;

        @Override
        public View createView(Context context) {
            recyclerView = new RecyclerView(context);
            // Registered so clearPages can reach this page's adapter later.
            BaseRoomGiftLayout.this.pageViews.add(recyclerView);
            return recyclerView;
        }

        @Override
        public void bindView(final Context context, int pageIndex, final ArrayList<GiftModel.DataBean.ItemsBean> data) {
            // The decoration is added only together with the layout manager, because adding it on
            // every bind would stack the spacing.
            if (layoutManager == null) {
                layoutManager = new GridLayoutManager(context, 4);
                recyclerView.addItemDecoration(
                        new HorizontalDividerItemDecoration.Builder(context).sizeResId(R.dimen.dp_5).colorResId(R.color.transparent).build());
            }
            // The adapter and its click listener capture the first data list bound to this holder;
            // later binds reuse that adapter as it is.
            if (pageAdapter == null) {
                pageAdapter = new GiftAdapter(recyclerView, data);
                pageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Three cases: tapping the selected gift unchecks it and clears the
                        // selection; tapping another gift unchecks the old one in whichever page
                        // holds it and checks the new one; with no selection, the tapped gift
                        // becomes selected.
                        GiftModel.DataBean.ItemsBean gift = data.get(position);
                        if (selectedPosition >= 0) {
                            // Two gifts count as the same only when both id and bid match.
                            if (selectedGift.getId().equals(gift.getId()) && selectedGift.getBid().equals(gift.getBid())) {
                                gift.setChecked(false);
                                pageAdapter.refresh(data);
                                selectedPosition = -1;
                                selectedGift = null;
                            } else {
                                selectedGift.setChecked(false);
                                // The old item may sit on another page, so it is refreshed through
                                // selectedAdapter rather than pageAdapter.
                                selectedAdapter.refreshItem(selectedPosition, selectedGift);

                                gift.setChecked(true);
                                selectedGift = gift;
                                selectedAdapter = pageAdapter;
                                selectedPosition = position;
                                pageAdapter.refresh(data);
                            }
                        } else {
                            gift.setChecked(true);
                            selectedGift = gift;
                            selectedAdapter = pageAdapter;
                            selectedPosition = position;
                            pageAdapter.refresh(data);
                        }
                        // The listener gets the tapped gift even when the tap has just unselected
                        // it.
                        if (clickListener != null) clickListener.onGiftClick(gift);
                    }
                });
            }
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(pageAdapter);
        }
    }

    class GiftAdapter extends BaseRecyclerAdapter<GiftModel.DataBean.ItemsBean> {
        public GiftAdapter(RecyclerView recyclerView, List<GiftModel.DataBean.ItemsBean> data) {
            super(recyclerView, data);
        }

        public void resetItems() {
            // Points the adapter at a new empty list so the page shows nothing; the list passed at
            // construction is not changed.
            this.items = new ArrayList<>(2);
            notifyDataSetChanged();
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.pl_libgift_item_room_gift_show;
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, GiftModel.DataBean.ItemsBean ItemsBean, int position,int type) {
            String giftId = ItemsBean.getId();
            // Per-gift config from the session decides the icon, tag and combo display; when it is
            // missing, the method returns before touching any view, so the holder keeps whatever
            // it showed last.
            GiftListModel.DataBean dataBean = UserSessionManager.getInstance().getSessionInitializer().getGiftConfig(giftId);
            if (dataBean == null) {
                return;
            }
            ImageView giftImage = holder.getImageView(R.id.room_gifts_show_img);
            SimpleDraweeView ivTage = (SimpleDraweeView) holder.getView(R.id.iv_tag);
            ImageView ivFlag = holder.getImageView(R.id.iv_gift_flag);
            View viewSelect = holder.getView(R.id.view_select_bg);
            holder.getView(R.id.room_gifts_show_info).setVisibility(View.GONE);
            final TextView giftName = (TextView) holder.getView(R.id.tv_gift_name);
            giftName.setVisibility(View.VISIBLE);
            // Package mode shows the name and owned count; the other modes show the info block.
            holder.getView(R.id.room_gifts_show_info).setVisibility(isPackageMode() ? View.GONE : View.VISIBLE);
            holder.getView(R.id.tv_gift_name).setVisibility(isPackageMode() ? View.VISIBLE : View.GONE);
            TextView giftNum = (TextView) holder.getView(R.id.tv_gift_num);//赠送的数量
            if (isPackageMode()) {
                giftName.setText(dataBean == null ? "" : GiftInfoHelper.getLocalizedGiftName(giftId));
                // An owned count of 3, for example, shows "+3".
                giftNum.setText("+" + String.valueOf(ItemsBean.getNum()));
                giftNum.setVisibility(View.VISIBLE);
            } else {
                // Tag priority: a gift matched by isLbjGift uses the tag icon from GiftInfoHelper,
                // then the config's own tagicon is tried; only when neither applies is the count
                // shown, as "+1" when comboexpire is non-zero.
                if (GiftInfoHelper.isLbjGift(ItemsBean.getId())) {
                    ivTage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(ivTage, R.dimen.dp_17, R.dimen.dp_17,GiftInfoHelper.getGiftInfo(ItemsBean.getId()).tagicon);//礼包角标
                    giftNum.setVisibility(View.GONE);
                } else if(!TextUtils.isEmpty(dataBean.tagicon)) {
                    ivTage.setVisibility(View.VISIBLE);
                    giftNum.setVisibility(View.GONE);
                    ImageLoader.getInstance().display(ivTage, R.dimen.dp_17, R.dimen.dp_17,dataBean.tagicon);
                }else {
                    ivTage.setVisibility(View.GONE);
                    if (dataBean.comboexpire == 0) {
                        giftNum.setVisibility(View.GONE);
                    } else {
                        giftNum.setVisibility(View.VISIBLE);
                        giftNum.setText("+1");
                    }
                }
            }
            final String customImageUrl = UserSessionManager.getInstance().getSessionInitializer().getCustomImage(giftId);
            // Checked items hide the vip flag and use the selected background; a custom image URL
            // from the session, when present, replaces the config icon.
            if (ItemsBean.isChecked()) {
                ivFlag.setImageResource(R.drawable.transparent);
                viewSelect.setBackgroundResource(R.drawable.item_gift_bg_select);
                if (dataBean != null && !TextUtils.isEmpty(dataBean.icon)) {
                    Glide.with(getContext())
                            .load(dataBean.icon)
                            .apply(new RequestOptions().placeholder(R.drawable.default_gift_icon).error(R.drawable.default_gift_icon).dontAnimate())
                            .into(giftImage);
                } else {
                    giftImage.setImageResource(R.drawable.default_gift_icon);
                }
                if (!TextUtils.isEmpty(customImageUrl)) {
                    loadGiftImage(giftImage, customImageUrl);
                } else {
                    if (dataBean != null && !TextUtils.isEmpty(dataBean.icon)) {
                        Glide.with(getContext())
                                .load(dataBean.icon)
                                .apply(new RequestOptions().placeholder(R.drawable.default_gift_icon).error(R.drawable.default_gift_icon).dontAnimate())
                                .into(giftImage);
                    } else {
                        giftImage.setImageResource(R.drawable.default_gift_icon);
                    }
                }
            } else {
                // getVip must not be null here; "svip" and "vip" each pick a badge, and any other
                // value clears it.
                if (ItemsBean.getVip().equals("svip")) ivFlag.setImageResource(R.drawable.gift_svip);
                else if (ItemsBean.getVip().equals("vip")) ivFlag.setImageResource(R.drawable.gift_vip);
                else ivFlag.setImageResource(R.drawable.transparent);
                viewSelect.setBackgroundResource(R.drawable.item_gift_bg);
                if (dataBean != null && !TextUtils.isEmpty(dataBean.icon)) {
                    Glide.with(getContext())
                            .load(dataBean.icon)
                            .apply(new RequestOptions().placeholder(R.drawable.default_gift_icon).error(R.drawable.default_gift_icon).dontAnimate())
                            .into(giftImage);
                } else {
                    giftImage.setImageResource(R.drawable.default_gift_icon);
                }
            }
            // The price is set in every mode, whether or not its view is visible.
            holder.setText(R.id.room_gifts_show_price, ItemsBean.getPrice());
        }
    }

    public void setOnGiftItemClickListener(OnGiftItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnGiftItemClickListener {
        void onGiftClick(GiftModel.DataBean.ItemsBean selectedItem);
    }
}
