/*
 * Feeds a list of posts, choosing each row's layout by the model's item type: 0 gets an empty row,
 * 1 and 2 a single column, 3 two columns, 4 three columns and 5 video. convert wires the header,
 * content and footer layouts to the model and to callbacks. Translation and like results arrive
 * later and are written into the model found again by id in getData(), then that row is refreshed
 * at its index plus the header count. A successful delete is broadcast on the "delete_dynamic"
 * LiveEventBus channel instead of removing the row here. Subclasses turn on the header's live
 * indicator through isLiveAnimation.
 */
package com.quadario.main.discover.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.discover.DynamicListApi;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.discover.event.DeleteDynamicEvent;
import com.quadario.chatlive.libcenter.widget.DynamicContentLayout;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.main.R;
import com.quadario.main.discover.view.layout.BaseDynamicColumnLayout;
import com.quadario.main.discover.view.layout.DynamicFooterLayout;
import com.quadario.main.discover.view.layout.DynamicHeaderLayout;

import java.util.List;

/**
 * 动态列表
 */

public class DynamicListAdapter extends BaseMultiItemQuickAdapter<DynamicListModel.DataBean.DynamicModel,BaseViewHolder> {
    public DynamicListAdapter() {
        // null starts the adapter with no data. Every type a model's getItemType can return must
        // be registered below with a layout.
        super(null);
        addItemType(0, R.layout.zj_libmain_layout_item_dynamic_none);
        addItemType(1, R.layout.zj_libmain_layout_item_dynamic_single_column);
        addItemType(2, R.layout.zj_libmain_layout_item_dynamic_single_column);
        addItemType(3, R.layout.zj_libmain_layout_item_dynamic_two_column);
        addItemType(4, R.layout.zj_libmain_layout_item_dynamic_three_column);
        addItemType(5, R.layout.zj_libmain_layout_item_dynamic_video_column);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DynamicListModel.DataBean.DynamicModel dynamic) {
        final int itemType = dynamic.getItemType();

        // Type 0 rows stop here, so none of the header, content or footer views are looked up for
        // them.
        if (itemType == 0){
            return;
        }

        final DynamicHeaderLayout headerLayout = (DynamicHeaderLayout) helper.getView(R.id.layout_header);
        final DynamicFooterLayout footerLayout = (DynamicFooterLayout) helper.getView(R.id.layout_footer);
        DynamicContentLayout contentLayout = (DynamicContentLayout) helper.getView(R.id.layout_content);
        // The listener is set again on every bind because holders are reused across posts. It
        // finds its row by the returned id, not by the bound position.
        contentLayout.setTranslateContentListener(new DynamicContentLayout.OnTranslateContentListener() {
            @Override
            public void onTranslate(String translateContent, String id, String lang, boolean isSuccess) {
                if (isSuccess) {
                    List<DynamicListModel.DataBean.DynamicModel> list = getData();
                    if (list != null && list.size() > 0) {
                        int size = list.size();
                        for (int i=0;i<size;i++) {
                            // The row is found again by id because the list can change before the
                            // translation returns. The fields are written on the matched entry.
                            if (id.equals(list.get(i).id)) {
                                list.get(i).isSelectLaunage = true;
                                list.get(i).transLanguage = lang;
                                list.get(i).translateContent = translateContent;
                                // getData() indexes leave out header views, so the header count is
                                // added. For example, with one header and a match at index 2,
                                // adapter position 3 is refreshed.
                                notifyItemChanged(i + getHeaderLayoutCount());
                                break;
                            }
                        }
                    }
                }
            }
        });

        // A tap on the whole row and the footer's comment action both open the detail screen for
        // this post's id.
        helper.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                AppRouter.openDynamicDetail(dynamic.id);
            }
        });

        headerLayout.setDynamicDeleteListener(new DynamicHeaderLayout.OnDynamicDeleteListener() {
            @Override
            public void onDeleteResult(String dynamicId, boolean success) {
                if (success){
                    // The row stays in this list. Observers of "delete_dynamic" get the id and
                    // update their own data.
                    com.quadario.chatlive.data.bus.LiveEventBus.get().with("delete_dynamic",DeleteDynamicEvent.class).setValue(new DeleteDynamicEvent(dynamicId));
                }
            }
        });

        // The base adapter passes false here; the subclass passes true to show the live indicator
        // in the header.
        headerLayout.setLiveShow(isLiveAnimation());
        headerLayout.bindData(dynamic);
        footerLayout.setOnPerformNextActionListener(new DynamicFooterLayout.OnPerformNextActionListener() {
            @Override
            public void onPraise() {
                likeDynamic(headerLayout,dynamic);
            }

            @Override
            public void onComment() {
                AppRouter.openDynamicDetail(dynamic.id);
            }
        });
        footerLayout.bindData(dynamic);
        contentLayout.bindData(dynamic);

        View topLineView = helper.getView(R.id.top_line);
        // The top divider is hidden only on the first data row, where layout position minus header
        // count is 0. With one header, that is layout position 1.
        topLineView.setVisibility(helper.getLayoutPosition()-getHeaderLayoutCount()==0?View.GONE:View.VISIBLE);

        View coverLayout = null;


        // Types 2 to 5 all look up column_layout and cast it to BaseDynamicColumnLayout. Type 1
        // leaves coverLayout null, so no media layout is bound for it.
        switch (itemType){
            case 2:
                coverLayout = helper.getView(R.id.column_layout);
                break;
            case 3:
                coverLayout = helper.getView(R.id.column_layout);
                break;
            case 4:
                coverLayout = helper.getView(R.id.column_layout);
                break;
            case 5:
                coverLayout = helper.getView(R.id.column_layout);
                break;
        }

        if (coverLayout != null){
            ((BaseDynamicColumnLayout)coverLayout).bind(dynamic);
        }
    }

    /**
     * ClickUtils.canClick filters rapid repeat taps. The request goes out 500 ms later through
     * postDelayed on the given view. On success, like is set to 1 and likenum to response.data on
     * the model matched by id, which need not be the captured object if the list was replaced. On
     * error, the matched row is only redrawn from its unchanged model.
     */
    private void likeDynamic(final View v, final DynamicListModel.DataBean.DynamicModel dynamic){
        if (!ClickUtils.canClick()){
            return;
        }
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                DynamicListApi.getInstance().likeDynamic(null, dynamic.id, new ResultListener<DynamicLikedResponse>() {
                    @Override
                    public void onSuccess(String tag, DynamicLikedResponse response) {
                        List<DynamicListModel.DataBean.DynamicModel> list = getData();
                        if (list != null && list.size() > 0) {
                            int size = list.size();
                            for (int i=0;i<size;i++) {
                                if (dynamic.id.equals(list.get(i).id)) {
                                    DynamicListModel.DataBean.DynamicModel model = list.get(i);
                                    model.like = 1;
                                    model.likenum = response.data;
                                    notifyItemChanged(i + getHeaderLayoutCount());
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String tag, String code, String msg) {
                        List<DynamicListModel.DataBean.DynamicModel> list = getData();
                        if (list != null && list.size() > 0) {
                            int size = list.size();
                            for (int i=0;i<size;i++) {
                                if (dynamic.id.equals(list.get(i).id)) {
                                    notifyItemChanged(i + getHeaderLayoutCount());
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        },500);
    }

    /**
     * Base value is false; DynamicListAdapterWithLiveAnimation returns true.
     */
    protected boolean isLiveAnimation(){
        return false;
    }
}
