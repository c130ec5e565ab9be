/*
 * Lists the users who liked the current user. Page loading and refresh come from
 * BaseRefreshListFragment with LikeMeViewModel, and liking goes through a separate
 * EncounterViewModel. Tapping a row opens that user's personal centre. Tapping the like button
 * plays a scale bounce and calls doLike when the bounce ends. A successful likeResult removes the
 * first row with the liked uid, and an error shows its message. A successful initial or retry load
 * sets the session's fifth count to zero.
 */
package com.quadario.main.encounter.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.encounter.view.adapter.LikeMeAdapter;
import com.quadario.main.encounter.viewmodel.EncounterViewModel;
import com.quadario.main.encounter.viewmodel.LikeMeViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class LikeMeFragment extends BaseRefreshListFragment {


    @Override
    public void handleModel(BaseListModel model) {
        // The cast handles UserListModel only. handleUserList calls super.handleModel, so the base
        // list handling still runs before the count reset.
        handleUserList((UserListModel) model);
    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return getLikeMeViewModel();
    }

    public static LikeMeFragment newInstance() {
        Bundle args = new Bundle();

        LikeMeFragment fragment = new LikeMeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A fragment-scoped EncounterViewModel, a different instance from the one EncounterFragment2
     * gets under its own scope. Only likes sent from this list arrive at the observer below.
     */
    private EncounterViewModel viewModel3;

    public static EncounterViewModel getEncounterViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(EncounterViewModel.class);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        viewModel3 = getEncounterViewModel(this);
        viewModel3.likeResult.observeEvent(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleLikeResponse((DoLikeResponse) data);
            }

            public void handleLikeResponse(@Nullable DoLikeResponse response) {
                // On success, only the first row whose uid matches is removed; the break stops the
                // search and later rows shift up by one. A null response does nothing, and an
                // error shows a toast only when errMsg is not empty.
                if (response != null && response.errCode == 0) {
                    if (adapter != null) {
                        List<UserListModel.UserInListModel> userInListModels = adapter.getData();
                        if (userInListModels.size() > 0) {
                            int size = userInListModels.size();
                            for (int i = 0; i < size; i++) {
                                if (response.data.uid.equals(userInListModels.get(i).uid)) {
                                    adapter.remove(i);
                                    break;
                                }
                            }
                        }
                    }

                } else {
                    if (response != null && !TextUtils.isEmpty(response.errMsg)) {
                        ToastUtils.showToast(getActivity(), response.errMsg);
                    }

                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the personal centre only when ClickUtils.isClickAllowed returns true.
                if (ClickUtils.isClickAllowed()) {
                    AppRouter.openPersonalCenter(((UserListModel.UserInListModel) adapter
                            .getData().get(position)).uid);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Of the row's child views, only the like button is handled.
                if (view.getId() == R.id.iv_like_me_yes) {
                    if (ClickUtils.isClickAllowed()) {
                        playLikeAnimation(view, position);
                    }
                }
            }
        });
    }

    /**
     * Holds the latest like animation so onDestroyView can cancel it. A new tap replaces the
     * reference without cancelling an animation that is still running.
     */
    private AnimatorSet likeAnimatorSet;
    private void playLikeAnimation(View view, int position) {

        List<UserListModel.UserInListModel> dataList = adapter.getData();
        if (dataList != null && dataList.size() > 0) {
            // The row is read at tap time, so the uid sent stays correct even if rows shift before
            // the animation ends.
            final UserListModel.UserInListModel bean = dataList.get(position);
            // Both axes scale through 1, 2, 1, 1.3 and 1 together over 600 ms, a bounce in four
            // steps.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f, 1f, 1.3f, 1f);
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f, 1f, 1.3f, 1f);
            likeAnimatorSet = new AnimatorSet();
            likeAnimatorSet.play(objectAnimator1).with(objectAnimator);
            likeAnimatorSet.setDuration(600);
            likeAnimatorSet.start();
            likeAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    // The like is sent only from the end callback. Cancelling an Animator also
                    // fires onAnimationEnd, so the cancel in onDestroyView still sends it.
                    viewModel3.doLike(bean.uid, 0);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }


    }

    @Override
    protected void initData() {

    }

    public void handleUserList(UserListModel model) {
        super.handleModel(model);
        // The count is reset only after a successful init or retry load (errCode 0), not after
        // loading later pages.
        if (model.event ==
                LoadEvent.EVENT_LOAD_INIT_OR_RETRY && model.errCode == 0) {
            UserSessionManager.getInstance().setFifthCount(0);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new LikeMeAdapter(R.layout.zj_libmain_layout_item_like_me);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    protected LikeMeViewModel getLikeMeViewModel() {
        return ViewModelProviders.of(this).get(LikeMeViewModel.class);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // The empty text and image are set after super.showEmpty, which shows the status layout.
        statusLayout.setEmptyContent(getString(R.string.no_likeme), R.drawable.no_likeme);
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

    @Override
    public void onDestroyView() {
        // The animation is cancelled before super.onDestroyView, and the reference is cleared so a
        // later destroy does not cancel it again.
        if (likeAnimatorSet != null) {
            likeAnimatorSet.cancel();
            likeAnimatorSet = null;
        }
        super.onDestroyView();
    }
}
