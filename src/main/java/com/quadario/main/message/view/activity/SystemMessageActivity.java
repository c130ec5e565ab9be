/*
 * Shows system messages in a reversed pull-to-refresh list backed by SystemMessageViewModel.
 * onCreate binds views and builds the adapter before the layout manager that attaches it. It then
 * creates and subscribes to the view model and asks for the first page. Results arrive through the
 * system list LiveData, tagged with their load event: an initial load replaces the data or shows
 * the empty view, and a load-more appends. A separate trigger event stops the refresh spinner, and
 * an empty further page turns pulling off.
 */
package com.quadario.main.message.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.chat.SystemListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;
import com.quadario.main.message.view.adapter.SystemAdapter;
import com.quadario.main.message.view.widget.SpacesItemDecoration;
import com.quadario.main.message.viewmodel.SystemMessageViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Collection;

/**
 * ARouter registration, so other modules can open this screen by this path string.
 */
@Route(path = "/both_live_main/system_message_activity")
public class SystemMessageActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener,BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter adapter;
    private RelativeLayout emptyView;
    private ImageView backButton;
    private TextView titleView;
    private SystemMessageViewModel viewModel;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_system_message);
        initViews();
        initList();
        // viewModel is first assigned in observeViewModel, so loadInitialData must come after it.
        observeViewModel();
        loadInitialData();
    }

    private void loadInitialData() {
        viewModel.loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(SystemMessageViewModel.class);
        viewModel.getSystemList().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object object) {
                // The observer is raw, so the value is cast to SystemListModel here.
                onListChanged((SystemListModel) object);
            }
            public void onListChanged(@Nullable SystemListModel result) {
                // An initial load or retry with at least one item shows the list and replaces its
                // data; a null or empty list hides the list and shows the empty view instead.
                if (result.event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY) { //初始化列表或者重试时
                    //有数据，显示列表
                    if (result != null && result.getListData() != null && result.getListData().size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setNewData(result.getListData());
                        // The reversed layout draws position 0 at the bottom, so this jumps to
                        // that end after the data is replaced.
                        layoutManager.scrollToPosition(0);
                    } else {
                        //没有数据,显示暂无数据
                        refreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (result.event == LoadEvent.EVENT_LOAD_MORE) { //加载新数据时
                    // An empty further page switches pull-to-refresh off, so no more pages are
                    // requested; a non-empty one is appended, and the reversed layout draws it
                    // above the existing rows.
                    if (result.getListData() == null || result.getListData().size() == 0) {
                        refreshLayout.setEnableRefresh(false);
                    } else {
                        adapter.addData((Collection) result.getListData());
                    }
                }
            }
        });
        // Fires when a load ends; finishRefresh stops the pull-down spinner started by onRefresh.
        viewModel.loadTrigger.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                onLoadFinished(aVoid);
            }
            public void onLoadFinished(@Nullable Void v) {
                refreshLayout.finishRefresh();
            }
        });
    }

    private void setTitle() {
        titleView.setText(R.string.notify_system_title);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_chat);
        refreshLayout = findViewById(R.id.chat_refresh_layout);
        backButton = findViewById(R.id.iv_title_back);
        titleView = findViewById(R.id.tv_view_title);
        emptyView = findViewById(R.id.status_empty);
        backButton.setOnClickListener(this);
        setTitle();
    }

    private void initList() {
        initAdapter();
        initLayoutManager();
        setRefreshListener();

    }

    private void setRefreshListener() {
        // Loading happens only through pull-down, never through the bottom load-more gesture.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-down requests EVENT_LOAD_MORE rather than a reload, so the observer appends
                // to the list. viewModel is read only when the gesture fires, after onCreate has
                // set it.
                viewModel.loadData(LoadEvent.EVENT_LOAD_MORE);
            }
        });
    }

    private void initLayoutManager() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Reverse layout together with stack-from-end puts adapter item 0 at the bottom and later
        // items above it.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        // Puts a 15dp gap between items, converted to pixels for the current screen.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtils2.dipToPx(this, 15.0f)));
        recyclerView.setAdapter(adapter);
    }

    private void initAdapter() {
        adapter = new SystemAdapter();
        // The adapter's own load-more is off because paging is driven from the refresh layout.
        adapter.setEnableLoadMore(false);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

    }

    @Override
    public void onClick(View v) {
        // Only the title back button is routed here, and it behaves like the system back key.
        if (v.getId() == R.id.iv_title_back){
            onBackPressed();
        }
    }
}
