package com.quadario.main.encounter.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;
import com.quadario.main.encounter.view.activity.LikeMeActivity;
import com.quadario.main.encounter.view.adapter.MatchAdapter;
import com.quadario.main.encounter.viewmodel.BothLikeViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * My matches (GET /friend/bothlikelist): a row opens the profile, its chat icon the chat, its
 * delete button unmatches (POST /friend/dellike). The header leads to who liked me, with the
 * count of new likes.
 */
public class MyMatchFragment extends BaseRefreshListFragment<BothLikeViewModel, UserListModel>
        implements MatchAdapter.OnMatchItemClickListener {

    private TextView likeMeCountText;

    public static MyMatchFragment newInstance() {
        Bundle args = new Bundle();
        MyMatchFragment fragment = new MyMatchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BothLikeViewModel createViewModel() {
        return ViewModelProviders.of(this).get(BothLikeViewModel.class);
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        viewModel.removeEvent.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer position) {
                int index = viewModel.removeUser(adapter.getData());
                if (index < 0) {
                    return;
                }
                if (adapter.getData().isEmpty()) {
                    showEmpty();
                } else {
                    adapter.notifyItemRemoved(index + adapter.getHeaderLayoutCount());
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        View header = LayoutInflater.from(getContext()).inflate(R.layout.zj_libmain_layout_header_mymatch, recyclerView, false);
        likeMeCountText = header.findViewById(R.id.tv_match_like_me_count);
        header.findViewById(R.id.rl_match_like_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikeMeActivity.start(getContext());
            }
        });
        adapter.addHeaderView(header);
        adapter.setHeaderAndEmpty(true);

        UserSessionManager.getInstance().getFifthCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer count) {
                if (count != null && count > 0) {
                    likeMeCountText.setVisibility(View.VISIBLE);
                    likeMeCountText.setText(count > 99 ? "99+" : String.valueOf(count));
                } else {
                    likeMeCountText.setVisibility(View.GONE);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_chat && ClickUtils.isClickAllowed()) {
                    UserListModel.UserInListModel user = (UserListModel.UserInListModel) adapter.getData().get(position);
                    AppRouter.openChatMessage(user.uid, user.nick, user.avatar, user.gender, 0);
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onItemClick(UserListModel.UserInListModel user, int position) {
        if (ClickUtils.isClickAllowed()) {
            AppRouter.openPersonalCenter(user.uid);
        }
    }

    @Override
    public void onDeleteClick(String uid, int position) {
        viewModel.sendLike(uid, position);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new MatchAdapter(R.layout.zj_libmain_layout_item_match, this);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        statusLayout.setEmptyContent(getString(R.string.no_match), R.drawable.no_match);
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_mymatch;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }
}
