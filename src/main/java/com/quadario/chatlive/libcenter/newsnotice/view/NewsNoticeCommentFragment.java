package com.quadario.chatlive.libcenter.newsnotice.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.discover.DynamicCommentApi;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.news.NewsCommentModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.adapter.NewsNoticeCommentAdapter;
import com.quadario.chatlive.libcenter.newsnotice.dialog.CommentInputDialog;
import com.quadario.chatlive.libcenter.newsnotice.viewmodel.NewsNoticeCommentViewModel;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Comment notices tab. Its unread count is the third count kept in UserSessionManager.
 */
public class NewsNoticeCommentFragment extends BaseRefreshListFragment {

    private NewsNoticeCommentAdapter adapter2;
    private SmartRefreshLayout refreshLayout2;
    private LinearLayout noCommentLayout;

    @Override
    protected BaseListFragmentViewModel createViewModel() {

        return getNoticeViewModel();
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return refreshLayout2;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter2 = new NewsNoticeCommentAdapter();

        // Routes by the id of the clicked child view: reply opens the input dialog, the content
        // area opens the post detail by rcid, and the avatar opens that user's personal center.
        adapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final NewsCommentModel.Item item1 = (NewsCommentModel.Item) adapter.getData().get(position);
                DynamicListModel.DataBean.DynamicModel dynamicModel = new DynamicListModel.DataBean.DynamicModel();
                DynamicListModel.DataBean.DynamicModel.UInfoBean uInfoBean = new DynamicListModel.DataBean.DynamicModel.UInfoBean();

                int id = view.getId();
                if (id == R.id.tv_comment_replay) {  //弹出评论框
                    final CommentInputDialog.Builder builder = new CommentInputDialog.Builder(getActivity());
                    builder.setScrollListener(new CommentInputDialog.Builder.ScrollListener() {
                        @Override
                        public void onHeightChanged(int height) {
                            // For the last row the adapter is refreshed first; then the list
                            // scrolls by the reported distance so the tapped row moves up above
                            // the input bar.
                            if (position == adapter.getData().size() - 1) {
                                adapter.notifyDataSetChanged();
                            }
                            recyclerView.smoothScrollBy(0, height);
                        }
                    });
                    builder.setSendListener(new CommentInputDialog.Builder.SendListener() {

                        @Override
                        public void onSend(final CommentInputDialog dialog, int flag, String content) {
                            builder.clearInput();
                            dialog.dismiss();
                            // Hides the keyboard 200 ms after the dialog is dismissed, in addition
                            // to the dialog's own hide.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    KeyboardUtils.hideKeyboardForActivity(getActivity());
                                }
                            },200);
                            sendComment(content, item1.getRcid(), item1.getUid());
                        }
                    });
                    // Flag 0 plus the commenter's nick turns the hint into a reply prompt.
                    builder.showCommentInput(view, 0, item1.getUinfo().getNick()).show();
                } else if (id == R.id.ll_notice_comment_context) {
                    AppRouter.openDynamicDetail(item1.getRcid());
                } else if (id == R.id.iv_comment_user_icon) {
                    AppRouter.openPersonalCenter(item1.getUid());
                }

            }
        });

        return adapter2;
    }

    private void sendComment(String content, String rcid, String uid) {
        DynamicCommentApi.getInstance().addComment(null, rcid, content,uid, new ResultListener<DynamicCommentResponse>() {
            @Override
            public void onSuccess(String msgTag, DynamicCommentResponse result) {
                ToastUtils.show(getActivity(),R.string.send_success);
            }

            @Override
            public void onError(String msgTag, String failCode, String errorMsg) {
                // If the fragment is no longer attached to an activity, only the server's errorMsg
                // is shown.
                String failText = getActivity() != null ? getActivity().getString(R.string.message_send_fail) : "";
                ToastUtils.show(getActivity(), failText + errorMsg);
            }
        });
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.rv_news_notice_comment);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {

        return new LinearLayoutManager(getActivity());
    }


    @Override
    protected void initData() {

    }

    protected NewsNoticeCommentViewModel getNoticeViewModel(){

        return obtainViewModel(this, NewsNoticeCommentViewModel.class);

    }
    @Override
    public void initView(View view) {
        // Assigned before super.initView(view), so anything it obtains through getRefreshLayout()
        // is already set.
        refreshLayout2 = rootView.findViewById(R.id.refreshLayout);
        noCommentLayout = rootView.findViewById(R.id.ll_no_comment);
        super.initView(view);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // The empty state swaps the refresh layout for the no-comment layout.
        noCommentLayout.setVisibility(View.VISIBLE);
        refreshLayout2.setVisibility(View.GONE);
    }
    @Override
    protected StatusView createStatusLayout() {

        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_news_notice_comment;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // Clears the third unread count, so the next onUserVisible does not reload for the same
        // notices.
        UserSessionManager.getInstance().setThirdCount(0);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        Integer thirdCount = UserSessionManager.getInstance().getThirdCount().getValue();
        // A nonzero unread count triggers a reload as a pull-to-refresh and is then reset to 0, so
        // returning with no new comments does not reload.
        if (thirdCount != 0){
            if (viewModel != null){
                noCommentLayout.setVisibility(View.GONE);
                refreshLayout2.setVisibility(View.VISIBLE);
                requestLoad(LoadEvent.EVENT_PULL_TO_REFRESH);
            }
            UserSessionManager.getInstance().setThirdCount(0);
        }
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }
}
