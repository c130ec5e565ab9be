/*
 * Lists the users who liked one dynamic post, and tapping a row opens that user's personal center.
 * The post id and a url arrive as fragment arguments and are copied in onCreate into static
 * fields. obtainViewModel passes them, with the application, to DynamicLikedListViewModelFactory,
 * which builds the view model the base list fragment loads from. Because the fields are static,
 * obtainViewModel uses whatever values the latest onCreate stored.
 */
package com.quadario.main.discover.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DynamicLikeListAdapter;
import com.quadario.main.discover.viewmodel.DynamicLikedListViewModel;
import com.quadario.main.discover.viewmodel.factory.DynamicLikedListViewModelFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class DynamicLikeListFragment extends BaseRefreshListFragment {

    /**
     * Static so the static obtainViewModel can read it; both fields become empty text when their
     * argument is missing.
     */
    private static String url ;
    private static String rcid ; //动态ID

    private static final String ARG_RCID = "arg_rcid";
    private static final String ARG_URL = "arg_url";


    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return createLikedListViewModel();
    }



    public static DynamicLikeListFragment newInstance(String rcid, String url) {

        Bundle args = new Bundle();
        args.putString(ARG_RCID,rcid);
        args.putString(ARG_URL,url);
        DynamicLikeListFragment fragment = new DynamicLikeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so both values are in place before any base-class setup that
        // may create the view model.
        rcid = getArguments().getString(ARG_RCID,"");
        url = getArguments().getString(ARG_URL,"");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This adapter is the callback's parameter, the same adapter the listener was set
                // on.
                List<DynamicLikedListModel.DataBean.LikedBean> list = adapter.getData();
                if (list != null && list.size() > 0) {
                    AppRouter.openPersonalCenter(list.get(position).uid);
                }
            }
        });
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new DynamicLikeListAdapter(R.layout.zj_libmain_layout_item_dynamic_like_list);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
    }

    protected DynamicLikedListViewModel createLikedListViewModel() {
        return obtainViewModel(this);
    }

    @Override
    public void showEmpty() {
        // The base empty handling runs first, then the status view gets this screen's own text and
        // image.
        super.showEmpty();
        statusLayout.showEmpty(getString(R.string.no_praise), R.drawable.notice_praise);
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_mymatch;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected void initData() {

    }

    /**
     * The factory receives the application, url and post id, which the default provider cannot
     * pass to the view model; getActivity must return an attached activity here.
     */
    public static DynamicLikedListViewModel obtainViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment,new DynamicLikedListViewModelFactory(fragment.getActivity().getApplication(),url,rcid)).get(DynamicLikedListViewModel.class);
    }
}
