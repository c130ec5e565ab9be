/*
 * Lists multi-person party rooms in a two-column grid on top of BaseIntervalRefreshListFragment,
 * which holds the recyclerView, adapter, refreshLayout and statusLayout that the overridden create
 * and get hooks here supply. Loaded pages come back through handleModel: base handling runs first,
 * then an init or retry load returns the grid to the top. Tapping a card opens that room with its
 * uid and pull address, and ClickUtils.isValidClick filters the taps.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.PartyMorePeopleListModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.libuikit.BaseIntervalRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.PartyMorePeopleAdapter;
import com.quadario.main.live.viewmodel.PartyMorePeopleViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 描述：多人派对列表
 */
public class PartyMorePeopleFragment extends BaseIntervalRefreshListFragment {

    private GridLayoutManager gridLayoutManager;


    public static PartyMorePeopleFragment newInstance() {
        PartyMorePeopleFragment fragment = new PartyMorePeopleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static PartyMorePeopleViewModel createPartyMorePeopleViewModel(final Fragment fragment) {
        return ViewModelProviders.of(fragment).get(PartyMorePeopleViewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_party_more_people;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The span count 2 passed to the decoration must match the two columns set in
        // createLayoutManager, with spacing 10 and edge spacing enabled.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ClickUtils.isValidClick()) {
                    List<PartyMorePeopleListModel.PartyItemModel> dataList = adapter.getData();
                    PartyMorePeopleListModel.PartyItemModel model = dataList.get(position);
                    // The literal "11" is passed through as given, next to the room's uid and pull
                    // address.
                    AppRouter.openLiveRoom(model.uid, model.pull_addr, "11");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Initial data comes from scrollToTop's auto refresh, not from a direct load call.
        scrollToTop();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new PartyMorePeopleAdapter(R.layout.zj_libmain_adapter_party_more_people);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.partyMorePeopleFragmentReyclerView);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The manager is also kept in a field so onModelLoaded can reset the scroll position; that
        // only works after this method has run.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        return gridLayoutManager;
    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        // Routes through obtainViewModel so that a subclass can supply a different view model.
        return obtainViewModel();
    }

    protected PartyMorePeopleViewModel obtainViewModel() {
        return createPartyMorePeopleViewModel(this);
    }

    @Override
    protected StatusView createStatusLayout() {
        // The status view is built in code instead of being found in the layout.
        return new CommonStatusView(getContext());
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    public void handleModel(BaseListModel model) {
        onModelLoaded((PartyMorePeopleListModel) model);
    }

    public void onModelLoaded(PartyMorePeopleListModel model) {
        // The base class applies the model first, so the reset below scrolls over the newly set
        // items.
        super.handleModel(model);
        if (model.event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY) {
            // Only init/retry loads reposition the grid. It scrolls to item 0 with zero offset;
            // refresh and load-more keep the current position.
            gridLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void showEmpty() {
        // Unlike the base call chain, super.showEmpty is not called; this only sets the empty text
        // and icon and clears the adapter.
        if (statusLayout != null)
            statusLayout.setEmptyContent(getResources().getString(R.string.party_more_people_list_empty), R.drawable.party_more_people_empty_icon);
        adapter.setNewData((List) null);
    }

    public void scrollToTop() {
        // Without a refresh layout nothing happens, not even the scroll; otherwise it jumps to
        // item 0 and starts a refresh delayed by 100.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh(100);
        }

    }
}
