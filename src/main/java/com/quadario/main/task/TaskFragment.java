/*
 * Shows a list of tasks for one task type, built on BaseListFragment, which uses the view model,
 * layout manager, recycler view, adapter and status view created here. newInstance stores the type
 * in the arguments, and onCreate reads it before the base class starts. Row clicks reach the
 * listener in createAdapter, which either opens the task's deep link or asks TaskViewModel for the
 * award. The awardResult observer shows a GetAwardDialog and marks the row as claimed locally,
 * without a reload. Every resume after the first reloads the list one second later.
 */
package com.quadario.main.task;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.task.TaskGetAwardModel;
import com.quadario.chatlive.biz2.model.task.TaskListModel;
import com.quadario.chatlive.data.DeepLinkHandler;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.task.viewmodel.TaskViewModel;
import com.quadario.main.task.viewmodel.TaskViewModelFactory;

/**
 * 任务fragment
 */
public class TaskFragment extends BaseListFragment {

    private static final String ARG_TASK_TYPE = "task_type";

    private String taskType;

    private boolean firstResume = true;

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return createTaskViewModel();
    }

    public static TaskFragment newInstance(String taskType) {
        Bundle args = new Bundle();
        args.putString(ARG_TASK_TYPE, taskType);
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // taskType is read before super.onCreate, so it is already set for anything the base class
        // builds during that call, including the view model created with it.
        taskType = getArguments().getString(ARG_TASK_TYPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_task;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume skips this and leaves the initial load to the base class. Each later
        // resume posts a reload 1000 ms later on a Handler bound to the current thread's looper.
        if (firstResume == false) {
            //非首次进入页面时，延迟重新加载以刷新此页面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLoad(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
                }
            }, 1000);

        }
        firstResume = false;
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        // The base class's viewModel comes from createViewModel, which always returns a
        // TaskViewModel, so this cast matches.
        final TaskViewModel callback = (TaskViewModel) viewModel;
        callback.awardResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleAwardResult((TaskGetAwardModel) data);
            }

            public void handleAwardResult(TaskGetAwardModel data) {
                // A claim counts as successful only when errCode is 0 and data is true. Anything
                // else, including errCode 0 with data false, shows errMsg as a toast.
                if (data.errCode == 0 && true == data.data) {
                    if (null != data && null != data.rewardItemInfo && data.rewardItemInfo.size() > 0) {
                        new GetAwardDialog(getActivity(), data.rewardItemInfo).show();
                        //领取成功后刷新UI，这里只是简单的刷新不加载网络;
                        if (adapter != null && adapter.getData() != null && adapter.getData().size() > data.position) {
                            TaskListModel.Item item = (TaskListModel.Item) adapter.getData().get(data.position);
                            item.status = 2;//改为已领取状态
                            adapter.setData(data.position, item);
                        }
                    }
                } else {
                    ToastUtils.show(getActivity(), data.errMsg);
                }
            }
        });

    }

    protected TaskViewModel createTaskViewModel() {
        return ViewModelProviders.of(this, new TaskViewModelFactory(getActivity().getApplication(), taskType)).get(TaskViewModel.class);
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        return layoutManager;
    }

    @Override
    protected RecyclerView createRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.taskRecyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        return recyclerView;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        TaskListAdapter adapter = new TaskListAdapter(getActivity(), R.layout.zj_libmain_task_adapter, taskType);
        adapter.setEnableLoadMore(false);
        adapter.setActionListener(new TaskListAdapter.ActionListener() {
            @Override
            public void onAction(TaskListModel.Item item, int status, int position) {
                // For task type "1", the first row is the header task, and this branch requests
                // the award regardless of the status passed in. The adapter forwards that click
                // only when current equals limit.
                if ("1".equals(taskType) && position == 0) {

                    //新手专属任务，头部任务处理
                    ((TaskViewModel) viewModel).receiveAward(item.action, item.taskname, item.reward, position);

                } else {
                    // Status 0 opens the item's deep link. Status 1 requests the award with the
                    // row position, so the result can update that row. Any other status, such as
                    // 2, does nothing.
                    if (0 == status) {
                        //无法领取，跳转去完成
                        DeepLinkHandler.handleUri(getActivity(), Uri.parse(item.intent.act_val));
                    } else if (1 == status) {
                        //可领取
                        ((TaskViewModel) viewModel).receiveAward(item.action, item.taskname, item.reward, position);
                    }


                }

            }
        });
        return adapter;
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }
}
