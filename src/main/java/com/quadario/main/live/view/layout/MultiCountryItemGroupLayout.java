/*
 * Inflates a fixed header above a three-column grid of hosts and wires both clicks once, in the
 * constructor; setData afterwards only swaps the content. The "more" listener is registered before
 * any data exists, so it reads the group from a field at click time. A host tap reads its item
 * back from the adapter's list by position and opens that host's room, passing the fixed third
 * argument "8".
 */
package com.quadario.main.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.MultiCountryHostListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.MultiCountryHostInternalAdapter;

/**
 * One country of the hosts-by-country list: its flag, name and host count, then its hosts in a
 * grid. A host opens their live room; "more" opens the country's own list.
 */
public class MultiCountryItemGroupLayout extends LinearLayout {

    /**
     * Hosts per grid row.
     */
    private static final int SPAN_COUNT = 3;

    private SimpleDraweeView flagView;
    private TextView nameView;
    private TextView moreView;
    private MultiCountryHostInternalAdapter adapter;
    /**
     * Null until setData is first called; until then the more click does nothing.
     */
    private MultiCountryHostListModel.DataBean.CountryHostGroupBean group;

    public MultiCountryItemGroupLayout(Context context) {
        this(context, null);
    }

    public MultiCountryItemGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiCountryItemGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.zj_libmain_layout_multi_country_group, this);
        flagView = findViewById(R.id.iv_country_flag);
        nameView = findViewById(R.id.tv_country_name);
        moreView = findViewById(R.id.tv_country_more);
        RecyclerView hostList = findViewById(R.id.rv_country_hosts);
        hostList.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        // With nested scrolling off, the grid does not scroll on its own inside the outer list.
        hostList.setNestedScrollingEnabled(false);
        adapter = new MultiCountryHostInternalAdapter(R.layout.zj_libmain_layout_item_with_pk_state);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiCountryHostListModel.DataBean.CountryHostGroupBean.ItemsBean item =
                        (MultiCountryHostListModel.DataBean.CountryHostGroupBean.ItemsBean) adapter.getData().get(position);
                AppRouter.openLiveRoom(item.uid, item.pull_addr, "8");
            }
        });
        hostList.setAdapter(adapter);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group != null) {
                    AppRouter.openSingleCountryHostList(group.country, group.ctcode);
                }
            }
        });
    }

    /**
     * group must not be null, because its fields are read directly. A later call rebinds the view
     * to the new group, replacing the grid contents and what "more" opens.
     */
    public void setData(MultiCountryHostListModel.DataBean.CountryHostGroupBean group) {
        this.group = group;
        ImageLoader.getInstance().display(flagView, 0, 0, group.img);
        nameView.setText(group.country);
        // The more label shows the total host count as a number.
        moreView.setText(String.valueOf(group.total));
        // setNewData replaces the adapter's list, so the position used by the click handler
        // indexes into these items.
        adapter.setNewData(group.items);
    }
}
