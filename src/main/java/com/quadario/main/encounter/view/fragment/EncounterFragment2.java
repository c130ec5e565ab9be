/*
 * Runs a card-swiping match screen. On start it can show a one-time full-screen guide, loads the
 * user's avatar into an animated icon, and asks EncounterViewModel for a batch of cards while the
 * search layout is showing. Each encounterData result either fades the search layout out and hands
 * the cards to cardsLayout, retries after three seconds, or shows the empty view. Swipes on
 * cardsLayout and events on the activity-scoped EncounterGuideViewModel lead to doLike calls.
 * Their likeResult opens the match screen, a super-love dialog or the upgrade screen, while
 * vipLimitReached and setCanSwipeOutRight keep right swipes blocked after a limit response.
 * initListener reads the viewModel field set in initData, so it must be called after initData.
 */
package com.quadario.main.encounter.view.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.RelativeGuide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.libuikit.BaseFragment;
import com.quadario.main.R;
import com.quadario.main.encounter.view.activity.EncounterCoverTipActivity;
import com.quadario.main.encounter.view.activity.EncounterMatchActivity;
import com.quadario.main.encounter.view.dialog.SuperLoveAnimationDialog;
import com.quadario.main.encounter.view.layout.EncounterCardsLayout2;
import com.quadario.main.encounter.view.layout.SwipeCardsView2;
import com.quadario.main.encounter.viewmodel.EncounterGuideViewModel;
import com.quadario.main.encounter.viewmodel.EncounterViewModel;
import com.quadario.storage.AccountPreferences;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import java.util.List;

@Route(path = "/both_live_main/encounter_fragment")
public class EncounterFragment2 extends BaseFragment implements View.OnClickListener {


    private SimpleDraweeView searchGifView;
    private SimpleDraweeView encounterIconView;
    private ImageView editInfoView;
    private View encounterIconLayout;
    private View searchLayout;
    private TextView matchButton;
    private EncounterCardsLayout2 cardsLayout;

    private View emptyView;
    private TranslateAnimation translateAnimation; //encounter icon float animation
    private ScaleAnimation scaleAnimation;//encounter icon scale animation
    private ObjectAnimator alphaAnimator; //alpha animation
    private TextView titleView;
    private ImageView backView;
    private TextView likeBadgeView;


    private EncounterViewModel viewModel;
    private EncounterGuideViewModel guideViewModel;
    /**
     * Holds the super-love dialog while it is up. A second non-mutual super-love response returns
     * early while it is showing, so dialogs never stack, and a mutual match dismisses it and
     * clears the field.
     */
    private Dialog matchDialog;
    /**
     * Set to true only by a regular like response with errCode 1001001. It is cleared by any other
     * regular like response, or in onSuperLike when the svip check passes. While it is true, a
     * right swipe opens the upgrade screen instead of calling doLike.
     */
    private boolean vipLimitReached = false;

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_encounter2;
    }

    @Override
    protected void initView(View view) {
        // first install: show the guide overlay
        boolean isOk = AppPreferences.getInstance().getBoolean(StorageKey.MARK_INSTALL_FIRST);
        if (!isOk) {
            // The guide is added to the activity's content view rather than this fragment's
            // layout, so it covers the whole screen until tapped.
            ViewGroup contentView = getActivity().findViewById(android.R.id.content);
            View guideView = View.inflate(getContext(), R.layout.zj_libmain_layout_guide, null);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written before the guide is removed, so later calls to initView
                    // skip the guide once it has been tapped.
                    AppPreferences.getInstance().putBoolean(StorageKey.MARK_INSTALL_FIRST, true);
                    contentView.removeView(guideView);
                }
            });
            contentView.addView(guideView);
        }

        titleView = view.findViewById(R.id.tv_bar_title);
        searchGifView = view.findViewById(R.id.iv_encounter_search_gif);
        matchButton = view.findViewById(R.id.btn_right);
        backView = view.findViewById(R.id.iv_goback);
        editInfoView = view.findViewById(R.id.iv_edit_info);
        likeBadgeView = view.findViewById(R.id.tv_like_red);
        encounterIconLayout = rootView.findViewById(R.id.rl_encounter_icon);
        encounterIconView = rootView.findViewById(R.id.iv_encounter_icon);
        searchLayout = rootView.findViewById(R.id.rl_encounter_search);
        cardsLayout = rootView.findViewById(R.id.rl_encounter);
        emptyView = rootView.findViewById(R.id.ll_empty);
        // The empty view starts hidden and is shown only when a load returns a list with no items.
        emptyView.setVisibility(View.GONE);

        matchButton.setVisibility(View.VISIBLE);
        matchButton.setBackgroundResource(R.drawable.encounter_match);
        matchButton.setOnClickListener(this);
        editInfoView.setOnClickListener(this);
        backView.setOnClickListener(this);
        titleView.setText(R.string.app_name);


        //设置gif
        ImageLoader.getInstance().loadImage(searchGifView, R.drawable.encounter_search_gif);
        LiveData<UserInfo> userLiveData = UserSessionManager.getInstance().getUserInfoLive();


        // The avatar is loaded only if the session already holds a user. A gender of "1" picks the
        // man placeholder; any other value, including null, picks the woman one, because
        // "1".equals(null) is false.
        if (userLiveData != null && userLiveData.getValue() != null) {
            UserInfo userInfo = userLiveData.getValue();
            int defaultAvatarId = "1".equals(userInfo.gender) ? R.drawable.default_icon_man : R.drawable.default_icon_woman;
            ImageLoader.getInstance().loadImage(encounterIconView, userInfo.avatar, defaultAvatarId, defaultAvatarId, 0, 0);
        }
        startIntroAnimation();
        LiveData<Integer> updateFifthLiveData = UserSessionManager.getInstance().getFifthCount();
        // The badge is set from the current value at once, then kept in sync by an observer tied
        // to this fragment's lifecycle.
        updateLikeBadge(updateFifthLiveData.getValue());
        updateFifthLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                updateLikeBadge((Integer) data);
            }
        });
    }

    private void updateLikeBadge(@Nullable Integer data) {
        // Shows the badge for any count above zero, e.g. 3 gives VISIBLE and 0 gives GONE.
        likeBadgeView.setVisibility(data > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        // viewModel must be assigned here, because startSearch and initListener both use it.
        viewModel = getEncounterViewModel(this);
        guideViewModel = getGuideViewModel(this);
        observeGetBackGuide();
        observeEncounterEvents();
        // The first load starts at once, which also hides the back button until the cards have
        // faded in.
        startSearch();
        cardsLayout.setOnHandleEventListener(new EncounterCardsLayout2.HandleEventListener() {

            @Override
            public void onLastCard() {
                // The search layout is reset to alpha 1 because the fade in showEncounterCards
                // left it at 0. Without this, the next search would run behind an invisible
                // layout.
                searchLayout.setVisibility(View.VISIBLE);
                searchLayout.setAlpha(1f);
                cardsLayout.setVisibility(View.GONE);
                startSearch();
            }

            @Override
            public void onSuperLike(EncounterModel.EncounterBean bean) {
                // When isMaleInt returns false for coverck, right swipes are turned off and the
                // cover tip screen opens instead of sending a like.
                boolean isMale = UserResUtils.isMaleInt(UserSessionManager.getInstance().getUserInfoLive().getValue().coverck);

                if (!isMale) {
                    cardsLayout.setCanSwipeOutRight(false);
                    Intent intent = new Intent(getActivity(), EncounterCoverTipActivity.class);
                    startActivity(intent);
                    return;
                }
                // The isMale variable is reused for the svip check. Passing that check clears
                // vipLimitReached, so such users always reach doLike here. Otherwise the limit
                // recorded from the last like response decides.
                isMale = UserResUtils.isMaleString(UserSessionManager.getInstance().getUserInfoLive().getValue().svip);
                if (isMale) {
                    vipLimitReached = false;
                    cardsLayout.setCanSwipeOutRight(true);
                }

                if (vipLimitReached) {
                    cardsLayout.setCanSwipeOutRight(false);
                    //进入升级界面
                    AppRouter.openSvipUpgrade(2);
                } else {
                    // A regular swipe passes 0 as doLike's second argument; the answer comes back
                    // through likeResult in initListener.
                    viewModel.doLike(bean.uid, 0);
                }
            }
        });
    }

    private void startSearch() {
        // loadingCards stays true until the fade in showEncounterCards ends. Until then the back
        // button is hidden and go-back taps are ignored.
        loadingCards = true;
        updateGoBackVisibility(loadingCards);
        viewModel.loadEncounter();
    }


    private void updateGoBackVisibility(boolean isLoading) {
        backView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    private void observeEncounterEvents() {
        guideViewModel.beanEvent.observeEvent(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleBeanSelected((EncounterModel.EncounterBean) data);
            }

            public void handleBeanSelected(@Nullable EncounterModel.EncounterBean bean) {
                // This applies the same coverck check as onSuperLike but does not block swipes.
                // After that, either the svip or the vip check allows doLike with 1 as the second
                // argument; otherwise the upgrade screen opens.
                boolean isMale = UserResUtils.isMaleInt(UserSessionManager.getInstance().getUserInfoLive().getValue().coverck);

                if (!isMale) {
                    Intent intent = new Intent(getActivity(), EncounterCoverTipActivity.class);
                    startActivity(intent);
                    return;
                }
                isMale = UserResUtils.isMaleString(UserSessionManager.getInstance().getUserInfoLive().getValue().svip)
                        || UserResUtils.isMaleCode(UserSessionManager.getInstance().getUserInfoLive().getValue().vip);
                if (isMale) {
                    viewModel.doLike(bean.uid, 1);
                } else {
                    AppRouter.openSvipUpgrade(2);
                }
            }
        });
    }


    /**
     * Assigned when the go-back guide is built. Both highlight click listeners call remove() on
     * it, which in turn fires onRemoved.
     */
    Controller guideController;

    private void observeGetBackGuide() {
        guideViewModel.resetEvent.observeEvent(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                // A resetEvent shows the guide with isByAction false, so closing it only records
                // the flag and does not perform a go-back.
                boolean isOk = AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_GETBACK_FLAG);
                if (!isOk) {
                    showGetBackGuide(false);
                }

            }

        });
    }

    /**
     * isByAction is true only when the back button was tapped. In that case, closing the guide
     * also performs the go-back through requestGetBack(true).
     */
    private void showGetBackGuide(boolean isByAction) {
        boolean isOk = AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_GETBACK_FLAG);
        if (!isOk) {
            // the guide sits on the other side for Arabic
            com.app.hubert.guide.model.HighlightOptions component = UserSessionManager.getInstance().getRepository().getLanguage().getValue().equals("ar") ? new com.app.hubert.guide.model.HighlightOptions.Builder()
                    .setRelativeGuide(new RelativeGuide(R.layout.zj_libmain_layout_guide_getback, 3, 20))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guideController.remove();
                        }
                    })
                    .build()
                    : new com.app.hubert.guide.model.HighlightOptions.Builder()
                    .setRelativeGuide(new RelativeGuide(R.layout.zj_libmain_layout_guide_getback, 5, 20))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guideController.remove();
                        }
                    })
                    .build();
            // alwaysShow(true) leaves the decision to show the guide only once to the per-account
            // MARK_GETBACK_FLAG rather than to the "getback" label.
            guideController = com.app.hubert.guide.NewbieGuide.with(this)
                    .setLabel("getback")
                    .alwaysShow(true)
                    .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                        @Override
                        public void onRemoved(Controller controller) {
                            // The flag is stored under the current user id whenever the guide is
                            // removed, whether by tapping the highlight or tapping elsewhere.
                            AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).putBoolean(StorageKey.MARK_GETBACK_FLAG, true);
                            if (cardsLayout != null && isByAction) {
                                cardsLayout.requestGetBack(true);
                            }
                        }

                        @Override
                        public void onShowed(Controller controller) {

                        }
                    })
                    .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                            .setEverywhereCancelable(true)
                            .addHighLight(backView, com.app.hubert.guide.model.HighLight.Shape.NONE, component))
                    .build();
            guideController.show();

        }


    }

    @Override
    protected void initListener() {
        // This needs viewModel from initData. The order of calls matters because this method reads
        // that field directly.
        viewModel.encounterData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleEncounterData((EncounterModel) data);
            }

            public void handleEncounterData(@Nullable EncounterModel encounterModel) {
                // A missing model, data or item list schedules another load in 3 seconds. The
                // search layout stays up and loadingCards stays true meanwhile.
                if (encounterModel == null || encounterModel.data == null || encounterModel.data.items == null) {
                    scheduleRetry();
                    return;
                }
                List<EncounterModel.EncounterBean> dataList = encounterModel.data.items;
                // An empty list swaps the search layout for the empty view. Because loadingCards
                // is never reset on this path, the back button stays hidden.
                if (dataList.size() == 0) {
                    searchLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else if (dataList.size() > 0) {
                    showEncounterCards(dataList);
                }
            }
        });
        viewModel.likeResult.observeSticky(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleLikeResponse((DoLikeResponse) data);
            }

            public void handleLikeResponse(@Nullable DoLikeResponse response) {
                // Super-love responses, flagged by isSuperLoveAction, take this branch; regular
                // likes go to the else branch.
                if (response.data.isSuperLoveAction()) {
                    if (response.errCode == 0) {
                        if (response.data.isBothLike()) {

                            // On a mutual super-love, any open dialog is closed first. The card
                            // whose uid matches is then opened in the match screen and swiped
                            // right with RIGHTUNCALLBACK. If no card matches the uid, nothing
                            // happens.
                            if (matchDialog != null && matchDialog.isShowing()) {
                                matchDialog.dismiss();
                                matchDialog = null;
                            }
                            List<EncounterModel.EncounterBean> encounters = cardsLayout.getEncounters();

                            for (int i = 0, size = encounters.size(); i < size; i++) {
                                EncounterModel.EncounterBean bean = encounters.get(i);
                                if (response.data.uid.equals(bean.uid)) {
                                    EncounterMatchActivity.start(getActivity(), bean.uid, bean.avatar, bean.nick, bean.gender);
                                    cardsLayout.swipeCard(SwipeCardsView2.SwipeDirection.RIGHTUNCALLBACK);
                                    break;
                                }
                            }
                        } else {
                            if (matchDialog != null && matchDialog.isShowing()) {
                                return;
                            }
                            // On a non-mutual super-love, the card is swiped away only when the
                            // user dismisses the animation dialog.
                            SuperLoveAnimationDialog.SuperLoveAnimationDialogBuilder builder = new SuperLoveAnimationDialog.SuperLoveAnimationDialogBuilder(getContext());
                            matchDialog = builder.create();
                            matchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    cardsLayout.swipeCard(SwipeCardsView2.SwipeDirection.RIGHTUNCALLBACK);
                                }
                            });
                            matchDialog.show();
                        }
                    } else {
                        if (!TextUtils.isEmpty(response.errMsg)) {
                            ToastUtils.showToast(getActivity(), response.errMsg);
                        }
                    }
                } else {
                    // like limit reached
                    if (response.errCode == 1001001) {
                        // Recording the limit makes later super-like swipes in onSuperLike go to
                        // the upgrade screen, unless the svip check passes there.
                        vipLimitReached = true;
                        cardsLayout.setCanSwipeOutRight(false);
                        AppRouter.openSvipUpgrade(2);

                    } else {
                        // Any other regular response clears the limit and allows right swipes
                        // again, even when it carries an error.
                        vipLimitReached = false;
                        cardsLayout.setCanSwipeOutRight(true);
                        if (response.errCode == 0) {
                            handleBothLike(response);
                        } else {
                            if (!TextUtils.isEmpty(response.errMsg)) {
                                ToastUtils.showToast(getActivity(), response.errMsg);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the match screen for the first card whose uid matches the response. Unlike the
     * super-love path, it does not swipe the card or touch matchDialog. A non-mutual like does
     * nothing here.
     */
    private void handleBothLike(DoLikeResponse response) {

        if (response.data.isBothLike()) {

            List<EncounterModel.EncounterBean> encounters = cardsLayout.getEncounters();

            for (int i = 0, size = encounters.size(); i < size; i++) {
                EncounterModel.EncounterBean bean = encounters.get(i);
                if (response.data.uid.equals(bean.uid)) {
                    EncounterMatchActivity.start(getActivity(), bean.uid, bean.avatar, bean.nick, bean.gender);
                    break;
                }
            }
        }
    }

    private void scheduleRetry() {
        // Waits 3000 ms, then calls startSearch again. If the result stays null, this repeats
        // every 3 seconds.
        cardsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                startSearch();
            }
        }, 3000);
    }

    public static EncounterViewModel getEncounterViewModel(Fragment fragment) {
        // Scoped to the fragment that is passed in, so each fragment that calls this gets its own
        // instance.
        return ViewModelProviders.of(fragment).get(EncounterViewModel.class);
    }

    public EncounterGuideViewModel getGuideViewModel(Fragment fragment) {
        // Scoped to the host activity rather than the fragment that is passed in. The same
        // EncounterGuideViewModel is therefore shared with other fragments of that activity.
        return ViewModelProviders.of(getActivity()).get(EncounterGuideViewModel.class);
    }

    /**
     * animation start and then loop
     * 动画执行流程：
     * 1：icon缩放定帧
     * 2：缩放结束后，icon上下浮动
     */
    private void startIntroAnimation() {
        // Scales from 0 to 1 around a pivot at the horizontal centre and bottom edge (0.5f, 1.0f
        // of its own size), so the icon grows upward from its base. fillAfter keeps it at full
        // size.
        scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);

        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        encounterIconLayout.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end callback can arrive after the fragment has left its activity, so nothing
                // more is started then.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }

                // Moves the icon 40 px up and back, 700 ms each way. It repeats until
                // cancelAnimations runs, because the repeat count is INFINITE.
                translateAnimation = new TranslateAnimation(0, 0, 0, -40);
                translateAnimation.setRepeatCount(Animation.INFINITE);
                translateAnimation.setRepeatMode(Animation.REVERSE);
                translateAnimation.setDuration(700);
                encounterIconLayout.startAnimation(translateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Set to true by startSearch and false only when the card fade ends. onClick ignores go-back
     * taps while it is true.
     */
    private boolean loadingCards = false;

    private void showEncounterCards(final List<EncounterModel.EncounterBean> encounters) {
        // Waits 500 ms, then fades the search layout from 1 to 0 over 1000 ms. The cards are
        // appended when the fade starts, so they become visible while the search layout fades.
        alphaAnimator = ObjectAnimator.ofFloat(searchLayout, "alpha", 1.0f, 0.0f);
        alphaAnimator.setStartDelay(500);
        alphaAnimator.setDuration(1000);
        alphaAnimator.start();
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }

                emptyView.setVisibility(View.GONE);
                cardsLayout.setVisibility(View.VISIBLE);
                cardsLayout.appendEncounters(encounters);

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                // When the fade ends, the back button is shown, the search layout is removed, and
                // all animations are cancelled. This also stops the icon from floating.
                loadingCards = false;
                updateGoBackVisibility(loadingCards);
                searchLayout.setVisibility(View.GONE);
                cancelAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The float animation repeats forever, so it has to be cancelled when the view goes away.
        cancelAnimations();
    }

    private void cancelAnimations() {

        // Each animation is created only when its stage is reached, so any of them may still be
        // null here.
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        if (translateAnimation != null) {
            translateAnimation.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.btn_right) {
            AppRouter.openMyMatch();
        } else if (id == R.id.iv_edit_info) {
            AppRouter.openEditCover();
        } else if (id == R.id.iv_goback) {
            // The first back tap on an account with no MARK_GETBACK_FLAG shows the guide with
            // isByAction true. Once the flag is set, a tap goes back a card only when no load is
            // in progress.
            boolean isOk = AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_GETBACK_FLAG);
            if (!isOk) {
                showGetBackGuide(true);
            } else if (!loadingCards) {
                if (cardsLayout != null) {
                    cardsLayout.requestGetBack(false);
                }
            }
        }

    }
}
