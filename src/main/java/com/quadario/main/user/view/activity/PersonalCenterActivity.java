/*
 * Shows a user's profile page, either the viewer's own or another user's, with a collapsing
 * header, a picture carousel, a three-tab pager and a bottom action bar. The target uid comes from
 * the launch intent in loadUserData. That method compares the uid with the logged-in session user
 * to set isSelf, and most later choices read that flag: which menu opens, whether blacklist and
 * guard info are loaded, and which bottom buttons appear. ViewModels deliver follow, unfollow,
 * blacklist, guardian and avatar-deletion results through LiveData observed in onCreate. Their
 * callbacks update flags such as isFollowed and isBlacked, which onClick reads to choose the next
 * request. bindPersonalInfo is public and fills the header from a PersonalCenterInfo supplied by
 * its caller, so isSelf must already be set when it runs.
 */
package com.quadario.main.user.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.appbar.AppBarLayout;
import com.quadario.chatlive.biz2.model.guard.GuardInfoModel;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.login.MInfo;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.libcenter.editinfo.lookup.NameLookup;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.NetworkUtil2;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.libres.BadgeRes;
import com.quadario.libres.UserResUtils;
import com.quadario.libshare.ShareManager;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.adapter.DiscoverTab;
import com.quadario.main.discover.view.layout.TabTitleView;
import com.quadario.main.discover.viewmodel.DynamicShareViewModel;
import com.quadario.main.discover.viewmodel.ManagerDeleteAvatarViewModel;
import com.quadario.main.live.viewmodel.FollowSomeoneViewModel;
import com.quadario.main.user.view.adapter.PersonalPicsAdapter;
import com.quadario.main.user.view.fragment.PersonalDynamicFragment;
import com.quadario.main.user.view.fragment.PersonalGuardianListFragment;
import com.quadario.main.user.view.fragment.PersonalInfoFragment;
import com.quadario.main.user.view.layout.AppBarOffsetListener;
import com.quadario.main.user.view.layout.ClipTitleView;
import com.quadario.main.user.viewmodel.PersonalBlackViewModel;
import com.quadario.main.user.viewmodel.PersonalGuardianViewModel;
import com.quadario.main.user.viewmodel.factory.PersonalGuardianViewModelFactory;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@Route(path = "/both_live_main/personal_center_activity")
public class PersonalCenterActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {

    /**
     * Number of pager tabs. getCount returns it, and code that indexes the third tab first checks
     * that tabItems or tabTitleViews has exactly this many entries.
     */
    private final int tabCount = 3;
    private String uid;
    /**
     * Set only in loadUserData. It stays false unless a logged-in session user exists and that
     * user's uid equals the intent's uid.
     */
    private boolean isSelf = false;
    private String nickname = "";
    private String avatarUrl = "";
    private String genderValue = "";
    /**
     * The viewed user's ml value from mInfo, or 0 when mInfo is absent. It is passed to the chat
     * route and to isMaleLevel when starting a call.
     */
    private int callPriceLevel = 0;
    /**
     * Changed only through setFollowState. The follow button reads it to choose between the follow
     * and unfollow requests.
     */
    private boolean isFollowed = false;
    /**
     * Written by all three blacklist observers. The more menu picks its first item's label and
     * action from it.
     */
    private boolean isBlacked = false;
    /**
     * True only when the guard info result has errCode 0 and its data reports a guard; any other
     * result resets it to false.
     */
    private boolean isGuard = false;

    private Toolbar toolbar;
    private RelativeLayout titleLayout;
    private ImageView backIcon;
    private TextView titleText;
    private ImageView moreIcon;
    private LinearLayout moreLayout;

    private AppBarLayout appBarLayout;
    private TextView nameText;
    private ImageView vipIcon;
    private LinearLayout followLayout;
    private ImageView followIcon;
    private TextView followText;
    private TextView ageText;
    private TextView officialText;
    private TextView levelText;
    private TextView vLevelText;
    private TextView onlineText;
    private TextView fansText;
    private TextView followCountText;
    private TextView locationText;
    private ViewPager picsPager;
    private MagicIndicator picsIndicator;

    private ViewPager viewPager;
    private MagicIndicator tabIndicator;
    private ArrayList<DiscoverTab> tabItems;
    /**
     * Filled by getTitleView as the navigator creates title views. The guard star observer
     * rewrites entry 2 only after all tabCount views exist.
     */
    private List<SimplePagerTitleView> tabTitleViews = new ArrayList<>(tabCount);

    private ImageView shadowView;
    private LinearLayout bottomToolsLayout;
    private ImageView toChatIcon;
    private ImageView sendGiftIcon;
    private LinearLayout toVoiceLayout;
    private LinearLayout toVideoLayout;
    private TextView voicePriceText;
    private TextView videoPriceText;
    private LinearLayout sendGiftLayout;
    private LinearLayout toChatLayout;

    private RelativeLayout guardianLayout;
    private ImageView guardianForeground;
    private ImageView guardianStarIcon;
    private TextView guardNumText;

    private FollowSomeoneViewModel followViewModel;
    private PersonalBlackViewModel blackViewModel;
    private DynamicShareViewModel dynamicShareViewModel;
    private PersonalGuardianViewModel guardianViewModel;
    private ManagerDeleteAvatarViewModel deleteAvatarViewModel;

    /**
     * Position of the guardian fragment, which loadUserData adds as the third tab.
     */
    private static final int guardPageIndex = 2;

    /**
     * Order matters here: views are bound first, then loadUserData sets uid and isSelf. The tab
     * indicator, the guardian ViewModel factory and the blacklist observers all depend on those
     * values.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_personal_center);

        toolbar = findViewById(R.id.toolbar);
        titleLayout = findViewById(R.id.rl_title);
        backIcon = findViewById(R.id.iv_title_back);
        titleText = findViewById(R.id.tv_title);
        moreLayout = findViewById(R.id.ll_page_more);
        moreIcon = findViewById(R.id.iv_page_more);
        appBarLayout = findViewById(R.id.appbar);
        nameText = findViewById(R.id.tv_name);
        vipIcon = findViewById(R.id.iv_vip);
        followLayout = findViewById(R.id.ll_page_follow);
        followIcon = findViewById(R.id.iv_page_follow);
        followText = findViewById(R.id.tv_page_follow);
        ageText = findViewById(R.id.tv_age);
        officialText = findViewById(R.id.tv_official);
        levelText = findViewById(R.id.tv_level);
        vLevelText = findViewById(R.id.tv_vlevel);
        onlineText = findViewById(R.id.tv_online);
        fansText = findViewById(R.id.tv_fans);
        followCountText = findViewById(R.id.tv_follow);
        locationText = findViewById(R.id.tv_location);
        picsPager = findViewById(R.id.vp_pics);
        picsIndicator = findViewById(R.id.indicator_pics);
        viewPager = findViewById(R.id.vp_content);
        tabIndicator = findViewById(R.id.tablayout);
        sendGiftLayout = findViewById(R.id.ll_send_gift);
        toChatLayout = findViewById(R.id.ll_to_chat);

        shadowView = findViewById(R.id.iv_shadow);
        bottomToolsLayout = findViewById(R.id.ll_bottom_tools);
        toChatIcon = findViewById(R.id.iv_to_chat);
        sendGiftIcon = findViewById(R.id.iv_sendgift);
        toVoiceLayout = findViewById(R.id.ll_to_voice);
        toVideoLayout = findViewById(R.id.ll_to_video);
        voicePriceText = findViewById(R.id.tv_voice_price);
        videoPriceText = findViewById(R.id.tv_video_price);

        guardianLayout = findViewById(R.id.rl_guardian);
        guardianForeground = findViewById(R.id.iv_guardian_foreground);
        guardianStarIcon = findViewById(R.id.iv_guardian_star);
        guardNumText = findViewById(R.id.tv_guard_num);


        backIcon.setOnClickListener(this);
        toChatLayout.setOnClickListener(this);
        sendGiftLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);

        followLayout.setOnClickListener(this);
        toChatIcon.setOnClickListener(this);
        sendGiftIcon.setOnClickListener(this);
        toVoiceLayout.setOnClickListener(this);
        toVideoLayout.setOnClickListener(this);
        guardianLayout.setOnClickListener(this);

        // Chat and gift buttons start hidden; bindPersonalInfo decides later which bottom controls
        // to show.
        sendGiftLayout.setVisibility(View.GONE);
        toChatLayout.setVisibility(View.GONE);

        // Must run before initTabIndicator, because getTitleView reads tabItems, and before
        // createGuardianViewModel, which passes uid to its factory.
        loadUserData();
        initTabIndicator(tabIndicator);
        setupAppBarListener();

        // Each ViewModel is scoped to this activity, so these calls return the same instance for
        // the activity's lifetime.
        followViewModel = createFollowViewModel(this);
        dynamicShareViewModel = createDynamicShareViewModel(this);
        deleteAvatarViewModel = createDeleteAvatarViewModel(this);
        guardianViewModel = createGuardianViewModel();

        // Observers are registered before any load call, so the first results are not missed.
        observeUnfollowResult();
        observeFollowResult();
        observeBlackResult();
        observeGuardStar();
        // Guard info describes the viewer's relation to another user, so it is only requested when
        // the profile is not the viewer's own.
        if (!isSelf) {
            guardianViewModel.loadGuardInfo();
            guardianViewModel.guardInfoData.observe(this, new Observer<GuardInfoModel>() {
                @Override
                public void onChanged(GuardInfoModel guardInfoModel) {
                    if (guardInfoModel.errCode == 0 && guardInfoModel.data.isGuard()) {
                        isGuard = true;
                    } else {
                        isGuard = false;
                    }
                }
            });

        }
        // Guard star data drives the guardian badge and the third tab's count, so it is loaded for
        // both own and other profiles.
        guardianViewModel.loadGuardStar();

        deleteAvatarViewModel.deleteResult.observe(this, new Observer<EditProfileModel>() {
            @Override
            public void onChanged(@Nullable EditProfileModel editProfileModel) {
                // On success a fixed toast is shown. On failure the server message is shown, or
                // the no-network string when that message is empty.
                if (editProfileModel.errCode == 0) {
                    ToastUtils.show(PersonalCenterActivity.this, R.string.delete_success);
                } else {
                    String msg = TextUtils.isEmpty(editProfileModel.errMsg) ?
                            getResources().getString(R.string.no_net) :
                            editProfileModel.errMsg;
                    ToastUtils.show(PersonalCenterActivity.this, msg);
                }
            }
        });

        // Whenever the session user info emits a non-null value, its nick is written into both the
        // toolbar title and the header name.
        UserSessionManager.getInstance().getUserInfoLive().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo userInfo) {
                if (userInfo != null) {
                    titleText.setText(userInfo.nick);
                    nameText.setText(userInfo.nick);
                }
            }
        });
    }

    /**
     * Switches the guardian badge between an empty state and a filled state. The empty state
     * applies when there is no star user or the count is zero; the filled state shows the star's
     * avatar and the count. In both cases the third tab's title gets the count appended: a title T
     * becomes T0 or, for 3 guardians, T3.
     */
    private void observeGuardStar() {
        guardianViewModel.guardStarData.observe(this, new Observer<GuardStarModel>() {
            @Override
            public void onChanged(GuardStarModel guardStarModel) {
                if (guardStarModel.data.star == null || guardStarModel.data.number == 0) {
                    guardianForeground.setImageResource(R.drawable.bg_non_guardian);
                    guardNumText.setText("");
                    guardNumText.setVisibility(View.GONE);
                    guardianStarIcon.setImageResource(0);
                    guardianStarIcon.setVisibility(View.GONE);
                    // Title views are created by the navigator, so before it has built all three,
                    // index 2 may not exist. In that case the tab keeps the plain title from
                    // getTitleView.
                    if (tabTitleViews.size() == tabCount) {
                        tabTitleViews.get(2).setText(tabItems.get(2).title + 0);
                    }
                } else {
                    guardianForeground.setImageResource(R.drawable.bg_guardian_star);
                    guardNumText.setText(String.valueOf(guardStarModel.data.number));
                    guardNumText.setVisibility(View.VISIBLE);
                    // CenterCrop then CircleCrop gives a square crop of the avatar clipped to a
                    // circle.
                    ImageLoader.with(PersonalCenterActivity.this).load(guardStarModel.data.star.uinfo.avatar).transform(new Transformation[]{new CenterCrop(), new CircleCrop()}).into(guardianStarIcon);
                    guardianStarIcon.setVisibility(View.VISIBLE);

                    // The third tab shows the guardian count after its title
                    if (tabTitleViews.size() == tabCount) {
                        tabTitleViews.get(2).setText(tabItems.get(2).title + guardStarModel.data.number);
                    }
                }
            }
        });
    }

    /**
     * Hides the loading shown by the follow click. Success marks the user followed and toasts.
     * Failure reverts to unfollowed and shows the server message; setFollowState skips the toast
     * when that message is empty.
     */
    private void observeFollowResult() {
        followViewModel.followResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(@Nullable FollowResponseModel followResponseModel) {
                hideLoading();
                if (followResponseModel.errCode == 0) {
                    setFollowState(true, getString(R.string.follow_success_toast));
                } else {
                    setFollowState(false, followResponseModel.errMsg);
                }
            }
        });
    }

    private void observeUnfollowResult() {
        // This stream carries the result of unfollow, which is called when the user is
        // already followed.
        followViewModel.unfollowResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(@Nullable FollowResponseModel followResponseModel) {
                hideLoading();
                // Mirrors the follow handler: success marks the user unfollowed, and failure
                // restores the followed state.
                if (followResponseModel.errCode == 0) {
                    setFollowState(false, getString(R.string.deletefollow_success_toast));
                } else {
                    setFollowState(true, followResponseModel.errMsg);
                }
            }
        });
    }

    /**
     * blackViewModel is only created for other users' profiles. It stays null on the viewer's own
     * profile, where onClick never reaches the blacklist actions.
     */
    private void observeBlackResult() {
        if (!isSelf) {
            blackViewModel = createBlackViewModel(this);
            blackViewModel.blackStatusData.observe(this, new Observer<DeleteBlacklistModel>() {
                @Override
                public void onChanged(@Nullable DeleteBlacklistModel deleteBlacklistModel) {
                    // The initial blacklist status only sets the flag and shows no toast; isData()
                    // true means the user is blacklisted.
                    if (deleteBlacklistModel.isData()) {
                        isBlacked = true;
                    } else {
                        isBlacked = false;
                    }
                }
            });

            blackViewModel.addBlackData.observe(this, new Observer<DeleteBlacklistModel>() {
                @Override
                public void onChanged(@Nullable DeleteBlacklistModel deleteBlacklistModel) {
                    // After adding to the blacklist, success sets the flag and toasts. Failure
                    // leaves the flag false and shows the server message, or the no-network string
                    // when that message is empty.
                    if (deleteBlacklistModel.isData()) {
                        isBlacked = true;
                        ToastUtils.show(PersonalCenterActivity.this, getString(R.string.page_more_add_black_success));
                    } else {
                        isBlacked = false;
                        String msg = TextUtils.isEmpty(deleteBlacklistModel.errMsg) ?
                                getString(R.string.no_net) :
                                deleteBlacklistModel.errMsg;
                        ToastUtils.show(PersonalCenterActivity.this, msg);
                    }
                }
            });
            blackViewModel.removeBlackData.observe(this, new Observer<DeleteBlacklistModel>() {
                @Override
                public void onChanged(@Nullable DeleteBlacklistModel deleteBlacklistModel) {
                    // After removing from the blacklist, success clears the flag. Failure keeps it
                    // true and toasts the error the same way as the add handler.
                    if (deleteBlacklistModel.isData()) {
                        isBlacked = false;
                        ToastUtils.show(PersonalCenterActivity.this, getString(R.string.page_more_out_black_success));
                    } else {
                        isBlacked = true;
                        String msg = TextUtils.isEmpty(deleteBlacklistModel.errMsg) ?
                                getString(R.string.no_net) :
                                deleteBlacklistModel.errMsg;
                        ToastUtils.show(PersonalCenterActivity.this, msg);
                    }
                }
            });
        }
    }

    /**
     * The toolbar background starts fully transparent. mutate() gives this toolbar its own
     * drawable state, so alpha changes do not affect other users of the same drawable resource.
     */
    private void setupAppBarListener() {
        toolbar.getBackground().mutate().setAlpha(0);
        (((Toolbar.LayoutParams) titleLayout.getLayoutParams())).setMargins(0, DisplayUtils2.getStatusBarHeight(this), 0, 0);

        // The title row is pushed down by the status bar height so it sits below the status bar.
        // The listener then ties toolbar opacity, title opacity and icon colours to the collapse
        // state.
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int verticalOffset) {
                // Maps the scroll position to a value from 0.2 upward. With a scroll range of 600,
                // an offset of -300 gives 0.2 + 0.5 = 0.7, and a full collapse of -600 gives 1.2.
                float changeFactor = 0.2f + (Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange());

                // Fully expanded: transparent toolbar, hidden title and white icons. Fully
                // collapsed: opaque toolbar, visible title and dark icons.
                if (state == AppBarState.EXPANDED) {
                    toolbar.getBackground().mutate().setAlpha(0);
                    titleText.setAlpha(0f);

                    moreIcon.setImageResource(isSelf ? R.drawable.selfpage_edit : R.drawable.page_more_white);
                    backIcon.setImageResource(R.drawable.icon_matisse_back_white);


                } else if (state == AppBarState.COLLAPSED) {
                    toolbar.getBackground().mutate().setAlpha(255);
                    titleText.setAlpha(1f);

                    moreIcon.setImageResource(isSelf ? R.drawable.selfpage_edit_black : R.drawable.page_more);
                    backIcon.setImageResource(R.drawable.page_back);

                } else {
                    // Fade the toolbar in while scrolling and switch to dark icons past 70%
                    Drawable background = toolbar.getBackground().mutate();

                    // 255 × 0.7 truncates to 178. Because changeFactor can reach 1.2, the product
                    // can exceed 255 and is clamped.
                    int alpha = (int) (255 * changeFactor);
                    alpha = alpha > 255 ? 255 : alpha;
                    background.setAlpha(alpha);

                    titleText.setAlpha(changeFactor);
                    // The comparison is strict, so exactly halfway through the range (0.7) still
                    // uses the white icons; dark icons appear only past that point.
                    if (changeFactor > 0.7) {
                        moreIcon.setImageResource(isSelf ? R.drawable.selfpage_edit_black : R.drawable.page_more);
                        backIcon.setImageResource(R.drawable.page_back);
                    } else {
                        moreIcon.setImageResource(isSelf ? R.drawable.selfpage_edit : R.drawable.page_more_white);
                        backIcon.setImageResource(R.drawable.icon_matisse_back_white);
                    }
                }
            }
        });
    }


    /**
     * Builds the tab strip from tabItems, so it needs loadUserData to have filled them. A tapped
     * title moves the pager, and ViewPagerHelper.bind moves the indicator when the pager pages.
     */
    private void initTabIndicator(MagicIndicator indicator) {
        indicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabCount;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new TabTitleView(context);
                titleView.setText(tabItems.get(index).title);
                titleView.setNormalColor(Color.parseColor("#333333"));
                // Normal and selected colours are the same, so only the line indicator marks the
                // current tab.
                titleView.setSelectedColor(Color.parseColor("#333333"));

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                // Keeps each created title so observeGuardStar can later change the third tab's
                // text.
                tabTitleViews.add(titleView);

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 5dp width given below instead of
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3D));
                indicator.setLineWidth(UIUtil.dip2px(context, 5D));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3D));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#333333"));
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Reads uid from the "uid" intent extra. uid is dereferenced whenever a logged-in session user
     * is present, so launchers must supply that extra.
     */
    private void loadUserData() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        LiveData live = UserSessionManager.getInstance().getUserInfoLive();
        if (UserSessionManager.getInstance().isLoggedIn() && live != null && live.getValue() != null) {
            if (uid.equals(((UserInfo) live.getValue()).uid)) {
                isSelf = true;
                // The shadow overlay is hidden only on the viewer's own profile.
                shadowView.setVisibility(View.GONE);
            } else {
                isSelf = false;
            }
        } else {
            isSelf = false;
        }
        moreIcon.setImageResource(isSelf ? R.drawable.selfpage_edit : R.drawable.page_more_white);

        // The order of these adds fixes the indices: 0 info, 1 dynamics, 2 guardians.
        // guardPageIndex, the guard star observer and onActivityResult all rely on index 2 being
        // the guardian list.
        tabItems = new ArrayList<>(tabCount);

        tabItems.add(new DiscoverTab(this.getResources().getString(R.string.page_bottom_data_title), PersonalInfoFragment.newInstance(uid)));
        tabItems.add(new DiscoverTab(this.getResources().getString(R.string.page_bottom_dynamic_title), PersonalDynamicFragment.newInstance(uid)));
        // Only the guardian list fragment receives isSelf, so it must already be decided at this
        // point.
        tabItems.add(new DiscoverTab(this.getResources().getString(R.string.personal_guard_title), PersonalGuardianListFragment.newInstance(uid, isSelf)));


        DiscoverViewPagerAdapter adapter = new DiscoverViewPagerAdapter(getSupportFragmentManager(), tabItems);
        viewPager.setAdapter(adapter);

        // The follow button is hidden on the viewer's own profile and shown otherwise.
        updateFollowButton();
    }

    private void updateFollowButton() {
        if (isSelf) {
            followLayout.setVisibility(View.GONE);
        } else {
            followLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Updates isFollowed and restyles the follow button to match. A null or empty message shows no
     * toast, so observers can revert the button silently.
     */
    public void setFollowState(boolean followed, String message) {
        isFollowed = followed;
        if (followed) {
            followIcon.setImageResource(R.drawable.page_hasbeenconcerned);
            followText.setText(R.string.has_follow);
            followText.setTextColor(getResources().getColor(R.color.c_8c8c8c));
            followLayout.setBackgroundResource(R.drawable.bg_personal_page_unfollow);
        } else {
            followIcon.setImageResource(R.drawable.page_add);
            followText.setText(R.string.follow);
            followText.setTextColor(getResources().getColor(R.color.white));
            followLayout.setBackgroundResource(R.drawable.bg_personal_page_followed);
        }

        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(this, message);
        }
    }


    /**
     * Returns without changes when data is null. For other users it stores the nickname, avatar,
     * gender and ml that onClick later passes to the chat, gift and call routes. It then fills the
     * header, online state, picture carousel and badges.
     */
    public void bindPersonalInfo(PersonalCenterInfo personInfo) {

        final PersonalCenterInfo.DataBean data = personInfo.data;

        if (data == null) {
            return;
        }
        if (isSelf) {
            toChatLayout.setVisibility(View.GONE);
            sendGiftLayout.setVisibility(View.GONE);
            bottomToolsLayout.setVisibility(View.GONE);
        } else {
            avatarUrl = data.uinfo.avatar;
            nickname = data.uinfo.nick;
            genderValue = data.uinfo.gender;
            callPriceLevel = data.mInfo != null ? data.mInfo.ml : 0;
            MInfo myInfo = (MInfo) UserSessionManager.getInstance().getMyInfoLive().getValue();
            // Call prices are shown if either the current user or the viewed user qualifies
            if (data.mInfo != null && myInfo != null && UserResUtils.isMaleLevel(myInfo.ml
            )) {
                // Both branches also require the viewed user's mInfo, because showCallPrices reads
                // the voice and video prices from it.
                showCallPrices(personInfo);
            } else {
                if (data.mInfo != null && UserResUtils.isMaleLevel(personInfo.data.mInfo.ml)) {
                    showCallPrices(personInfo);
                } else {
                    // When neither user qualifies, chat and gift buttons are shown instead of the
                    // call bar.
                    toChatLayout.setVisibility(View.VISIBLE);
                    sendGiftLayout.setVisibility(View.VISIBLE);
                    bottomToolsLayout.setVisibility(View.GONE);
                }
            }


        }

        titleText.setText(data.uinfo.nick);
        nameText.setText(data.uinfo.nick);
        ageText.setText(String.valueOf(data.uinfo.age));

        // A gender value of "1" selects the male badge; any other value, including null, selects
        // the female badge.
        ageText.setBackgroundResource("1".equals(data.uinfo.gender) ? R.drawable.list_male : R.drawable.list_female);
        fansText.setText(String.valueOf(data.uinfo.fans));
        followCountText.setText(String.valueOf(data.uinfo.follow));

        // An empty or null country shows the no-location text; otherwise the code is resolved to a
        // display name.
        locationText.setText(TextUtils.isEmpty(data.uinfo.country) ? this.getResources().getString(R.string.no_local) : NameLookup.getCountryName(this, data.uinfo.country));

        // An online user shows busy only when they have mInfo, pass isMaleLevel and have wstatus
        // 1. An offline user shows as hidden on the viewer's own profile and as offline elsewhere.
        if (data.uinfo.isOnLine()) {
            if (data.mInfo != null && UserResUtils.isMaleLevel(data.mInfo.ml) && data.mInfo.wstatus == 1) {
                onlineText.setText(R.string.honey_chat_status_busy);
            } else {
                onlineText.setText(R.string.on_line);
            }
        } else if (isSelf) {
            onlineText.setText(R.string.hide_line);
        } else {
            onlineText.setText(R.string.off_line);
        }

        List<PersonalCenterInfo.DataBean.CoverBean> list = data.coverList;
        List<PersonalCenterInfo.DataBean.AvatarlistBean> avatarList = data.avatarlist;

        // Without covers, use the first avatar as the cover
        if (list.size() == 0 && avatarList.size() > 0) {
            PersonalCenterInfo.DataBean.CoverBean coverBean = new PersonalCenterInfo.DataBean.CoverBean();
            coverBean.cover = avatarList.get(0).avatar;
            list.add(coverBean);
        }

        // With at least one picture the carousel and its indicator are set up; otherwise the pager
        // shows the gender-specific default avatar background.
        if (list.size() > 0) {
            PersonalPicsAdapter adapter = new PersonalPicsAdapter(this, list, uid);
            picsPager.setAdapter(adapter);

            initPicsIndicator(list);
        } else {
            picsPager.setBackgroundResource(UserResUtils.getAvatarDefaultRes(data.uinfo.gender));
        }

        // SVIP is checked before VIP, so a user with both shows only the SVIP icon.
        if (personInfo.data.uinfo.isSVip()) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.page_svip_icon);
        } else if (personInfo.data.uinfo.isVip()) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.page_vip_icon);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(personInfo.data.uinfo.level)) {
            levelText.setVisibility(View.VISIBLE);
            // The level string is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException.
            levelText.setBackgroundResource(BadgeRes.getUserLevelRes(Integer.valueOf(personInfo.data.uinfo.level)));
            levelText.setText(personInfo.data.uinfo.level);
        } else {
            levelText.setVisibility(View.GONE);
        }


        // A negative room level is clamped to 0 in the model itself before the badge is chosen;
        // for example, -1 becomes 0.
        if (personInfo.data.uinfo.roomlevel < 0) {
            personInfo.data.uinfo.roomlevel = 0;
        }
        vLevelText.setVisibility(View.VISIBLE);
        vLevelText.setBackgroundResource(BadgeRes.getVLevelRes(personInfo.data.uinfo.roomlevel));
        vLevelText.setText(String.valueOf(personInfo.data.uinfo.roomlevel));

        officialText.setVisibility(UserResUtils.isSpecialAccount(data.uinfo.blauth)?View.VISIBLE:View.GONE);
    }

    /**
     * Shows the voice and video call bar and hides chat and gift. A price of 0 is rendered as "0
     * G" with a space, and other values have no space: 30 becomes "30G". data.mInfo must be
     * non-null.
     */
    private void showCallPrices(PersonalCenterInfo personInfo) {
        bottomToolsLayout.setVisibility(View.VISIBLE);
        toChatLayout.setVisibility(View.GONE);
        sendGiftLayout.setVisibility(View.GONE);
        voicePriceText.setText(personInfo.data.mInfo.voiceprice == 0 ? "0 G" : String.valueOf(personInfo.data.mInfo.voiceprice).concat("G"));
        videoPriceText.setText(personInfo.data.mInfo.videoprice == 0 ? "0 G" : String.valueOf(personInfo.data.mInfo.videoprice).concat("G"));
    }

    /**
     * Adds one title view per cover and binds the indicator to the picture pager. getIndicator
     * returns null, so no line indicator is drawn.
     */
    private void initPicsIndicator(final List<PersonalCenterInfo.DataBean.CoverBean> coverList) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setScrollPivotX(0.57f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return coverList == null ? 0 : coverList.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ClipTitleView titleView = new ClipTitleView(context);
                titleView.setText("1");
                titleView.setTextColor(Color.LTGRAY);
                titleView.setClipColor(Color.WHITE);
                // The indicator is at most five items wide
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) picsIndicator.getLayoutParams();
                // Width is 15dp times the cover count, capped at 5. Three covers give 45dp, and 5
                // or more give 75dp. Each title view recomputes the same value.
                int diff = UIUtil.dip2px(context, 15D) * (coverList.size() >= 6 ? 5 : coverList.size());

                lp.width = diff;
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });


        picsIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(picsIndicator, picsPager);
    }

    @Override
    public void onClick(View v) {
        // Gift and chat can each be triggered from both a layout and an icon id, and each pair
        // leads to the same route.
        int i = v.getId();
        if (i == R.id.ll_send_gift||i==R.id.iv_sendgift) {
            AppRouter.openSendGift(uid, avatarUrl, nickname, genderValue);

        } else if (i == R.id.ll_to_chat||i==R.id.iv_to_chat) {
            AppRouter.openChatMessage(uid, nickname, avatarUrl, genderValue, callPriceLevel);

        } else if (i == R.id.ll_page_more) {
            if (isSelf) {
                AppRouter.openEditProfile();
            } else {
                AlertDialogBuilder.ActionDialogBuilder builder = new AlertDialogBuilder.ActionDialogBuilder(this)
                        .setCancelable(true);
                // The label is fixed from isBlacked when the dialog is built, while the click
                // handler reads isBlacked again when tapped.
                builder.setPrimaryItem(isBlacked ? R.string.page_more_out_black : R.string.page_more_black, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (isBlacked) {
                                    blackViewModel.removeFromBlacklist(uid);
                                } else {
                                    blackViewModel.addToBlacklist(uid);
                                }
                                dialog.dismiss();
                            }
                        });
                builder.setSecondaryItem(R.string.page_more_report, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Without a network connection only a toast is shown, and the
                                // dialog stays open because the code returns before dismiss.
                                if (!NetworkUtil2.isConnected(PersonalCenterActivity.this)) {
                                    ToastUtils.show(PersonalCenterActivity.this, R.string.toast_no_net);
                                    return;
                                }
                                AppRouter.openReportUser(uid);
                                dialog.dismiss();
                            }
                        });
                UserInfo myUserInfo = (UserInfo) UserSessionManager.getInstance().getUserInfoLive().getValue();
                // The delete item is added only when the session user is a super manager; tapping
                // it does not dismiss the dialog.
                if (myUserInfo != null && myUserInfo.isSuperManager()) {
                    builder.setDangerItem(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAvatarViewModel.deleteAvatar(uid, "");
                            }
                        });
                }
                builder.setCancelItem(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

            }
        } else if (i == R.id.ll_page_follow) {
            // The loading indicator is hidden by whichever follow or unfollow observer receives
            // the result.
            showLoading();
            if (isFollowed) {
                followViewModel.unfollow(uid);
            } else {
                followViewModel.follow(uid);
            }

        } else if (i == R.id.iv_title_back) {
            finish();
        } else if (i == R.id.ll_to_video) {
            // Video and voice calls differ only in the first argument (2 for video, 1 for voice).
            // Both pass whether the viewed user's ml qualifies under isMaleLevel.
            VoiceCallManager.getInstance().navigateToCall(2, uid, nickname, avatarUrl, genderValue, UserResUtils.isMaleLevel(callPriceLevel));

        } else if (i == R.id.ll_to_voice) {
            VoiceCallManager.getInstance().navigateToCall(1, uid, nickname, avatarUrl, genderValue, UserResUtils.isMaleLevel(callPriceLevel));
        } else if (i == R.id.rl_guardian) {
            // On the viewer's own profile this switches to the guardian tab. For other users it
            // opens the guard page with request code 1, which onActivityResult checks.
            if (isSelf) {
                if (viewPager.getCurrentItem() != guardPageIndex) {
                    viewPager.setCurrentItem(guardPageIndex);
                }
            } else {
                AppRouter.openGuardForResult(this, uid, 1,1);
            }
        }
    }

    /**
     * ViewModelProviders.of(activity) scopes the instance to the activity, so repeated calls with
     * the same activity return the same object, and it survives configuration changes.
     */
    public static FollowSomeoneViewModel createFollowViewModel(FragmentActivity activity) {
        ViewModelProvider fragmentModelProvider = ViewModelProviders.of(activity);
        return fragmentModelProvider.get(FollowSomeoneViewModel.class);
    }

    public static PersonalBlackViewModel createBlackViewModel(FragmentActivity activity) {
        ViewModelProvider fragmentModelProvider = ViewModelProviders.of(activity);
        return fragmentModelProvider.get(PersonalBlackViewModel.class);
    }

    public static DynamicShareViewModel createDynamicShareViewModel(FragmentActivity activity) {
        ViewModelProvider fragmentModelProvider = ViewModelProviders.of(activity);
        return fragmentModelProvider.get(DynamicShareViewModel.class);
    }

    public static ManagerDeleteAvatarViewModel createDeleteAvatarViewModel(FragmentActivity activity) {
        ViewModelProvider fragmentModelProvider = ViewModelProviders.of(activity);
        return fragmentModelProvider.get(ManagerDeleteAvatarViewModel.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.getInstance().onFinish(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareManager.getInstance().release2(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share manager and the dynamic share ViewModel before
        // the guard-specific handling.
        ShareManager.getInstance().onActivityResult2(this, requestCode, resultCode, data);

        dynamicShareViewModel.postActivityResult(requestCode, resultCode, data);
        // Returning from the guard page: reload guardian data and the guardian list
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // After the guard page returns RESULT_OK for request 1, both guard star and guard info
            // are reloaded so the badge, tab count and isGuard update.
            guardianViewModel.loadGuardStar();
            guardianViewModel.loadGuardInfo();

            // The cast relies on the third tab holding the PersonalGuardianListFragment created in
            // loadUserData.
            if (tabItems.size() == tabCount) {
                ((PersonalGuardianListFragment) tabItems.get(2).fragment).scrollToTopAndRefresh4();
            }
        }
    }

    /**
     * The factory receives uid, so this must be called after loadUserData has read it from the
     * intent.
     */
    public PersonalGuardianViewModel createGuardianViewModel() {
        return ViewModelProviders.of(this, new PersonalGuardianViewModelFactory(getApplication(), uid)).get(PersonalGuardianViewModel.class);
    }
}
