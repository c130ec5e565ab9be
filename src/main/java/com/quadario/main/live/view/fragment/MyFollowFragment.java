/*
 * Shows the user's follow screen: if the server reports followed streamers, a vertical feed of
 * their posts sits under a header with the currently-live streamers and the counts; otherwise a
 * three-column grid of recommended streamers is shown under a "change batch" header. Retry,
 * pull-to-refresh, load-more and the change-batch click all go through loadData, which records the
 * current LoadEvent and page and asks MyFollowViewModel for 20 items. The myFollowData observer
 * then reads that shared currentLoadEvent to decide whether to rebuild the list or append a page.
 * Follow results and bus events for likes and deletes patch adapter items in place, offsetting
 * each position by the adapter's header count.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.discover.event.DeleteDynamicEvent;
import com.quadario.chatlive.biz2.model.discover.event.LikeDynamicEvent;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.MyFollowModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseStatusFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DynamicListAdapter;
import com.quadario.main.live.view.adapter.MyFollowHeaderInternalAdapter;
import com.quadario.main.live.view.adapter.MyFollowRecommendAdapter;
import com.quadario.main.live.viewmodel.FollowSomeoneViewModel;
import com.quadario.main.live.viewmodel.MyFollowViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Collection;
import java.util.List;

/**
 * 描述：我的关注
 */
public class MyFollowFragment extends BaseStatusFragment implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * Shared by both lists: it gets dynamicListAdapter with a linear layout or recommendAdapter
     * with a grid, depending on each init/refresh response.
     */
    private RecyclerView recyclerView;
    private DynamicListAdapter dynamicListAdapter;
    /**
     * Inflated once and reused; it is added to dynamicListAdapter only while that adapter has no
     * header, so repeated refreshes never stack it twice.
     */
    private View headerView;
    private TextView livingCountText;
    private RelativeLayout liveFollowLayout;
    private TextView followNumText;
    private MyFollowHeaderInternalAdapter headerInternalAdapter;
    /**
     * Created in initView; loadData calls it directly, so no load may start before initView has
     * run.
     */
    private MyFollowViewModel myFollowViewModel;
    //刷新布局
    private SmartRefreshLayout smartRefreshLayout;
    //当前分页值
    private int page = 1;
    //当前加载事件
    private LoadEvent currentLoadEvent = LoadEvent.EVENT_DEFAULT;
    /**
     * Lives inside headerView and is hidden whenever an init/refresh response carries no posts.
     */
    private TextView dynamicTitleText;
    //主播推荐Adapter
    private MyFollowRecommendAdapter recommendAdapter;
    //主播推荐HeaderView
    private View recommendHeaderView;
    //换一批
    private TextView recommendChangeText;
    //关注主播
    private FollowSomeoneViewModel followSomeoneViewModel;


    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static MyFollowFragment newInstance() {
        MyFollowFragment fragment = new MyFollowFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * ViewModelProviders scopes the instance to the given fragment, so repeated calls for the same
     * fragment return the same view model.
     */
    public static MyFollowViewModel createMyFollowViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(MyFollowViewModel.class);
    }

    public static FollowSomeoneViewModel createFollowSomeoneViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(FollowSomeoneViewModel.class);
    }

    @Override
    protected StatusView createStatusLayout() {
        // Looked up in rootView, so the inflated layout must contain view_status.
        return (StatusView) rootView.findViewById(R.id.view_status);
    }

    @Override
    protected void onRetry() {
        // A retry restarts paging from page 1 rather than repeating the failed page.
        loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    /**
     * 加载数据
     * @param loadFlag 加载事件
     */
    private void loadData(LoadEvent loadFlag) {
        // Must be set before the request, because the response observer reads currentLoadEvent to
        // choose between resetting and appending.
        currentLoadEvent = loadFlag;
        switch (loadFlag) {
            case EVENT_LOAD_INIT_OR_RETRY:
                page = 1;
                // Init/retry and pull-to-refresh both reset to page 1 with a fixed page size of
                // 20.
                myFollowViewModel.loadMyFollow(page, 20);
                break;
            case EVENT_PULL_TO_REFRESH:
                page = 1;
                myFollowViewModel.loadMyFollow(page, 20);
                break;
            case EVENT_LOAD_MORE:
                // The page is advanced before the request, e.g. 2 becomes 3; if the response has
                // no data the observer decrements it back to 2, so the next load-more asks for the
                // same page again.
                page = page + 1;
                myFollowViewModel.loadMyFollow(page, 20);
                break;
            // Any other event, such as EVENT_DEFAULT, is only recorded and sends no request.
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // Do nothing
    }


    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_live_myfollow;
    }

    @Override
    public void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.smartrefreshlayout);
        // Registers this fragment as the refresh listener; its callbacks onRefresh and
        // onLoadMoreRequested are the entries into loadData below.
        smartRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerview);
        // Both headers are inflated with a null parent; they only get attached later, when an
        // adapter adds them.
        headerView = View.inflate(getActivity(), R.layout.zj_libmain_layout_header_live_myfollow, null);
        recommendHeaderView = View.inflate(getActivity(), R.layout.zj_libmain_layout_header_live_myfollow_recommend, null);
        recommendChangeText = recommendHeaderView.findViewById(R.id.tv_recommend_change);

        //直播中主播个数
        livingCountText = this.headerView.findViewById(R.id.tv_living_count);
        //关注个数
        followNumText = this.headerView.findViewById(R.id.tv_follow_num);
        //我的直播和关注入口
        liveFollowLayout = this.headerView.findViewById(R.id.rl_live_follow);
        //动态标题
        dynamicTitleText = this.headerView.findViewById(R.id.tv_dynamic_title);

        liveFollowLayout.setOnClickListener(this);
        recommendChangeText.setOnClickListener(this);

        // Horizontal strip of followed streamers who are live, filled from followOnline.items.
        RecyclerView livingRecyclerView = this.headerView.findViewById(R.id.rv_living_header);
        livingRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        headerInternalAdapter = new MyFollowHeaderInternalAdapter(R.layout.zj_libmain_layout_item_internal_myfollow_live);
        headerInternalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<MyFollowModel.DataBean.FollowOnlineBean.FollowItemBean> dataList = adapter.getData();
                MyFollowModel.DataBean.FollowOnlineBean.FollowItemBean followItemBean = dataList.get(position);
                // The room opens only when the item, its uinfo and a non-empty uid are present;
                // the literal "3" is passed through as given.
                if (followItemBean != null && followItemBean.uinfo != null && !TextUtils.isEmpty(followItemBean.uinfo.uid)) {
                    AppRouter.openLiveRoom(followItemBean.uinfo.uid, followItemBean.pull_addr, "3");
                }
            }
        });
        livingRecyclerView.setAdapter(headerInternalAdapter);
        dynamicListAdapter = new DynamicListAdapter();
        dynamicListAdapter.setEnableLoadMore(true);
        // Tying load-more to recyclerView makes the adapter call onLoadMoreRequested, which leads
        // to loadData with EVENT_LOAD_MORE.
        dynamicListAdapter.setOnLoadMoreListener(this, recyclerView);


        recommendAdapter = new MyFollowRecommendAdapter(R.layout.zj_libmain_layout_item_myfollow_recommend);
        recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                List<MyFollowModel.DataBean.RecommendListBean> dataList = adapter.getData();
                MyFollowModel.DataBean.RecommendListBean recommendListBean = dataList.get(position);
                if (viewId == R.id.iv_delete) {//删除主播
                    // Deleting a recommendation only drops it from the local list; no request is
                    // sent and the next reload may bring it back.
                    dataList.remove(position);
                    // The notified position is the list index plus recommendAdapter.getHeaderLayoutCount(), not the
                    // raw index.
                    recommendAdapter.notifyItemRemoved(position + recommendAdapter.getHeaderLayoutCount());
                } else if (viewId == R.id.iv_follow){//关注主播
                    // Sends the follow request only; the UI changes when followResult delivers a
                    // response whose tag matches this uid.
                    followSomeoneViewModel.follow(recommendListBean.uinfo.uid);
                }
            }
        });
        // The recommendation grid has no paging; a new batch comes only from a full reload.
        recommendAdapter.setEnableLoadMore(false);


        // Both view models must exist before observeAll, since each observer attaches to their
        // LiveData.
        myFollowViewModel = createMyFollowViewModel(this);
        followSomeoneViewModel = createFollowSomeoneViewModel(this);
        observeAll();
    }


    private void observeAll() {
        //监听我的关注列表数据
        observeMyFollowData();
        //监听关注事件
        observeFollowResult();
        //监听动态点赞事件
        observeLikeEvent();
        //监听删除动态事件
        observeDeleteEvent();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 两个列表都已有数据时不再重新加载
        if (dynamicListAdapter == null || !dynamicListAdapter.getData().isEmpty()) {
            if (recommendAdapter == null || !recommendAdapter.getData().isEmpty()) {
                return;
            }
        }
        loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    /**
     * 监听关注结果
     */
    private void observeFollowResult() {
        followSomeoneViewModel.followResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // The raw Observer receives Object, so the value is cast to the type followResult
                // carries.
                handleFollowResult((FollowResponseModel) o);
            }
            public void handleFollowResult(@Nullable final FollowResponseModel model) {
                // errCode 0 counts as success; any other code shows the server message.
                if (model != null && model.errCode == 0) {
                    List<MyFollowModel.DataBean.RecommendListBean> dataList = recommendAdapter.getData();
                    int listSize = dataList.size();
                    for (int i = 0; i < listSize; i++) {
                        // The response tag is compared with each recommendation's uid; the first
                        // match is marked followed and redrawn at its index plus the header count.
                        if (model.tag.equals(dataList.get(i).uinfo.uid)) {
                            dataList.get(i).isfollow = true;
                            recommendAdapter.notifyItemChanged(i + recommendAdapter.getHeaderLayoutCount());
                            break;
                        }
                    }
                    ToastUtils.show(getActivity(), R.string.follow_success_toast);
                    // After a follow, the whole screen reloads from page 1, so a response
                    // reporting followed streamers switches the view from the recommendation grid
                    // to the feed.
                    loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
                } else {
                    // An empty errMsg falls back to the generic network-error string.
                    ToastUtils.show(getActivity(), TextUtils.isEmpty(model.errMsg) ? MyFollowFragment.this.getString(R.string.net_error) : model.errMsg);
                }
            }
        });
    }

    /**
     * 更改点赞动态的状态
     */
    private void observeLikeEvent(){
        // Listens on the "like_dynamic" bus channel for the lifetime of this fragment.
        LiveEventBus.get().with("like_dynamic", LikeDynamicEvent.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleLikeDynamic((LikeDynamicEvent) o);
            }

            public void handleLikeDynamic(@Nullable LikeDynamicEvent event) {
                List<DynamicListModel.DataBean.DynamicModel> items = dynamicListAdapter.getData();
                if (items != null && items.size() > 0 && !TextUtils.isEmpty(event.rcid)) {
                    final int size = items.size();
                    for (int i = 0; i < size; i++) {
                        // There is no break, so every item with the matching id gets like = 1 and
                        // the event's like count.
                        if (event.rcid.equals(items.get(i).id)) {
                            items.get(i).like = 1;
                            items.get(i).likenum = event.num;
                            dynamicListAdapter.notifyItemChanged(i + dynamicListAdapter.getHeaderLayoutCount());
                        }
                    }
                }
            }
        });
    }

    /**
     * 删除我的动态
     */
    private void observeDeleteEvent() {
        LiveEventBus.get().with("delete_dynamic", DeleteDynamicEvent.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleDeleteDynamic((DeleteDynamicEvent) o);
            }
            public void handleDeleteDynamic(@Nullable DeleteDynamicEvent event) {
                List<DynamicListModel.DataBean.DynamicModel> modelList = dynamicListAdapter.getData();
                // With no posts, the empty state is shown only if the feed has no header, so an
                // existing header is left in place.
                if (modelList == null || modelList.size() == 0) {
                    if (dynamicListAdapter.getHeaderLayoutCount() == 0) {
                        showEmpty();
                    }
                } else {
                    if (modelList != null && modelList.size() > 0 && !TextUtils.isEmpty(event.rcid)) {
                        final int size = modelList.size();
                        for (int i = 0; i < size; i++) {
                            if (event.rcid.equals(modelList.get(i).id)) {
                                // Removes the first post whose id matches, then notifies its index
                                // plus the header count.
                                modelList.remove(modelList.get(i));
                                dynamicListAdapter.notifyItemRemoved(i + dynamicListAdapter.getHeaderLayoutCount());
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示我的关注
     */
    private void observeMyFollowData() {
        myFollowViewModel.myFollowData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleMyFollow((MyFollowModel) o);
            }
            // One handler serves every request; the branch taken depends on currentLoadEvent as
            // loadData left it.
            public void handleMyFollow(@Nullable final MyFollowModel model) {
                if (model != null) {
                    switch (currentLoadEvent) {
                        case EVENT_LOAD_INIT_OR_RETRY:
                        case EVENT_PULL_TO_REFRESH:
                            // Content is shown when followNum is non-zero or there are
                            // recommendations. Example: followNum 0 with 6 recommendations shows
                            // the grid; followNum 0 with none shows the empty state.
                            if (model.data != null && ((model.data.followOnline != null && model.data.followOnline.followNum != 0) || (model.data.recommendList != null && model.data.recommendList.size() != 0))) {
                                showContent();
                                // Any positive follow count selects the feed layout, even if
                                // nobody is live and there are no posts.
                                if ((model.data.followOnline != null
                                        && model.data.followOnline.followNum > 0)) {
                                    //存在关注的主播，显示动态列表
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                                    // The adapter and layout manager are set again on each refresh
                                    // because the RecyclerView may still be showing the
                                    // recommendation grid.
                                    recyclerView.setAdapter(dynamicListAdapter);
                                    if (dynamicListAdapter.getHeaderLayoutCount() == 0) {
                                        dynamicListAdapter.addHeaderView(headerView);
                                    }
                                    if (model.data.followOnline.items != null && model.data.followOnline.items.size() > 0) {
                                        headerInternalAdapter.setNewData(model.data.followOnline.items);
                                        followNumText.setText(String.valueOf((model.data.followOnline.followNum)));
                                        // The live count is wrapped in parentheses, e.g. onlineNum
                                        // 2 shows "(2)".
                                        livingCountText.setText("(".concat(String.valueOf(model.data.followOnline.onlineNum)).concat(")"));
                                    } else {
                                        // A null list clears the live strip, while both counts are
                                        // still updated.
                                        headerInternalAdapter.setNewData((List) null);
                                        followNumText.setText(String.valueOf((model.data.followOnline.followNum)));
                                        livingCountText.setText("(".concat(String.valueOf(model.data.followOnline.onlineNum)).concat(")"));
                                    }
                                    if (model.data.recordList != null && model.data.recordList.size() > 0) {
                                        // Replaces the feed with page 1 of posts; later pages
                                        // arrive through the EVENT_LOAD_MORE branch.
                                        dynamicListAdapter.setNewData(model.data.recordList);
                                        dynamicTitleText.setVisibility(View.VISIBLE);
                                    } else {
                                        dynamicTitleText.setVisibility(View.GONE);
                                    }
                                } else {
                                    //不存在关注的主播，显示推荐主播
                                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                                    // The recommendation header is added only once and is dropped
                                    // again by showEmpty or showError.
                                    if (recommendAdapter.getHeaderLayoutCount() == 0) {
                                        recommendAdapter.addHeaderView(recommendHeaderView);
                                    }
                                    recyclerView.setAdapter(recommendAdapter);
                                    recommendAdapter.setNewData(model.data.recommendList);

                                }
                            } else {
                                showEmpty();
                            }
                            // Ends the pull-to-refresh animation on both the content path and the
                            // empty path.
                            smartRefreshLayout.finishRefresh();
                            break;
                        case EVENT_LOAD_MORE:
                            // A load-more response only touches the feed adapter; the
                            // recommendation grid does not page.
                            if (dynamicListAdapter != null) {
                                if (model.data != null ) {
                                    if (model.data.recordList != null && model.data.recordList.size() > 0) {
                                        dynamicListAdapter.addData((Collection) model.data.recordList);
                                        dynamicListAdapter.loadMoreComplete();
                                    } else {
                                        //加载更多数据为空
                                        dynamicListAdapter.loadMoreEnd(true);
                                    }
                                } else {
                                    // A response without data rolls back the page increment from
                                    // loadData and marks the load-more as failed, so the user can
                                    // retry the same page.
                                    page--;
                                    dynamicListAdapter.loadMoreFail();
                                }

                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // A null response shows the error state whatever the current event, including
                    // a failed load-more.
                    smartRefreshLayout.finishRefresh();
                    showError();
                }
            }
        });
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();
        if (statusLayout != null) {
            statusLayout.setEmptyContent(getResources().getString(R.string.no_live_empty_desc), R.drawable.no_live_follow);
        }
        // Runs after the empty content is set; it needs both adapters, so showEmpty relies on
        // initView having run.
        dynamicListAdapter.setNewData((List) null);
        dynamicListAdapter.removeAllHeaderView();
        recommendAdapter.setNewData((List) null);
        recommendAdapter.removeAllHeaderView();
    }

    @Override
    protected void showError() {
        // Mirrors showEmpty without setting empty text, leaving both lists without data or headers
        // until the next successful load.
        super.showError();
        recommendAdapter.setNewData((List) null);
        recommendAdapter.removeAllHeaderView();
        dynamicListAdapter.setNewData((List) null);
        dynamicListAdapter.removeAllHeaderView();

    }

    @Override
    public void onDestroyView() {
        // Keeps nothing to release; observers were registered with this fragment as owner.
        super.onDestroyView();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(LoadEvent.EVENT_PULL_TO_REFRESH);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(LoadEvent.EVENT_LOAD_MORE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The live-and-follow entry opens the notification tip for the current user id from
        // UserSessionManager.
        if (viewId == R.id.rl_live_follow) {
            //点击直播和关注
            AppRouter.openNotifyTip(UserSessionManager.getInstance().getUserId());
        } else if (viewId == R.id.tv_recommend_change) {
            //点击换一批
            loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
        }
    }
}
