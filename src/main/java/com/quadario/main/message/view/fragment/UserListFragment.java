/*
 * Runs the conversation list on a view model scoped to the activity and adds a header with search,
 * notice and system entries whose badges follow session counters. Rows are opened or deleted
 * through the adapter's ItemActionListener callbacks. Opening a row clears its unread count first.
 * Deleting a row asks the server and removes the row only when deleteResult names its uid. The
 * list reloads as a pull to refresh whenever the tab comes back into view, either by resume or by
 * being shown again.
 */
package com.quadario.main.message.view.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.NewsNoticeActivity;
import com.quadario.main.message.view.activity.SearchContactActivity;
import com.quadario.main.message.view.adapter.NewsListAdapter;
import com.quadario.main.message.viewmodel.UserListViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 消息 tab：会话列表。列表头是联系人搜索、互动通知（礼物、点赞、评论、访客）和系统消息三个入口，
 * 各自显示未读红点；点一个会话进入私聊，并把它的未读从角标里去掉。
 */
@Route(path = "/both_live_main/message_fragment")
public class UserListFragment extends BaseRefreshListFragment<UserListViewModel, BaseListModel<User>>
        implements NewsListAdapter.ItemActionListener, View.OnClickListener {

    private View noticeDot;
    private TextView systemCountText;
    private boolean resumedOnce;

    @Override
    protected UserListViewModel createViewModel() {
        // Shared with the main activity, which starts it for the tab badge.
        return obtainViewModel(getActivity(), UserListViewModel.class);
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        // Removes only the first row with that uid; if no row matches, for example after a reload,
        // nothing changes.
        viewModel.deleteResult.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String uid) {
                List<User> users = adapter.getData();
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).getUid().equals(uid)) {
                        adapter.remove(i);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_user_list;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // Inflated against recyclerView with attachToRoot false, so it gets the list's layout
        // params but is added only through addHeaderView.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.zj_libmain_layout_header_user_list, recyclerView, false);
        header.findViewById(R.id.rl_user_list_search).setOnClickListener(this);
        header.findViewById(R.id.rl_user_list_notice).setOnClickListener(this);
        header.findViewById(R.id.rl_user_list_system).setOnClickListener(this);
        noticeDot = header.findViewById(R.id.iv_user_list_notice_dot);
        systemCountText = header.findViewById(R.id.tv_user_list_system_count);
        adapter.addHeaderView(header);
        // Keeps the header on screen when the list is empty, so the three entries stay reachable
        // with no conversations.
        adapter.setHeaderAndEmpty(true);

        // Observed with the fragment as lifecycle owner, so updates stop when it is destroyed; any
        // positive count shows the dot.
        UserSessionManager.getInstance().getSubTotal().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer count) {
                noticeDot.setVisibility(count != null && count > 0 ? View.VISIBLE : View.GONE);
            }
        });
        UserSessionManager.getInstance().getSixthCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer count) {
                if (count != null && count > 0) {
                    systemCountText.setVisibility(View.VISIBLE);
                    // Same cap as the tab badge: 12 shows "12" and 150 shows "99+".
                    systemCountText.setText(count > 99 ? "99+" : String.valueOf(count));
                } else {
                    systemCountText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Back from a chat, or back on this tab: the list and the badges are loaded again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped, so opening the tab does not reload from here. Later
        // resumes, such as returning from a chat, reload only while the tab is visible; a hidden
        // tab reloads through onHiddenChanged instead.
        if (resumedOnce && !isHidden()) {
            requestLoad(LoadEvent.EVENT_PULL_TO_REFRESH);
        }
        resumedOnce = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A tab switch hides and shows fragments without resuming them, so this is the reload
            // path for a switch.
            requestLoad(LoadEvent.EVENT_PULL_TO_REFRESH);
        }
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
    protected BaseQuickAdapter createAdapter() {
        return new NewsListAdapter(this);
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getContext());
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    public void onItemClick(User user) {
        // markRead lowers the session total and zeroes the row's count before the chat opens; the
        // redraw removes the count from the row at once.
        viewModel.markRead(user);
        adapter.notifyDataSetChanged();
        AppRouter.openChatMessage(user.getUid(), user.getName(), user.getIcon(), user.getGender(), user.getML());
    }

    @Override
    public void onDeleteClick(String uid, int position) {
        List<User> users = adapter.getData();
        for (User user : users) {
            if (user.getUid().equals(uid)) {
                viewModel.deleteChat(user);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_user_list_search) {
            startActivity(new Intent(getContext(), SearchContactActivity.class));
        } else if (id == R.id.rl_user_list_notice) {
            startActivity(new Intent(getContext(), NewsNoticeActivity.class));
        } else if (id == R.id.rl_user_list_system) {
            AppRouter.openSystemMessage();
        }
    }
}
