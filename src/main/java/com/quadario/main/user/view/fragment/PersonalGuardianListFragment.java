/*
 * Shows the guardian list for one host, with a refreshable list and a status view. The host id and
 * a flag telling whether the viewer is that host come in through the arguments Bundle.
 * createViewModel reads both into fields before it builds the ViewModel, which obtainViewModel
 * creates from hostId. In the empty state the text depends on that flag, and the empty text opens
 * the guard screen for the host. A public method lets the container scroll to the top and start a
 * refresh.
 */
package com.quadario.main.user.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.guard.GuardianListModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;
import com.quadario.main.user.view.adapter.PersonalGuardianListAdapter;
import com.quadario.main.user.viewmodel.PersonalGuardianViewModel;
import com.quadario.main.user.viewmodel.factory.PersonalGuardianViewModelFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 守护列表
 */
public class PersonalGuardianListFragment extends BaseRefreshListFragment<PersonalGuardianViewModel, GuardianListModel> {

    /**
     * Argument keys are public, so code outside this class can read or build the same Bundle.
     */
    public static final String HOST_ID_KEY = "hostid";

    public static final String IS_SELF_KEY = "isSelf";

    /**
     * Stays empty until createViewModel copies the argument in; if the argument is missing it
     * becomes null.
     */
    private String hostId = "";

    /**
     * Controls only which empty-state message is shown.
     */
    private boolean isSelf = false;


    public static PersonalGuardianListFragment newInstance(String hostId, boolean isSelf) {
        Bundle args = new Bundle();
        args.putString(HOST_ID_KEY, hostId);
        args.putBoolean(IS_SELF_KEY, isSelf);
        PersonalGuardianListFragment fragment = new PersonalGuardianListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_common_list;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return this.rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Nullable
    @Override
    protected BaseQuickAdapter createAdapter() {
        // The fragment itself is handed to the adapter along with the item layout.
        return new PersonalGuardianListAdapter(R.layout.zj_libmain_layout_item_guardian, this);
    }

    @Nullable
    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return this.rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected PersonalGuardianViewModel createViewModel() {
        hostId = getArguments().getString(HOST_ID_KEY);
        isSelf = getArguments().getBoolean(IS_SELF_KEY);
        return obtainViewModel();
    }

    @Override
    public void showEmpty() {
        super.showEmpty();

        // The message and click handler are applied only when a status layout exists.
        if (this.statusLayout != null) {
            String text = "";
            // The viewer's own page gets a different message from another user's page.
            if (isSelf) {
                text = getString(R.string.nobody_protect_you_desc);
            } else {
                text = getResources().getString(R.string.page_other_no_guard);
            }
            this.statusLayout.setEmptyInfo(text, R.drawable.icon_guard_empty);
            View emptyView = statusLayout.getEmptyView();
            if (null != emptyView) {
                View tv_empty = emptyView.findViewById(R.id.tv_empty);
                // The listener is set again on every showEmpty call and replaces the previous one.
                tv_empty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppRouter.openGuardForResult(getActivity(), hostId, 1, 1);
                    }
                });
            }
        }
        // Clears any rows the adapter still holds, so stale guardians do not show behind the empty
        // view.
        adapter.setNewData(null);
    }

    /**
     * Does nothing until the refresh layout exists; otherwise it jumps to the first row without
     * animation and starts an automatic refresh after a 100 ms delay.
     */
    public void scrollToTopAndRefresh4() {
        if (null != refreshLayout) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh(100);
        }
    }

    /**
     * Must run after createViewModel has set hostId, because the factory takes the id at creation
     * time.
     */
    public PersonalGuardianViewModel obtainViewModel() {
        return ViewModelProviders.of(this,
                new PersonalGuardianViewModelFactory(getActivity().getApplication(), hostId)).get(PersonalGuardianViewModel.class);
    }
}
