/*
 * Shows the signed-in user's given-gift list by filling in the BaseRefreshListFragment hooks. The
 * "isAll" argument picks the header. At 0 it shows the top bar with a link that starts
 * GiftsHistoryActivity with "from" = "given", and that screen rebuilds this fragment with 1, which
 * hides the bar. Rows are bound by GiftsGivenAdapter and supplied by GiftsGivenViewModel, which
 * the inner factory builds for the current user id.
 */
package com.quadario.chatlive.libcenter.mybill.view.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.mybill.view.activity.GiftsHistoryActivity;
import com.quadario.chatlive.libcenter.mybill.view.adapter.GiftsGivenAdapter;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.mybill.viewmodel.GiftsGivenViewModel;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class GiftsGivenFragment extends BaseRefreshListFragment {

    private LinearLayout topLayout;
    /**
     * Static field, read from the "isAll" argument in onCreate and in initView and handed to the
     * view model factory.
     */
    static int mode;

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.sf_layout);
    }

    public static GiftsGivenFragment newInstance(int mode) {
        Bundle bundle = new Bundle();
        GiftsGivenFragment giftsGivenFragment = new GiftsGivenFragment();
        bundle.putInt("isAll", mode);
        giftsGivenFragment.setArguments(bundle);
        return giftsGivenFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so it is already set for anything the base class does during
        // onCreate; it defaults to 0 if the key is absent. getArguments() must be non-null, so
        // create this fragment through newInstance or with a Bundle.
        mode = getArguments().getInt("isAll", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // Uses the received-gifts layout, so both fragments rely on the same ids: sf_layout,
        // rv_gifts, rl_top, gift_title and look_gift.
        return R.layout.pl_libcenter_fragment_gifts_received;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new GiftsGivenAdapter(R.layout.pl_libcenter_gifts_given_item);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.rv_gifts);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // From MyBillActivity isAll is 0, so the bar shows the monthly title and the history link.
        // From GiftsHistoryActivity it is 1 and the bar is gone.
        mode = getArguments().getInt("isAll", 0);
        topLayout = view.findViewById(R.id.rl_top);
        if (mode == 0) {
            topLayout.setVisibility(View.VISIBLE);
            TextView title = view.findViewById(R.id.gift_title);
            TextView history = view.findViewById(R.id.look_gift);
            title.setText(R.string.send_gift_month);
            history.setText(R.string.send_gift_history);
            history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GiftsHistoryActivity.class);
                    intent.putExtra("from", "given");
                    getActivity().startActivity(intent);
                }
            });
        } else {
            topLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        if(statusLayout != null){
            // statusLayout may be null, so the check guards the empty-state text and image; the
            // adapter is then given a null list in place of the rows it held.
            statusLayout.setEmptyInfo(getResources().getString(R.string.page_no_send_gift), R.drawable.no_gift);
        }
        this.adapter.setNewData((List) null);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return createGivenViewModel();
    }

    protected GiftsGivenViewModel createGivenViewModel() {
        // ViewModelProviders keeps one view model per fragment, so the factory runs only when none
        // exists yet for this fragment.
        return ViewModelProviders.of(this,
                new MyViewModelFactory(getActivity().getApplication(),mode)).get(GiftsGivenViewModel.class);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    /**
     * Ignores modelClass and always builds a GiftsGivenViewModel for the signed-in user.
     */
    public class MyViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private Application mApplication;
        private int mode;


        public MyViewModelFactory(Application application, int mode) {
            mApplication = application;
            this.mode = mode;
        }
        @Override
        public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass) {
            // The view model gets the application and the current user id, which is read from
            // UserSessionManager when create runs.
            return (T) new GiftsGivenViewModel(mApplication, UserSessionManager.getInstance().getUserIdAsInt());
        }
    }
}
