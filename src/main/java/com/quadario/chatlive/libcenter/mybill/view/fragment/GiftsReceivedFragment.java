/*
 * Shows the signed-in user's received-gift list through the BaseRefreshListFragment hooks it
 * overrides. The "isAll" argument picks the header. At 0 it shows the top bar with a monthly title
 * and a link that starts GiftsHistoryActivity with "from" = "received", and any other value hides
 * it. GiftsHistoryActivity creates this fragment with 1. Rows are bound by GiftsReceivedAdapter
 * and supplied by GiftsReceivedViewModel, which the inner factory builds for the current user id.
 * An empty list shows a no-gift message whose retry action calls AppRouter.openStream.
 */
package com.quadario.chatlive.libcenter.mybill.view.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.mybill.view.activity.GiftsHistoryActivity;
import com.quadario.chatlive.libcenter.mybill.view.adapter.GiftsReceivedAdapter;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.mybill.viewmodel.GiftsReceivedViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class GiftsReceivedFragment extends BaseRefreshListFragment{

    private LinearLayout topLayout;//上面展示信息

    /**
     * Static; set from the argument in initView and passed to the view model factory.
     */
    static int mode; //是否是所有礼物

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.sf_layout);//设置刷新控件
    }

    /**
     * 创建实例
     * @param mode isAll参数
     */
    public static GiftsReceivedFragment newInstance(int mode){
        Bundle bundle = new Bundle();
        GiftsReceivedFragment  giftsReceivedFragment = new GiftsReceivedFragment();
        // The key "isAll" is the one initView reads back, so renaming it in only one place breaks
        // the header switch.
        bundle.putInt("isAll", mode);
        giftsReceivedFragment.setArguments(bundle);
        return giftsReceivedFragment;
    }

    @Override
    protected int getLayoutId() {
        // Same layout as GiftsGivenFragment; the ids looked up below must exist in it.
        return R.layout.pl_libcenter_fragment_gifts_received;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new GiftsReceivedAdapter(R.layout.pl_libcenter_gifts_received_item);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.rv_gifts);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Defaults to 0 when the key is absent, so such a fragment shows the header.
        // MyBillActivity passes 0 and GiftsHistoryActivity passes 1.
        mode = getArguments().getInt("isAll", 0);
        topLayout = view.findViewById(R.id.rl_top);
        if(mode == 0){
            topLayout.setVisibility(View.VISIBLE);
            TextView title = view.findViewById(R.id.gift_title);
            TextView history = view.findViewById(R.id.look_gift);
            title.setText(R.string.received_gift_month);
            history.setText(R.string.received_gift_history);
            history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GiftsHistoryActivity.class);
                    intent.putExtra("from", "received");
                    getActivity().startActivity(intent);
                }
            });
        }else{
            topLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // Guarded because statusLayout may be null. The empty view gets the no-gift text and
        // image, and its retry action calls AppRouter.openStream; it does not reload this list.
        if (statusLayout != null) {
            statusLayout.setEmptyInfo(getResources().getString(R.string.page_no_gift), R.drawable.no_gift);
            statusLayout.setOnRetryListener(new CommonStatusView.OnRetryListener() {
                @Override
                public void onRetry() {
                    AppRouter.openStream();
                }
            });
        }
        // A null list is given to the adapter so that no old rows stay under the empty view.
        this.adapter.setNewData((List) null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    protected GiftsReceivedViewModel createReceivedViewModel() {
        // ViewModelProviders keeps one view model per fragment, so the factory is used only the
        // first time.
        return ViewModelProviders.of(this,
                new MyViewModelFactory(getActivity().getApplication(), mode)).get(GiftsReceivedViewModel.class);
    }
    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return createReceivedViewModel();
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(this.getActivity());
    }

    /**
     * Ignores modelClass and always returns a GiftsReceivedViewModel for the signed-in user.
     */
    public class MyViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        private Application mApplication;
        private int mode;


        public MyViewModelFactory(Application mApplication, int mode) {
            this.mApplication = mApplication;
            this.mode = mode;
        }

        @Override
        public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass) {
            // Built with the application and the user id that UserSessionManager reports when
            // create runs.
            return (T) new GiftsReceivedViewModel(mApplication, UserSessionManager.getInstance().getUserIdAsInt());
        }
    }



}
