/*
 * Mixes advertisement banners and room entries in one grid list. The constructor starts with no
 * data, maps each item type to a layout and installs a span-size lookup. convert then dispatches
 * on the item's type to the matching custom layout view. Type 1 uses the ad layout, while types 2,
 * 3 and 4 share the room layout, which receives the fragment at bind time.
 */
package com.quadario.main.live.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import com.quadario.main.R;
import com.quadario.main.live.view.layout.RecommendAdItemLayout;
import com.quadario.main.live.view.layout.RecommendRoomOrMLItemLayout;

public class RecommendListAdapter2 extends BaseMultiItemQuickAdapter<RecommendMergeListModel.DataBean.ItemsBean,BaseViewHolder>
{
    /**
     * Held for the adapter's lifetime and handed to RecommendRoomOrMLItemLayout.bindItem on every
     * room bind.
     */
    private Fragment fragment;

    public RecommendListAdapter2(Fragment fragment)
    {
        super(null);
        this.fragment = fragment;
        // 设置布局类型
        addItemType(0, R.layout.layout_item_unknown);
        addItemType(1, R.layout.layout_item_recommend_ad);
        addItemType(2, R.layout.layout_item_recommend_room_ml);
        addItemType(3, R.layout.layout_item_recommend_room_ml);
        addItemType(4, R.layout.layout_item_recommend_room_ml);

        // 设置GridLayoutManager 占位
        setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Type 1 returns 2 spans and types 2 to 4 return 1, so an ad is twice as wide as a
                // room cell. Any other type, including 0, returns 0.
                int type = getItemViewType(position);
                if(type==1)
                    return 2;
                else if(type==2)
                    return 1;
                else if(type==3)
                    return 1;
                else if(type==4)
                    return 1;
                else
                    return 0;
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendMergeListModel.DataBean.ItemsBean item)
    {
        // Type 0 and any unmapped type match no case, so nothing is bound for them.
        switch (item.getItemType())
        {
            case 1:
            {
                RecommendAdItemLayout ad_layout = helper.getView(R.id.ad_layout);
                // For type 1 items, item.banner is dereferenced directly, so it must be non-null.
                ad_layout.setBannerItems(item.banner.items);
            }
            break;

            case 2:
            case 3:
            case 4:
            {
                RecommendRoomOrMLItemLayout room_ml_layout = helper.getView(R.id.room_ml_layout);
                room_ml_layout.bindItem(fragment,item);
            }
            break;
        }
    }

}
