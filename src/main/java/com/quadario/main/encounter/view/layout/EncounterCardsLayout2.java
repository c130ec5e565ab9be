/*
 * Hosts a swipeable stack of encounter cards with left and right buttons that follow the drag and
 * bounce when tapped. New encounters go into one list that feeds EncounterCardAdapter and
 * SwipeCardsView2. The view's slide callbacks update currentIndex and getBackIndex, tell the host
 * about right swipes and the last card, and may trigger a one-time guide. requestGetBack relies on
 * getBackIndex, which only a left swipe sets, to trim the list and restore that card. Guide flags
 * are stored per user in AccountPreferences, and the Context must be a FragmentActivity, and a
 * ZJMainActivity for the tap guide.
 */
package com.quadario.main.encounter.view.layout;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;
import com.quadario.main.encounter.view.adapter.EncounterCardAdapter;
import com.quadario.main.encounter.view.fragment.EncounterFragment2;
import com.quadario.main.encounter.viewmodel.EncounterGuideViewModel;
import com.quadario.main.main.view.activity.ZJMainActivity;
import com.quadario.storage.AccountPreferences;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import java.util.ArrayList;
import java.util.List;

public class EncounterCardsLayout2 extends RelativeLayout implements View.OnClickListener {

    private SwipeCardsView2 cardsView;
    private EncounterCardAdapter adapter;
    /**
     * Backing list given to the adapter; appendEncounters grows it and getBackUI replaces it with
     * a tail sublist, so the indices the card view reports refer into this list.
     */
    private List<EncounterModel.EncounterBean> encounters = new ArrayList<>();

    /**
     * Top-card index last reported by the card view; refreshCards reuses it after an append so the
     * stack keeps its position.
     */
    private int currentIndex = 0;
    /**
     * Index of the card last swiped left, or -1 when there is nothing to restore; a right swipe or
     * a completed get-back sets it back to -1.
     */
    private int getBackIndex = -1;
    private View leftButton;
    private View rightButton;

    /**
     * Pixel distance the buttons jump out and back when tapped, read from dimension dp_73.
     */
    private float swipeDistance;

    /**
     * Kept so onClick can ignore taps while either bounce is still running, and so both can be
     * cancelled on detach.
     */
    private ObjectAnimator rightAnimator;
    private ObjectAnimator leftAnimator;

    private EncounterGuideViewModel viewModel;
    /**
     * Controller of the super-love guide; both highlight click listeners call remove on it to
     * close the guide.
     */
    Controller guideController;

    public EncounterCardsLayout2(Context context) {
        this(context, null);
    }

    public EncounterCardsLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncounterCardsLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor through the three-argument one: inflates the layout into this
     * view, wires both buttons to onClick and installs the card slide listener.
     */
    private void initView() {
        swipeDistance = getContext().getResources().getDimension(R.dimen.dp_73);
        View.inflate(getContext(), R.layout.zj_libmain_layout_encounter_cards2, this);
        cardsView = findViewById(R.id.swipCardsView);
        leftButton = findViewById(R.id.entcounter_left);
        rightButton = findViewById(R.id.entcounter_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Fetched from the activity scope, so the Context has to be a FragmentActivity here.
        viewModel = getViewModel();
        cardsView.setCardsSlideListener(new SwipeCardsView2.CardsSlideListener() {
            @Override
            public void onCardIndexChanged(int currentIndex) {
                EncounterCardsLayout2.this.currentIndex = currentIndex;
            }

            @Override
            public void onCardSwiped(int index, SwipeCardsView2.SwipeDirection direction) {
                switch (direction) {
                    case LEFT:
                        // A left swipe records the card so requestGetBack can restore it, and
                        // resets the guide view model.
                        getBackIndex = index;
                        viewModel.reset();
                        break;
                    case RIGHT:
                        // Both right cases clear the get-back target, but only RIGHT reports the
                        // bean to the host; RIGHTUNCALLBACK stays silent.
                        getBackIndex = -1;
                        notifyRightSwiped(index);
                        break;
                    case RIGHTUNCALLBACK:
                        getBackIndex = -1;
                        break;
                }

                //switch pic
                if (AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_GETBACK_FLAG)
                        && !AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_ENCOUNTER_SWITCH_PIC_FLAG)) {
                    // The tap guide shows only when the get-back flag is set, the switch-pic guide
                    // was never dismissed, and the next card exists and has more than one cover
                    // image; swiping index 3 of 5 checks encounters.get(4).
                    if (encounters.size() > index + 1) {
                        if (encounters.get(index + 1).coverlist.size() > 1) {  //下一个卡片的图片个数大于1
                            showClickGuide();
                        }
                    }
                }

                // Fires onLastCard once the final card held by the adapter has been swiped out.
                if (index == adapter.getCount() - 1) {
                    if (eventListener != null) {
                        eventListener.onLastCard();
                    }
                }
            }

            @Override
            public void onCardsEmpty() {
                // 调整至原点
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
                // Returns both buttons to zero margin and normal scale, undoing whatever
                // onCardDragged left behind.
                layoutParams.rightMargin = 0;
                rightButton.setLayoutParams(layoutParams);
                rightButton.setScaleX(1f);
                rightButton.setScaleY(1f);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
                layoutParams2.leftMargin = 0;
                leftButton.setLayoutParams(layoutParams2);
                leftButton.setScaleX(1f);
                leftButton.setScaleY(1f);
            }

            @Override
            public void onCardDragged(float moveLength) {
                // The drag is scaled by the card view width. Up to a quarter of it, the matching
                // button slides in by the drag distance and grows to 1.1 × (1 + factor); past that
                // its margin shrinks back toward zero at half the width. Example: width 1000, drag
                // 200 gives factor 0.2, margin 200 and scale 1.32; drag 400 gives margin 100 and
                // keeps the last scale.
                int width = cardsView.getWidth();
                float factor = moveLength / (float) width;
                if (moveLength > 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
                    if (factor <= 0.25) {
                        layoutParams.rightMargin = (int) ((float) width * factor);
                        rightButton.setLayoutParams(layoutParams);
                        rightButton.setScaleX((float) (1.1 * (1 + factor)));
                        rightButton.setScaleY((float) (1.1 * (1 + factor)));
                    } else {
                        layoutParams.rightMargin = (int) ((float) width * (0.5 - factor));
                        rightButton.setLayoutParams(layoutParams);
                    }
                } else if (moveLength < 0) {
                    // Leftward drags mirror this on the left button, using -factor so margin and
                    // scale stay positive; 0.5 + factor equals 0.5 minus the drag fraction.
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
                    if (-factor <= 0.25) {
                        layoutParams2.leftMargin = (int) ((float) width * (-factor));
                        leftButton.setLayoutParams(layoutParams2);
                        leftButton.setScaleX((float) (1.1 * (1 + (-factor))));
                        leftButton.setScaleY((float) (1.1 * (1 + (-factor))));

                    } else {
                        layoutParams2.leftMargin = (int) ((float) width * (0.5 + factor));
                        leftButton.setLayoutParams(layoutParams2);

                    }
                }

            }

            @Override
            public void onCardClick(View view, int pos) {

            }
        });
    }

    /**
     * Shows the left/right tap guide highlighting leftButton, but only while the main activity's
     * current fragment is EncounterFragment2. Closing it stores MARK_ENCOUNTER_SWITCH_PIC_FLAG,
     * which both callers check, so it is not triggered again for this user.
     */
    private void showClickGuide() {
        Activity activity = (Activity) getContext();
        if (((ZJMainActivity) activity).getCurrentFragment() instanceof EncounterFragment2) {  //主页面是发现页面
            com.app.hubert.guide.NewbieGuide.with((Activity) getContext())
                    .setLabel("encounter_click")
                    .alwaysShow(true)
                    .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {

                        }

                        @Override
                        public void onRemoved(Controller controller) {
                            AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).putBoolean(StorageKey.MARK_ENCOUNTER_SWITCH_PIC_FLAG, true);
                        }
                    })
                    .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().addHighLight(leftButton, com.app.hubert.guide.model.HighLight.Shape.NONE).setLayoutRes(R.layout.zj_libmain_layout_guide_click_left_right))
                    .show();
        }
    }

    /**
     * Hands the swiped bean to the host listener; an index of -1 is skipped.
     */
    private void notifyRightSwiped(int index) {
        if (eventListener != null && index != -1) {
            eventListener.onSuperLike(encounters.get(index));
        }
    }

    /**
     * The first call creates the adapter and attaches it to the card view. Later calls pass the
     * grown list back and refresh from currentIndex so the visible card stays on top.
     */
    public void appendEncounters(List<EncounterModel.EncounterBean> getList) {
        encounters.addAll(getList);
        if (adapter == null) {
            adapter = new EncounterCardAdapter(getContext(), encounters, cardsView);
            adapter.setOnCardClickListener(new EncounterCardAdapter.OnCardClickListener() {
                @Override
                public void onCardClick(int position, View view) {
                    // A tap on the bottom panel opens that user's profile. A tap on the super-like
                    // icon shows the one-time super-love guide first, or goes straight to
                    // viewModel.selectBean once the guide has been seen.
                    int viewId = view.getId();
                    EncounterModel.EncounterBean bean = encounters.get(position);
                    if (viewId == R.id.rl_encounter_bottom) {
                        AppRouter.openPersonalCenter(bean.uid);
                    } else if (viewId == R.id.iv_super_like) {
                        if (!AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_SUPERLOVE_FLAG)) {
                            showSuperLoveGuide(view, bean);
                        } else {
                            viewModel.selectBean(bean);
                        }
                    }

                }
            });
            cardsView.setAdapter(adapter);
        } else {
            adapter.setData(encounters, cardsView);
            cardsView.refreshCards(currentIndex);
        }
        // On a first install where the switch-pic guide was never dismissed, the tap guide is
        // shown after 1500 ms if the first new card has several cover images; getList.get(0) is
        // read here, so this path expects a non-empty page.
        final boolean isInstall = AppPreferences.getInstance().getBoolean(StorageKey.MARK_INSTALL_FIRST);
        //switch pic
        if (isInstall && !AccountPreferences.getInstance(getContext(),
                UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_ENCOUNTER_SWITCH_PIC_FLAG)) {
            if (getList.get(0).coverlist.size() > 1) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showClickGuide();
                    }
                }, 1500);
            }
        }
    }

    /**
     * Circles the tapped super-like icon and puts a tip above it, shifted left by dp_30 when the
     * session language is "ar" and by dp_95 otherwise. While the guide shows, the icon uses the
     * guide drawable. On removal the flag is stored, the selector drawable comes back and
     * selectBean runs, so the original tap still counts.
     */
    private void showSuperLoveGuide(final View view, final EncounterModel.EncounterBean bean) {
        float x = getContext().getResources().getDimension(R.dimen.dp_95);
        float x_ar = getContext().getResources().getDimension(R.dimen.dp_30);
        HighlightOptions guideConfig;
        if (UserSessionManager.getInstance().getRepository().getLanguage().getValue().equals("ar")) {
            guideConfig = new HighlightOptions.Builder()
                    .setRelativeGuide(new RelativeGuide(R.layout.zj_libmain_layout_guide_super_love, Gravity.TOP, 20, -(int) x_ar))
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guideController.remove();
                        }
                    }).build();
        } else {
            guideConfig = new HighlightOptions.Builder()
                    .setRelativeGuide(new RelativeGuide(R.layout.zj_libmain_layout_guide_super_love, Gravity.TOP, 20, -(int) x))
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guideController.remove();
                        }
                    }).build();
        }

        // The built controller is stored in guideController so the highlight's click listeners,
        // set up above, can close this guide.
        guideController = com.app.hubert.guide.NewbieGuide.with((FragmentActivity) getContext())
                .setLabel("superlove")
                .alwaysShow(true)
                .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        ((ImageView) view).setImageResource(R.drawable.icon_super_love_guide);
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).putBoolean(StorageKey.MARK_SUPERLOVE_FLAG, true);
                        ((ImageView) view).setImageResource(R.drawable.bg_super_love_selector);
                        viewModel.selectBean(bean);
                    }
                })
                .addGuidePage(com.app.hubert.guide.model.GuidePage
                        .newInstance()
                        .setEverywhereCancelable(true)
                        .addHighLight(view, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, guideConfig))
                .build();

        guideController.show();
    }

    /**
     * Host callbacks: onLastCard after the final card leaves, onSuperLike with the bean of each
     * RIGHT swipe.
     */
    public interface HandleEventListener {

        void onLastCard();

        void onSuperLike(EncounterModel.EncounterBean bean);

    }

    private HandleEventListener eventListener;

    public void setOnHandleEventListener(HandleEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Taps on either button are dropped while either bounce animation runs, so a new swipe cannot
     * start over one in progress.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.entcounter_left) {
            if (rightAnimator != null && rightAnimator.isRunning()) {
                return;
            }
            if (leftAnimator != null && leftAnimator.isRunning()) {
                return;
            }
            swipeLeft();
        }
        if (id == R.id.entcounter_right) {
            if (rightAnimator != null && rightAnimator.isRunning()) {
                return;
            }
            if (leftAnimator != null && leftAnimator.isRunning()) {
                return;
            }
            swipeCard(SwipeCardsView2.SwipeDirection.RIGHT);
        }

    }


    /**
     * Bounces the left button out by swipeDistance and back over 500 ms and swipes the top card
     * left; does nothing when the list is empty.
     */
    private void swipeLeft() {
        if (encounters.size() > 0) {
            leftAnimator = ObjectAnimator.ofFloat(leftButton, "translationX", 0f, -swipeDistance, 0f);
            leftAnimator.setDuration(500).start();
            cardsView.swipeOut(SwipeCardsView2.SwipeDirection.LEFT);
        }
    }

    /**
     * Also callable from outside: it acts only when ClickUtils.isFastClick returns true and the
     * list is non-empty, and it bounces the right button whatever direction is passed before
     * swiping toward to.
     */
    public void swipeCard(SwipeCardsView2.SwipeDirection to) {
        if (ClickUtils.isFastClick()) {
            if (encounters.size() > 0) {
                rightAnimator = ObjectAnimator.ofFloat(rightButton, "translationX", 0f, swipeDistance, 0f);
                rightAnimator.setDuration(500).start();
                cardsView.swipeOut(to);
            }
        }
    }

    public void setCanSwipeOutRight(boolean isMale) {
        cardsView.setCardCanSwipeOutRight(isMale);
    }

    /**
     * With a get-back chance, or for an SVIP user, the card is restored. Otherwise a user with no
     * left-swiped card gets a tip toast, and one with a card to restore is sent to the SVIP
     * upgrade page. Nothing happens while the user info is still null.
     */
    public void requestGetBack(boolean hasGetBackChance) {
        if (hasGetBackChance) {
            getBackUI();
        } else {
            UserInfo userInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
            if (userInfo == null) {
                return;
            }
            if (UserResUtils.isSvip(userInfo.svip)) {   //是会员不需要提示
                getBackUI();
            } else {
                if (getBackIndex == -1) {
                    ToastUtils.showToast(getContext(), getResources().getString(R.string.encounter_cannot_getback_tip));
                } else {
                    AppRouter.openSvipUpgrade(2);
                }
            }
        }

    }

    /**
     * Refused while the card view's scroller is still moving, and answered with a toast when
     * getBackIndex is -1. Otherwise, when ClickUtils.isFastClick returns true, it restores the
     * last left-swiped card.
     */
    private void getBackUI() {
        if (isScrolling()) {
            return;
        }
        if (getBackIndex == -1) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.encounter_cannot_getback_tip));
            return;
        }
        if (getBackIndex != -1) {
            if (ClickUtils.isFastClick()) {
                // Example: 10 encounters and getBackIndex 4 leave cards 4 to 9, so the restored
                // card becomes index 0 and the stack is rebuilt from there; subList returns a view
                // backed by the previous list.
                encounters = encounters.subList(getBackIndex, encounters.size());
                adapter.setData(encounters, cardsView);
                cardsView.refreshCards(0);
                // Cleared so a further get-back needs a new left swipe.
                getBackIndex = -1;
                cardsView.performGetBack();
            }
        }
    }

    public List<EncounterModel.EncounterBean> getEncounters() {
        return encounters;
    }

    /**
     * True while the card view's scroller still has motion left to compute; false when the view or
     * its scroller is missing.
     */
    public boolean isScrolling() {
        if (cardsView != null && cardsView.getScroller() != null) {
            return cardsView.getScroller().computeScrollOffset();
        } else {
            return false;
        }
    }

    /**
     * Cancels and drops both button animators; onClick treats a null animator as idle.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rightAnimator != null) {
            rightAnimator.cancel();
            rightAnimator = null;
        }
        if (leftAnimator != null) {
            leftAnimator.cancel();
            leftAnimator = null;
        }
    }

    /**
     * Activity-scoped, so layouts in the same FragmentActivity share one EncounterGuideViewModel.
     */
    public EncounterGuideViewModel getViewModel() {
        return ViewModelProviders.of((FragmentActivity) getContext()).get(EncounterGuideViewModel.class);
    }
}
