/*
 * Shows a paged picker of float-message items and the current count for the selected item. The
 * item list comes from EndStreamService and is cut into pages of PAGE_SIZE; BannerView shows each
 * page through a FloatMsgPageHolder as a two-column grid. A single selection is kept across all
 * pages in selectedMsg, selectedIndex and typeAdapter, which the holders' click handlers share and
 * update. Each time the selection changes or the layout becomes visible, the count for the
 * selected item is requested again and shown in floatMsgNumView. getMsgID exposes the selected
 * item's id to callers.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.api.EndStreamService;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.stream.FloatMsgListBean;
import com.quadario.chatlive.biz2.model.stream.FloatMsgNumModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.libgift.view.GiftInfoHelper;
import com.quadario.libgift.widget.banner.BannerView;
import com.quadario.libgift.widget.banner.holder.BannerAdapter;
import com.quadario.libgift.widget.banner.holder.BannerHolder;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 气泡包顶部
 */

public class FloatMsgContainerLayout extends LinearLayout {
    /**
     * Number of items per page; in the two-column grid that gives two rows.
     */
    public final static int PAGE_SIZE=4;
    private FloatMsgListBean.DataBean.FloatMsgBean selectedMsg;
    /**
     * Position of the selected item within its own page, or -1 while nothing is selected.
     */
    private int selectedIndex=-1;
    private BannerAdapter bannerAdapter;
    private TextView floatMsgNumView;
    private BannerView bannerView;
    private CommonStatusView statusView;

    public FloatMsgContainerLayout(Context context) {
        this(context,null);
    }

    public FloatMsgContainerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FloatMsgContainerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        inflate(getContext(),R.layout.pl_libstream_layout_float_container,this);
        statusView=findViewById(R.id.status_layout);
        floatMsgNumView=findViewById(R.id.tv_float_msg_num);
        bannerView=findViewById(R.id.vp_float_msg);
        // Tapping the error state retries only the list request.
        statusView.setOnErrorClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFloatMsgList();
            }
        });
        loadFloatMsgList();
        // At construction nothing is selected yet, so this call does nothing; the first bound page
        // triggers the real request.
        getFloatMsgNum();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The count is refreshed each time the layout is shown.
        if(visibility==View.VISIBLE){
            getFloatMsgNum();
        }
    }

    private void getFloatMsgNum(){
        if(selectedMsg!=null){
            // The count reads "0" while the request runs, and stays "0" if the request fails,
            // because onError does nothing.
            floatMsgNumView.setText("0");
            EndStreamService.getInstance().requestFloatMsgNum(selectedMsg.id,null,new ResultListener<FloatMsgNumModel>() {
                @Override
                public void onSuccess(String code ,FloatMsgNumModel data) {
                    floatMsgNumView.setText(data.data.current);
                }

                @Override
                public void onError(String code, String error_msg, String error_detail) {
                }
            });
        }
    }

    private void loadFloatMsgList(){
        EndStreamService.getInstance().requestFloatMsgList(null,new ResultListener<FloatMsgListBean>() {
            @Override
            public void onSuccess(String code,FloatMsgListBean data) {
                setVpData(data);
            }

            @Override
            public void onError(String code, String error_msg, String error_detail) {
                statusView.showError();
            }
        });
    }

    public String getMsgID(){
        // Callers get an empty string, not null, when no item is selected.
        return selectedMsg==null?"":selectedMsg.id;
    }
    /**
     * Adapter of the page that holds the current selection, so that item can be redrawn as
     * unselected when a different page's item is picked.
     */
    private FloatMsgTypeAdapter typeAdapter;
    private void setVpData(FloatMsgListBean data){
        // A null or empty list returns early, so the status view and any earlier pages stay as
        // they were.
        if(data==null||data.data.items.size()<=0){
            return;
        }
        statusView.setVisibility(GONE);
        List<FloatMsgListBean.DataBean.FloatMsgBean> floatMsgBeans=data.data.items;
        int pageSize=PAGE_SIZE;
        // This is a rounded-up division. For example, 9 items give 9 % 4 = 1, so (9 + 4) / 4 = 3
        // pages, while 8 items give 8 / 4 = 2 pages. The result is used only as the list's initial
        // capacity.
        int pageCount=(floatMsgBeans.size()%pageSize==0?floatMsgBeans.size():floatMsgBeans.size()+pageSize)/pageSize;
        int cellIndex=0;
        int totalSize=floatMsgBeans.size();
        ArrayList<ArrayList<FloatMsgListBean.DataBean.FloatMsgBean>> items=new ArrayList<>(pageCount);
        ArrayList<FloatMsgListBean.DataBean.FloatMsgBean> pageItems=null;
        // For example, 9 items become the pages [0..3], [4..7] and [8]. A page is added when it
        // fills up or when the last item is reached.
        for (int i = 0; i < totalSize; i++) {
            cellIndex=i%pageSize;
            if(cellIndex==0){
                pageItems=new ArrayList<>(pageSize);
            }
            pageItems.add(cellIndex,floatMsgBeans.get(i));
            if((i+1)%pageSize==0||i+1==totalSize){
                items.add(pageItems);
            }
        }

        // The adapter is created once and reused when the list is loaded again.
        if(bannerAdapter==null){
            bannerAdapter=new BannerAdapter() {
                public BannerHolder newHolder() {
                    return createHolder();
                }

                @Override
                public BannerHolder createHolder(){
                    return new FloatMsgPageHolder();
                }
            };
        }
        bannerView.setCanLoop(false);
        bannerView.setPages(bannerAdapter,items);

        bannerView.setPageIndicator(R.drawable.pl_libgift_point_selected_gift,R.drawable.pl_libgift_point_common_gift);
    }


    public class FloatMsgPageHolder implements BannerHolder<ArrayList<FloatMsgListBean.DataBean.FloatMsgBean>>{
        private RecyclerView recyclerView;
        private GridLayoutManager layoutManager;
        FloatMsgTypeAdapter adapter;

        @Override
        public View createView(Context context) {
            recyclerView=new RecyclerView(context);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            return recyclerView;
        }

        @Override
        public void bindView(Context context, int position, final ArrayList<FloatMsgListBean.DataBean.FloatMsgBean> pageItems) {

            if(layoutManager==null)
            {
                // The layout manager and the spacing decoration are created only once per holder,
                // so binding the same holder again does not stack decorations.
                layoutManager=new GridLayoutManager(context,2);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtils2.dipToPx(getContext(),13.0F),false));
            }
            if(adapter==null){
                adapter=new FloatMsgTypeAdapter();
                // When nothing has been selected, the first item of the first page to be bound
                // becomes the default selection, and its count is requested.
                if(selectedIndex==-1){
                    selectedIndex=0;
                    pageItems.get(0).isSelected=true;
                    selectedMsg=pageItems.get(0);
                    typeAdapter=adapter;
                    getFloatMsgNum();
                }
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int selectedIndex) {
                        FloatMsgListBean.DataBean.FloatMsgBean msgBean=pageItems.get(selectedIndex);
                        if(FloatMsgContainerLayout.this.selectedIndex>=0) {
                            // Clicking the item that is already selected changes nothing but the
                            // stored index.
                            if(selectedMsg.id!=msgBean.id){
                                msgBean.isSelected=true;
                                FloatMsgContainerLayout.this.selectedMsg.isSelected=false;

                                // The old selection, now marked unselected, is put back at its
                                // index in the old page's adapter; both adapters are then
                                // refreshed so the highlight moves, even between pages.
                                typeAdapter.getData().set(FloatMsgContainerLayout.this.selectedIndex,FloatMsgContainerLayout.this.selectedMsg);
                                typeAdapter.notifyDataSetChanged();
                                FloatMsgPageHolder.this.adapter.notifyDataSetChanged();
                                typeAdapter=FloatMsgPageHolder.this.adapter;
                                selectedMsg=msgBean;
                                getFloatMsgNum();
                            }
                        }else{
                            msgBean.isSelected=true;
                            FloatMsgPageHolder.this.adapter.notifyDataSetChanged();

                            selectedMsg=msgBean;
                            typeAdapter=FloatMsgPageHolder.this.adapter;
                            getFloatMsgNum();
                        }
                         // The field is updated after every click, including a click on the
                         // already selected item.
                         FloatMsgContainerLayout.this.selectedIndex=selectedIndex;
                    }
                });
            }

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // The page's items are handed to the adapter again on every bind.
            adapter.setNewData(pageItems);
        }
    }

    public class FloatMsgTypeAdapter extends BaseQuickAdapter<FloatMsgListBean.DataBean.FloatMsgBean,BaseViewHolder>{

        public FloatMsgTypeAdapter() {
            super(R.layout.pl_libstream_item_float);
        }

        @Override
        protected void convert(BaseViewHolder helper, FloatMsgListBean.DataBean.FloatMsgBean item) {
            View rlContainer=helper.getView(R.id.rl_container);
            TextView typeView=helper.getView(R.id.tv_float_msg_type);
            ImageView seletedView=helper.getView(R.id.iv_selected_flag);
            TextView descView=helper.getView(R.id.tv_float_msg_desc);
            SimpleDraweeView imageView=helper.getView(R.id.iv_type);
            descView.setText(FloatMsgContainerLayout.this.getContext().getString(R.string.float_msg_price,item.price));
            // The item id is looked up as a gift in the session. If nothing is found, the type
            // label and image are not set for this row.
            GiftListModel.DataBean giftinfo=UserSessionManager.getInstance().getSessionInitializer().findGift(item.id);
            if(giftinfo!=null){
                 // A gift whose sp value is "1" gets the special background and text colour; any
                 // other value gets the normal style.
                 if("1".equals(giftinfo.sp)){
                     typeView.setTextColor(getResources().getColor(R.color.c_bg_float_msg_num));
                     typeView.setBackgroundResource(R.drawable.bg_float_msg_type_qicai);
                 }else {
                     typeView.setBackgroundResource(R.drawable.bg_float_msg_type_normal);
                     typeView.setTextColor(getResources().getColor(R.color.c_333333));
                 }
                typeView.setText(GiftInfoHelper.getLocalizedGiftName(item.id));
                ImageLoader.getInstance().loadImage(imageView, R.dimen.dp_88, R.dimen.dp_33, giftinfo.icon);
            }

             // The selection highlight and the check mark follow the item's own isSelected flag,
             // which the click handler sets.
             if(item.isSelected){
                 rlContainer.setBackgroundResource(R.drawable.bg_item_float_msg_selected);
                 seletedView.setVisibility(VISIBLE);
             }else{
                 seletedView.setVisibility(GONE);
                 rlContainer.setBackgroundResource(R.drawable.bg_item_float_msg_normal);
             }

        }
    }
}
