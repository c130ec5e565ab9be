/*
 * Binds a RecyclerView list to a view model that returns load results as models tagged with a
 * LoadEvent. onCreate creates the view model and subscribes to its list data and item-change
 * events. The status base class calls initStatusLayout, which creates the adapter, before initView
 * attaches that adapter, so createAdapter must not depend on anything initView sets up. Initial,
 * refresh and load-more requests all go through requestLoad to viewModel.load, and each result
 * comes back through handleModel, which fills the adapter, shows the empty state, or hands
 * failures to finishLoading.
 */
package com.quadario.libuikit;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.util.Pair2;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import java.util.Collection;
import java.util.List;

public abstract class BaseListFragment<ViewModel extends BaseListFragmentViewModel, Model extends BaseListModel> extends BaseStatusFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 列表控件
     */
    protected RecyclerView recyclerView;

    /**
     * 列表适配器
     */
    protected BaseQuickAdapter adapter;

    /**
     * 列表数据控制器
     */
    protected ViewModel viewModel;

    /**
     * 是否开启上拉加载更多
     */
    protected boolean loadMoreEnabled = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is created in onCreate, before any view exists; handleModel and the event
        // observers below use the adapter, which is created later, in onCreateView.
        viewModel = createViewModel();
        observeViewModel();
    }

    protected void observeViewModel() {
        // LiveData delivers to an observer only while its owner is at least started, which is
        // after onCreateView has created the adapter.
        viewModel.getListLiveData().observe(this, new Observer<Model>() {
            @Override
            public void onChanged(@Nullable Model model) {
                handleModel(model);
            }
        });
        viewModel.notifyDataEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.itemChangedEvent.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer position) {
                adapter.notifyItemChanged(position);
            }
        });
        viewModel.itemInsertedEvent.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer position) {
                adapter.notifyItemInserted(position);
            }
        });
        viewModel.itemRemovedEvent.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer position) {
                adapter.notifyItemRemoved(position);
            }
        });
        viewModel.itemRangeChangedEvent.observeEvent(this, new Observer<Pair2<Integer,Integer>>() {
            @Override
            public void onChanged(@Nullable Pair2<Integer, Integer> pair) {
                // Follows RecyclerView's notifyItemRangeChanged(positionStart, itemCount):
                // pair.first is the start position and pair.second is the item count.
                adapter.notifyItemRangeChanged(pair.first, pair.second);
            }
        });
        viewModel.itemRefreshEvent.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer position) {
                adapter.refreshNotifyItemChanged(position);
            }
        });
    }

    /**
     * 创建ViewModel
     */

    protected abstract ViewModel createViewModel();

    /**
     * Scoped to the activity, so every fragment of that activity that asks for the same class gets
     * one shared instance.
     */
    public static <ViewModel extends BaseListFragmentViewModel> ViewModel obtainViewModel(FragmentActivity activity, Class<ViewModel> modelClass) {
        return ViewModelProviders.of(activity).get(modelClass);
    }

    /**
     * Scoped to the fragment, so the instance is private to it and survives configuration changes
     * together with it.
     */
    public static <ViewModel extends BaseListFragmentViewModel> ViewModel obtainViewModel(Fragment fragment, Class<ViewModel> modelClass) {
        return ViewModelProviders.of(fragment).get(modelClass);
    }

    /**
     * 创建列表控件
     */

    protected abstract RecyclerView createRecyclerView();

    /**
     * 创建LayoutManager
     */

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * 创建列表适配器
     */

    protected abstract BaseQuickAdapter createAdapter();

    @Override
    public void initView(View root) {
        recyclerView = createRecyclerView();
        recyclerView.setLayoutManager(createLayoutManager());
        // The adapter already exists here because initStatusLayout runs before initView.
        recyclerView.setAdapter(adapter);
        // Makes the adapter call onLoadMoreRequested when the list is scrolled near its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadInitialData();
    }

    /**
     * 加载初始数据
     */
    public void loadInitialData() {
        // Requests only while adapter.getData() is empty, so a reused root that still holds items does
        // not reload.
        if (adapter.getData().isEmpty()) {
            viewModel.load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
        }
    }


    /**
     * 创建适配器并设置状态视图
     */
    @Override
    public void initStatusLayout() {
        super.initStatusLayout();
        // The status layout becomes the adapter's empty view, so the loading, empty and error
        // states are drawn inside the list itself.
        adapter = createAdapter();
        if (statusLayout != null) {
            adapter.setEmptyView((View) statusLayout);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        requestLoad(LoadEvent.EVENT_LOAD_MORE);
    }

    public void handleModel(Model model) {
        // The event carried by the model decides the branch; events other than these three are
        // ignored.
        switch (model.event) {
            case EVENT_LOAD_INIT_OR_RETRY:
                // Initial load has three outcomes: data, empty success, or error. An error goes to
                // finishLoading, which shows the error layout and turns load-more off.
                if (model.getListData() != null && !model.getListData().isEmpty() && model.errCode == 0) {//正常数据显示
                    adapter.setNewData(model.getListData());
                } else if (model.errCode == 0 && (model.getListData() == null || model.getListData().isEmpty())) {// 空数据显示
                    showEmpty();
                } else {//网络错误
                    finishLoading(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
                }
                // Chosen by list size alone, whatever the errCode: a non-empty list leads to
                // adapter.loadMoreComplete(), anything else to adapter.loadMoreEnd(true).
                if (model.getListData() != null && model.getListData().size() > 0) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
                break;
            case EVENT_PULL_TO_REFRESH:
                // Refresh has no error branch. Example: errCode 1 with a null list leads to
                // showEmpty and then loadMoreEnd(true), the same as an empty success.
                if (model.getListData() != null && !model.getListData().isEmpty()) {
                    adapter.setNewData(model.getListData());
                } else {//空数据显示
                    showEmpty();
                }
                if (model.getListData() != null && model.getListData().size() > 0) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
                break;
            case EVENT_LOAD_MORE:
                // A failed page never touches the status layout; it only marks the load-more
                // footer as failed, via finishLoading.
                if (model.errCode == 0) {//上拉加载不显示网络错误
                    if (model.getListData() != null) {
                        // The raw Collection cast matches the raw adapter type.
                        adapter.addData((Collection) model.getListData());
                    } else {
                        // Example: errCode 0 with a null list calls finishLoading, which calls
                        // loadMoreFail, and then loadMoreEnd(true), because the size check below
                        // fails. An empty non-null list adds nothing and ends with
                        // loadMoreEnd(true).
                        finishLoading(LoadEvent.EVENT_LOAD_MORE);
                    }
                    if (model.getListData() != null && model.getListData().size() > 0) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    finishLoading(LoadEvent.EVENT_LOAD_MORE);
                }
                break;
            default:

                break;
        }
    }

    /**
     * 开始数据加载
     */
    public void startLoading(LoadEvent event) {
        // Only the initial load or a retry switches the status layout to loading; other events
        // leave it unchanged.
        if (event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY) {
            showLoading();
        }
    }

    /**
     * 数据加载完成
     */
    public void finishLoading(LoadEvent event) {
        if (event == LoadEvent.EVENT_LOAD_MORE) {
            // beginLoadMore calls adapter.loadMoreFail().
            beginLoadMore();
            loadMoreEnabled = true;
        } else if (event == LoadEvent.EVENT_PULL_TO_REFRESH) {
            // If adapter.getData() is empty and adapter.getHeaderLayoutCount() is 0, content is shown and load-more stays
            // off. Otherwise load-more is enabled.
            if (adapter.getData().isEmpty() && adapter.getHeaderLayoutCount() == 0) {
                showContent();
                loadMoreEnabled = false;
            } else {
                loadMoreEnabled = true;
            }
        } else if (event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY) {
            // The error layout's click listener, set in initStatusLayout, leads back to onRetry.
            showError();
            loadMoreEnabled = false;
        }
    }

    @Override
    protected void onRetry() {
        // Reached from a tap on the error layout: it shows loading again before repeating the
        // initial request.
        showLoading();
        requestLoad(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    /**
     * 请求加载数据
     */
    protected void requestLoad(LoadEvent event) {
        viewModel.load(event);
    }

    /**
     * 上拉加载失败时调用
     */
    protected void beginLoadMore() {
        adapter.loadMoreFail();
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // Clears the adapter's items so that its empty view, the status layout, is what the list
        // displays.
        adapter.setNewData((List) null);
    }

}
