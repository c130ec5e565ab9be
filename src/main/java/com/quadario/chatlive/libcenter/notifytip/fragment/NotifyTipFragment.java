/*
 * Refreshable list of the users that otherId follows, backed by NotifyTipViewModel. The id is read
 * from the arguments and isSelf is set before the base class's onCreate runs. isSelf then decides
 * whether the adapter shows the push switches. A switch toggle in the adapter calls onPushEnabled
 * or onPushDisabled, which start the request in the view model. The answer comes back through
 * followResult or unfollowResult, whose observers change the push flag of the matching row and
 * redraw it, or show a toast on failure. Tapping a row opens that user's personal center.
 */
package com.quadario.chatlive.libcenter.notifytip.fragment;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.notifytip.adapter.NotifyTipAdapter;
import com.quadario.chatlive.libcenter.notifytip.viewmodel.NotifyTipViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class NotifyTipFragment extends BaseRefreshListFragment implements NotifyTipAdapter.PushSwitchListener {

    private String otherId;
    private boolean isSelf;

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return getNotifyTipViewModel();
    }

    /**
     * The id travels in the arguments Bundle, which Android restores when it recreates the
     * fragment, unlike a plain field set from outside.
     */
    public static NotifyTipFragment newInstance(String otherId) {
        Bundle args = new Bundle();
        NotifyTipFragment fragment = new NotifyTipFragment();
        args.putString("otherId", otherId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so anything the base class builds during its
        // own onCreate already sees them.
        otherId = getArguments().getString("otherId");
        if(otherId.equals(UserSessionManager.getInstance().getUserId())) isSelf=true;
        else isSelf=false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        observeFollowResult();
        observeUnfollowResult();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // isSelf is read once here, so the switch visibility of every row is fixed for the life of
        // this adapter.
        return new NotifyTipAdapter(R.layout.pl_libcenter_notify_tip_item,isSelf,this);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    protected NotifyTipViewModel getNotifyTipViewModel() {
        // The view model is scoped to the activity, so the factory runs only the first time. Later
        // calls get that same instance with the otherId it was built with, even if a different id
        // is passed.
        return ViewModelProviders.of(getActivity(), new MyViewModelFactory(getActivity().getApplication(),otherId)).get(NotifyTipViewModel.class);
    }

    private void observeFollowResult() {
        ((NotifyTipViewModel) viewModel).followResult.observe(getActivity(), new Observer<FollowCommonModel>() {
            @Override
            public void onChanged(@Nullable final FollowCommonModel result) {
                // On success the view model has set reqUserId to the toggled user's uid. If a
                // parsed error number happens to be 0, reqUserId is null and the loop below finds
                // no match.
                if (result.errCode == 0 && result != null) {
                    // Mark the matching user as push-enabled and refresh its row
                    List<FollowsModel.DataBean.ItemsBean> data = adapter.getData();
                    for(int i=0;i<data.size();i++){
                        // The numeric uid is turned into a string to compare with reqUserId, which
                        // began as the same uid+"" string in the adapter.
                        if((data.get(i).getUid() + "").equals(result.reqUserId)){
                            data.get(i).setPush("1");
                            // Adapter positions count header views before the data, so for example
                            // data index 2 with one header is redrawn at position 3.
                            adapter.notifyItemChanged(i+adapter.getHeaderLayoutCount());
                            break;
                        }
                    }
                } else {
                    // The view model's onError never sets errMsg, so network failures show the
                    // generic no_service text; only a server reply with a nonzero errCode can
                    // carry its own message.
                    ToastUtils.show(getActivity(), TextUtils.isEmpty(result.errMsg) ? getResources().getString(R.string.no_service) : result.errMsg);
                }
            }
        });
    }

    private void observeUnfollowResult() {
        ((NotifyTipViewModel) viewModel).unfollowResult.observe(getActivity(), new Observer<FollowCommonModel>() {
            @Override
            public void onChanged(@Nullable final FollowCommonModel result) {
                // Same as the enable observer, except the matching row's push flag is set to "0",
                // which turns its switch off on redraw.
                if (result.errCode == 0 && result != null) {
                    // Mark the matching user as push-disabled and refresh its row
                    List<FollowsModel.DataBean.ItemsBean> data = adapter.getData();
                    for(int i=0;i<data.size();i++){
                        if((data.get(i).getUid() + "").equals(result.reqUserId)){
                            data.get(i).setPush("0");
                            adapter.notifyItemChanged(i+adapter.getHeaderLayoutCount());
                            break;
                        }
                    }
                } else {
                    ToastUtils.show(getActivity(), TextUtils.isEmpty(result.errMsg) ? getResources().getString(R.string.no_service) : result.errMsg);
                }
            }
        });
    }


    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_only_recycler;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.sf_layout);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter gives a position inside its data list, so it indexes getData()
                // directly with no header offset.
                FollowsModel.DataBean.ItemsBean item = (FollowsModel.DataBean.ItemsBean) adapter.getData().get(position);
                AppRouter.openPersonalCenter(String.valueOf(item.getUid()));
            }
        });
    }


    @Override
    public void showEmpty() {
        super.showEmpty();
        if (statusLayout != null) {
            statusLayout.setEmptyContent(getResources().getString(R.string.no_live_follow),
                    R.drawable.no_live_follow);
        }
        // Passing null as the new data drops earlier rows, so none remain behind the empty view.
        adapter.setNewData((List) null);
    }

    /**
     * Needed because NotifyTipViewModel has no no-argument constructor. create ignores modelClass
     * and always builds a NotifyTipViewModel, so this factory only fits that class.
     */
    public class MyViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private Application application;
        private String otherId;
        public MyViewModelFactory(Application application, String otherId) {
            this.application = application;
            this.otherId=otherId;
        }
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new NotifyTipViewModel(application,otherId);
        }
    }


    /**
     * The parameter is the toggled row's uid, not the list owner held in the field of the same
     * name.
     */
    @Override
    public void onPushEnabled(String otherId) {
        ((NotifyTipViewModel) viewModel).enablePush(otherId);
    }

    @Override
    public void onPushDisabled(String otherId) {
        ((NotifyTipViewModel) viewModel).disablePush(otherId);
    }
}
