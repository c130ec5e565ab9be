/*
 * Shows a user's profile page inside PersonalCenterActivity. initView reads the uid argument,
 * looks up every view, then creates two view models. PersonalCenterInfoViewModel is built through
 * a uid-keyed factory; CheckFollowViewModel uses the default provider. A good profile result
 * switches the status view to content and fills the text rows, the host section and up to three
 * car, gift and followed-host thumbnails, then hands the profile to the activity. A failed result
 * shows the error state, and clicking it reloads. bindProfile stores profileData, avatarUrl and
 * isSelf, and the click handlers read them later. onViewCreated calls loadInfo on infoViewModel,
 * so initView must already have assigned it.
 */
package com.quadario.main.user.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.personalcenter.event.UpdateUserInfoEvent;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.emoji.text.EmojiDataProvider;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.libcenter.editinfo.lookup.NameLookup;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.chatlive.util.DateUtil;
import com.quadario.libres.BadgeRes;
import com.quadario.libres.UserResUtils;
import com.quadario.libuikit.BaseStatusFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;
import com.quadario.main.user.view.activity.PersonalCenterActivity;
import com.quadario.main.user.viewmodel.CheckFollowViewModel;
import com.quadario.main.user.viewmodel.PersonalCenterInfoViewModel;
import com.quadario.main.user.viewmodel.factory.PersonalInfoModelFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *描述：用户资料页面
 */
public class PersonalInfoFragment extends BaseStatusFragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the uid and initView reads it back.
     */
    private static final String UID_ARG = "uid";

    private TextView userIdText;//用户id
    private TextView registerTimeText;//注册时间
    private TextView emotionalText;//感情
    private TextView locationText;//地点
    private TextView workText;//职业
    private TextView languageText;//语言
    private TextView moodText;//心情

    private TextView usernameText;//头像下姓名
    private TextView hostLevelText;//主播等级
    private LinearLayout liveLayout;//正在直播
    private LinearLayout noLiveLayout;//没有直播
    private ImageView hostLevelIcon;//主播等级图标

    private TextView rankTitleText;//榜单
    private TextView giftTitleText;//礼物
    private RelativeLayout livingLayout1;//正在直播标识1
    private RelativeLayout livingLayout2;//正在直播标识2
    private RelativeLayout livingLayout3;//正在直播标识3
    private RelativeLayout top1Layout;
    private RelativeLayout top2Layout;
    private RelativeLayout top3Layout;
    private SimpleDraweeView fansImage1;
    private SimpleDraweeView fansImage2;
    private SimpleDraweeView fansImage3;
    private SimpleDraweeView giftImage1;
    private SimpleDraweeView giftImage2;
    private SimpleDraweeView giftImage3;
    private SimpleDraweeView liveImage1;
    private SimpleDraweeView liveImage2;
    private SimpleDraweeView liveImage3;
    private RelativeLayout giftLayout1;
    private RelativeLayout giftLayout2;
    private RelativeLayout giftLayout3;
    private RelativeLayout noGiftLayout;
    private RelativeLayout getGiftLayout;//索要礼物布局
    private LinearLayout followLiveLayout;//关注布局
    private RelativeLayout liveLayout1;//直播标识布局1
    private RelativeLayout liveLayout2;//直播标识布局2
    private RelativeLayout liveLayout3;//直播标识布局3
    private CheckFollowViewModel followViewModel;
    private TextView followTitleText;
    private RelativeLayout liveStateLayout;//直播状态
    private TextView roomTitleText;
    private TextView unfollowHostText;//未关注主播
    private RelativeLayout fansRankLayout;//粉丝榜

    private TextView carTitleText;
    private RelativeLayout noCarLayout;//无车布局
    private RelativeLayout carParentLayout;//有车父布局
    private RelativeLayout car1Layout;//车1布局
    private RelativeLayout car2Layout;//车2布局
    private RelativeLayout car3Layout;//车3布局
    private SimpleDraweeView car1Image;//车1图片
    private SimpleDraweeView car2Image;//车2图片
    private SimpleDraweeView car3Image;//车3图片


    private PersonalCenterInfoViewModel infoViewModel;
    private String userId;
    /**
     * Null until bindProfile runs after the first successful load; the gift click handlers read
     * the nick and gender from it.
     */
    private PersonalCenterInfo.DataBean profileData;
    /**
     * Avatar of the last bound profile, forwarded to the send-gift screen.
     */
    private String avatarUrl="";
    /**
     * True when the bound profile's uid equals the logged-in user's uid. It switches the gift
     * actions, the empty-gift layout and the car page URL.
     */
    private boolean isSelf;



    /**
     * Passes the uid through fragment arguments, which Android keeps when it recreates the
     * fragment, so initView can always read it back.
     */
    public static PersonalInfoFragment newInstance(String param1) {
        Bundle args = new Bundle();
        args.putString(UID_ARG, param1);
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Retry reloads through the view model; the result arrives in the infoData observer set up in
     * initViewModel, not here.
     */
    @Override
    protected void onRetry() {
        infoViewModel.loadInfo();
    }

    @Override
    protected StatusView createStatusLayout() {
        // The status view lives in the inflated layout, so rootView must already exist when the
        // base class asks for it.
        return rootView.findViewById(R.id.view_status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_personalinfo;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView(View view) {
        // A missing uid becomes "" rather than null. That empty string is then passed to the view
        // model factory and to checkFollow unchanged.
        userId = getArguments().getString(UID_ARG, "");

        // Views are bound before the view models are created, so an observer that fires on
        // registration already finds its views.
        initEvent();

        initViewModel();
    }

    /**
     * Binds every view field and wires the clicks. The live entry and both car areas go to this
     * fragment's onClick; the other layouts get their own listeners.
     */
    private void initEvent() {
        roomTitleText = rootView.findViewById(R.id.tv_room_title);
        liveStateLayout = rootView.findViewById(R.id.rl_live_state);

        usernameText = rootView.findViewById(R.id.tv_username);
        hostLevelText = rootView.findViewById(R.id.tv_host_level);
        hostLevelIcon = rootView.findViewById(R.id.iv_host_level);

        liveLayout = rootView.findViewById(R.id.ll_islive);
        liveLayout.setOnClickListener(this);
        noLiveLayout = rootView.findViewById(R.id.ll_nolive);
        userIdText = rootView.findViewById(R.id.tv_userid);
        registerTimeText = rootView.findViewById(R.id.tv_register_time);
        emotionalText = rootView.findViewById(R.id.tv_emotional);
        locationText = rootView.findViewById(R.id.tv_loaction);
        workText = rootView.findViewById(R.id.tv_work);
        languageText = rootView.findViewById(R.id.tv_language);
        moodText = rootView.findViewById(R.id.tv_mood);

        rankTitleText = rootView.findViewById(R.id.tv_rank_title);
        giftTitleText = rootView.findViewById(R.id.tv_gift_title);

        fansRankLayout = rootView.findViewById(R.id.rl_fans_rank);


        getGiftLayout = rootView.findViewById(R.id.rl_get_gift);
        followLiveLayout = rootView.findViewById(R.id.rl_follow_live);
        unfollowHostText = rootView.findViewById(R.id.tv_unfollow_host);
        followTitleText = rootView.findViewById(R.id.tv_follow_title);

        noGiftLayout = rootView.findViewById(R.id.rl_nogift);


        carTitleText = rootView.findViewById(R.id.tv_car_title);
        noCarLayout = rootView.findViewById(R.id.rl_no_car);
        carParentLayout = rootView.findViewById(R.id.rl_car_parent);
        car1Layout = rootView.findViewById(R.id.rl_car1);
        car2Layout = rootView.findViewById(R.id.rl_car2);
        car3Layout = rootView.findViewById(R.id.rl_car3);

        car1Image = rootView.findViewById(R.id.iv_car1);
        car2Image = rootView.findViewById(R.id.iv_car2);
        car3Image = rootView.findViewById(R.id.iv_car3);

        liveLayout1 = rootView.findViewById(R.id.rl_live_1);
        liveLayout2 = rootView.findViewById(R.id.rl_live_2);
        liveLayout3 = rootView.findViewById(R.id.rl_live_3);

        livingLayout1 = rootView.findViewById(R.id.rl_living1);
        livingLayout2 = rootView.findViewById(R.id.rl_living2);
        livingLayout3 = rootView.findViewById(R.id.rl_living3);

        top1Layout = rootView.findViewById(R.id.rl_top1);
        top2Layout = rootView.findViewById(R.id.rl_top2);
        top3Layout = rootView.findViewById(R.id.rl_top3);

        fansImage1 = rootView.findViewById(R.id.iv_fans_1);
        fansImage2 = rootView.findViewById(R.id.iv_fans_2);
        fansImage3 = rootView.findViewById(R.id.iv_fans_3);
        giftImage1 = rootView.findViewById(R.id.iv_gift_1);
        giftImage2 = rootView.findViewById(R.id.iv_gift_2);
        giftImage3 = rootView.findViewById(R.id.iv_gift_3);
        liveImage1 = rootView.findViewById(R.id.iv_live_1);
        liveImage2 = rootView.findViewById(R.id.iv_live_2);
        liveImage3 = rootView.findViewById(R.id.iv_live_3);

        giftLayout1 = rootView.findViewById(R.id.rl_gift_1);
        giftLayout2 = rootView.findViewById(R.id.rl_gift_2);
        giftLayout3 = rootView.findViewById(R.id.rl_gift_3);

        noCarLayout.setOnClickListener(this);
        carParentLayout.setOnClickListener(this);
        fansRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        getGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Viewing your own profile opens your bill instead of sending a gift to yourself.
                // For others, the last bound avatar, nick and gender are passed along with the
                // uid.
                if (isSelf){
                    AppRouter.openMyBill();
                }else {
                    AppRouter.openSendGift(userId,avatarUrl,profileData.uinfo.nick,profileData.uinfo.gender);
                }
            }
        });

        noGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same split as the ask-gift layout, for the placeholder shown when another user
                // has received no gifts.
                if (isSelf){
                    AppRouter.openMyBill();
                }else {
                    AppRouter.openSendGift(userId,avatarUrl,profileData.uinfo.nick,profileData.uinfo.gender);
                }
            }
        });
        followLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the followed-hosts strip opens the notify tip screen for the viewed uid.
                AppRouter.openNotifyTip(userId);
            }
        });
        statusLayout.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view's click reloads exactly as onRetry does.
                infoViewModel.loadInfo();
            }
        });
    }

    // 更新PersonalCenterActivity
    private void updateActivity(PersonalCenterInfo profile) {
        // Assumes the host is PersonalCenterActivity. It returns early when the fragment is
        // detached or the activity is finishing, so a late result is dropped.
        PersonalCenterActivity activity = (PersonalCenterActivity) getActivity();
        if (activity == null || activity.isFinishing()){
            return;
        }
        activity.bindPersonalInfo(profile);
    }

    private void initViewModel() {
        // The view model is scoped to this fragment and keyed by userId, so a configuration change
        // reuses it and its last infoData.
        infoViewModel = createInfoViewModel(this,userId);
        infoViewModel.infoData.observe(this, new Observer<PersonalCenterInfo>() {
            @Override
            public void onChanged(@Nullable PersonalCenterInfo data) {
                handleProfile(data);
            }

            private void handleProfile(@Nullable PersonalCenterInfo data) {
                // Success needs all three: a non-null response, errCode 0 and a non-null data
                // block. Anything else, including a null emitted value, shows the no_net message.
                if (data!=null && data.errCode==0 && data.data!=null){
                    statusLayout.showContent();
                    bindProfile(data);
                    //通知更新PersonalCenterActivity
                    updateActivity(data);
                }else{
                    statusLayout.showError(getResources().getString(R.string.no_net));
                }
            }
        });

        // Follow status uses a separate view model with no factory; its result goes straight to
        // the activity's follow button and never to this fragment's views.
        followViewModel = createFollowViewModel(this);
        followViewModel.followData.observe(this, new Observer<CheckFollowResponse>() {
            @Override
            public void onChanged(@Nullable CheckFollowResponse data) {
                handleFollow(data);
            }

            private void handleFollow(@Nullable CheckFollowResponse data) {
                // The same detach guard as updateActivity, since the result is delivered through
                // the activity.
                PersonalCenterActivity activity = (PersonalCenterActivity) getActivity();
                if (activity == null || activity.isFinishing()){
                    return;
                }

                boolean isFollow =false;
                HashMap<String, Boolean> map = data.data;
                // An empty map or a nonzero errCode leaves isFollow unused and the activity's
                // follow state unchanged.
                if (map.size() != 0) {
                    if (data.errCode==0){
                        // 只取第一条关注结果
                        for (Map.Entry<String, Boolean> entry:map.entrySet()) {
                            final String userId = entry.getKey();
                            // The map value is unboxed into isFollow; the key is read but not used
                            // afterwards.
                            isFollow = entry.getValue();
                            activity.setFollowState(isFollow,"");
                            break;
                        }
                    }
                }
            }
        });
        // The follow check is issued once during setup. Later profile reloads, including those
        // from the update event, do not repeat it.
        followViewModel.checkFollow(userId);
    }


    /**
     * 显示本界面
     */
    private void bindProfile(PersonalCenterInfo uinfo) {
        // Cached for the click handlers, which run after binding and need the nick, gender and
        // room info.
        this.profileData = uinfo.data;
        this.avatarUrl = profileData.uinfo.avatar;

        isSelf = false;
        // Compares the profile's uid with the current session user's uid; the value from
        // getUserInfoLive is cast to UserInfo.
        if (profileData.uinfo.uid.equals(((UserInfo)UserSessionManager.getInstance().getUserInfoLive().getValue()).uid)){
            isSelf = true;
        }else{
            isSelf = false;
        }


        userIdText.setText(profileData.uinfo.uid);
        // regtime is parsed as a numeric string of type long and formatted by DateUtil with the
        // pattern yyyy-MM-dd. A non-numeric value makes Long.valueOf throw.
        registerTimeText.setText(String.format(getResources().getString(R.string.page_register_time), DateUtil.formatDate(Long.valueOf(profileData.uinfo.regtime), "yyyy-MM-dd")));
        int feeling = profileData.uinfo.marry;
        String[] feelingArr = getResources().getStringArray(R.array.feeling);
        // marry is used directly as an index into R.array.feeling. For example, 0 shows the first
        // entry, so the value must stay within the array's length.
        emotionalText.setText(String.format(getResources().getString(R.string.page_feeling), feelingArr[feeling]));
        // The country name is looked up from the code; an empty lookup result shows the no_local
        // text instead.
        locationText.setText(String.format(getResources().getString(R.string.page_location),
                        TextUtils.isEmpty(NameLookup.getCountryName(getContext(),profileData.uinfo.country)) ?
                                getResources().getString(R.string.no_local) :
                                NameLookup.getCountryName(getContext(),profileData.uinfo.country)));

        // Work and language rows are hidden when their field is empty, and their text is only set
        // when there is a value to show.
        boolean hideJob = TextUtils.isEmpty(profileData.uinfo.work);
        boolean hideLanguage = TextUtils.isEmpty(profileData.uinfo.language);
        if (!hideJob){
            workText.setText(String.format(getResources().getString(R.string.page_work), profileData.uinfo.work));
        }

        workText.setVisibility(hideJob ? View.GONE : View.VISIBLE);
        if (!hideLanguage){

            // The stored language value is turned into a display name by NameLookup before
            // formatting.
            languageText.setText(String.format(getResources().getString(R.string.page_language),
                    NameLookup.getLanguageName(getContext(), profileData.uinfo.language)));
        }

        languageText.setVisibility(hideLanguage ? View.GONE : View.VISIBLE);

        // Emptiness is tested on the emoji-converted signature, but the raw sign text is what gets
        // shown. An empty result falls back to the default signature string.
        moodText.setText(String.format(getResources().getString(R.string.page_wood), TextUtils.isEmpty(EmojiDataProvider.toEmojiSpannable(getContext(), profileData.uinfo.sign)) ?
                        getString(R.string.default_personal_sign) : profileData.uinfo.sign));

        //主播信息
        if (profileData.uinfo.roomtype == 0) {
            // roomtype 0 hides the live-state block and the room title. Any other value fills the
            // host name, level text and level badge, and picks the live or not-live entry.
            liveStateLayout.setVisibility(View.GONE);
            roomTitleText.setVisibility(View.GONE);
        } else {
            usernameText.setText(getResources().getString(R.string.page_live_room_name, DisplayUtils.formatName(profileData.uinfo.nick)));
            hostLevelText.setText(String.format(getResources().getString(R.string.page_live_level), String.valueOf(profileData.uinfo.roomlevel)));
            hostLevelIcon.setImageResource(BadgeRes.getSLevelRes(profileData.uinfo.roomlevel));
            // Exactly one of liveLayout and noLiveLayout is visible, both decided by
            // roominfo.isLive().
            liveLayout.setVisibility(profileData.roominfo.isLive() ? View.VISIBLE : View.GONE);//是否正在直播
            noLiveLayout.setVisibility(profileData.roominfo.isLive() ? View.GONE : View.VISIBLE);
        }

        //设置车辆
        List<PersonalCenterInfo.DataBean.CarBean> carList = profileData.carList;
        // Shows at most three car slots, loading the first cars in order and hiding the unused
        // slots. For example, two cars load car1Image and car2Image and hide car3Layout; five cars
        // show only the first three.
        if (carList!=null && carList.size()>0){
            noCarLayout.setVisibility(View.GONE);
            carParentLayout.setVisibility(View.VISIBLE);

            if (carList.size() == 1){
                // The image URL comes from the car id through the session initializer, requested
                // at the dp_77 dimension for both width and height.
                ImageLoader.getInstance().loadImage(car1Image,R.dimen.dp_77,R.dimen.dp_77, UserSessionManager.getInstance().getSessionInitializer().getImageUrl(carList.get(0).cid));
                car2Layout.setVisibility(View.GONE);
                car3Layout.setVisibility(View.GONE);
            }else if (carList.size() == 2){
                ImageLoader.getInstance().loadImage(car1Image,R.dimen.dp_77,R.dimen.dp_77,UserSessionManager.getInstance().getSessionInitializer().getImageUrl(carList.get(0).cid));
                ImageLoader.getInstance().loadImage(car2Image,R.dimen.dp_77,R.dimen.dp_77,UserSessionManager.getInstance().getSessionInitializer().getImageUrl(carList.get(1).cid));
                car3Layout.setVisibility(View.GONE);
            }else if (carList.size() >= 3){
                ImageLoader.getInstance().loadImage(car1Image,R.dimen.dp_77,R.dimen.dp_77,UserSessionManager.getInstance().getSessionInitializer().getImageUrl(carList.get(0).cid));
                ImageLoader.getInstance().loadImage(car2Image,R.dimen.dp_77,R.dimen.dp_77,UserSessionManager.getInstance().getSessionInitializer().getImageUrl(carList.get(1).cid));
                ImageLoader.getInstance().loadImage(car3Image,R.dimen.dp_77,R.dimen.dp_77,UserSessionManager.getInstance().getSessionInitializer().getImageUrl(carList.get(2).cid));
            }

        }else{
            // With no cars, both the empty-car layout and the car row are hidden.
            noCarLayout.setVisibility(View.GONE);
            carParentLayout.setVisibility(View.GONE);
        }


        //设置礼物
        List<PersonalCenterInfo.DataBean.GiftlistBean> giftlist = profileData.giftlist;
        // Gift slots follow the same one-to-three pattern as cars: gift ids are resolved to image
        // URLs, and the slots past the list's size are hidden.
        if (giftlist!=null && giftlist.size()>0){

            if (giftlist.size() == 1){
                ImageLoader.getInstance().loadImage(giftImage1,R.dimen.dp_77,R.dimen.dp_77,UserSessionManager.getInstance().getSessionInitializer().getImageUrl(giftlist.get(0).giftId));
                giftLayout2.setVisibility(View.GONE);
                giftLayout3.setVisibility(View.GONE);
            }else if (giftlist.size() == 2){
                ImageLoader.getInstance().loadImage(giftImage1,R.dimen.dp_77,R.dimen.dp_77,UserSessionManager.getInstance().getSessionInitializer().getImageUrl(giftlist.get(0).giftId));
                ImageLoader.getInstance().loadImage(giftImage2,R.dimen.dp_77,R.dimen.dp_77,UserSessionManager.getInstance().getSessionInitializer().getImageUrl(giftlist.get(1).giftId));
                giftLayout3.setVisibility(View.GONE);
            }else if (giftlist.size() >= 3){
                ImageLoader.getInstance().loadImage(giftImage1,R.dimen.dp_77,R.dimen.dp_77,UserSessionManager.getInstance().getSessionInitializer().getImageUrl(giftlist.get(0).giftId));
                ImageLoader.getInstance().loadImage(giftImage2,R.dimen.dp_77,R.dimen.dp_77,UserSessionManager.getInstance().getSessionInitializer().getImageUrl(giftlist.get(1).giftId));
                ImageLoader.getInstance().loadImage(giftImage3,R.dimen.dp_77,R.dimen.dp_77,UserSessionManager.getInstance().getSessionInitializer().getImageUrl(giftlist.get(2).giftId));
            }
        }else{
            // With no gifts, your own page hides the gift title, ask-gift entry and placeholder.
            // Another user's page shows the title and the clickable no-gift placeholder.
            if (isSelf){
                getGiftLayout.setVisibility(View.GONE);
                giftTitleText.setVisibility(View.GONE);
                noGiftLayout.setVisibility(View.GONE);
            }else{
                giftTitleText.setVisibility(View.VISIBLE);
                getGiftLayout.setVisibility(View.GONE);
                noGiftLayout.setVisibility(View.VISIBLE);
            }

        }

        //设置关注主播
        List<PersonalCenterInfo.DataBean.FollowlistBean> followlist = profileData.followlist;
        // A non-empty follow list replaces the "not following anyone" text with the avatar strip.
        // Each avatar loads with a gender-based default image as its placeholder.
        if (followlist!=null && followlist.size()>0){

            unfollowHostText.setVisibility(View.GONE);
            followLiveLayout.setVisibility(View.VISIBLE);

            // Every filled slot stays visible, and its living badge shows only when that host's
            // uinfo.isLive() is true. For example, two hosts with only the second live show badge
            // 2, hide badge 1 and hide slot 3.
            if (followlist.size() == 1){
                ImageLoader.getInstance().loadImageWithPlaceholder(liveImage1, UserResUtils.getAvatarDefaultRes(followlist.get(0).uinfo.gender),R.dimen.dp_77,R.dimen.dp_77,followlist.get(0).uinfo.avatar);
                if (followlist.get(0).uinfo.isLive()){
                    livingLayout1.setVisibility(View.VISIBLE);
                    liveLayout1.setVisibility(View.VISIBLE);
                }else{
                    livingLayout1.setVisibility(View.GONE);
                    liveLayout1.setVisibility(View.VISIBLE);
                }
                liveLayout2.setVisibility(View.GONE);
                liveLayout3.setVisibility(View.GONE);
            }else if (followlist.size() == 2){
                ImageLoader.getInstance().loadImageWithPlaceholder(liveImage1, UserResUtils.getAvatarDefaultRes(followlist.get(0).uinfo.gender),R.dimen.dp_77,R.dimen.dp_77,followlist.get(0).uinfo.avatar);
                ImageLoader.getInstance().loadImageWithPlaceholder(liveImage2, UserResUtils.getAvatarDefaultRes(followlist.get(1).uinfo.gender),R.dimen.dp_77,R.dimen.dp_77,followlist.get(1).uinfo.avatar);

                if (followlist.get(0).uinfo.isLive()){
                    livingLayout1.setVisibility(View.VISIBLE);
                    liveLayout1.setVisibility(View.VISIBLE);
                }else{
                    livingLayout1.setVisibility(View.GONE);
                    liveLayout1.setVisibility(View.VISIBLE);
                }
                if (followlist.get(1).uinfo.isLive()){
                    livingLayout2.setVisibility(View.VISIBLE);
                    liveLayout2.setVisibility(View.VISIBLE);
                }else{
                    livingLayout2.setVisibility(View.GONE);
                    liveLayout2.setVisibility(View.VISIBLE);
                }
                liveLayout3.setVisibility(View.GONE);
            }else if (followlist.size() >= 3){
                ImageLoader.getInstance().loadImageWithPlaceholder(liveImage1, UserResUtils.getAvatarDefaultRes(followlist.get(0).uinfo.gender),R.dimen.dp_77,R.dimen.dp_77,followlist.get(0).uinfo.avatar);
                ImageLoader.getInstance().loadImageWithPlaceholder(liveImage2, UserResUtils.getAvatarDefaultRes(followlist.get(1).uinfo.gender),R.dimen.dp_77,R.dimen.dp_77,followlist.get(1).uinfo.avatar);
                ImageLoader.getInstance().loadImageWithPlaceholder(liveImage3, UserResUtils.getAvatarDefaultRes(followlist.get(2).uinfo.gender),R.dimen.dp_77,R.dimen.dp_77,followlist.get(2).uinfo.avatar);
                if (followlist.get(0).uinfo.isLive()){
                    livingLayout1.setVisibility(View.VISIBLE);
                    liveLayout1.setVisibility(View.VISIBLE);
                }else{
                    livingLayout1.setVisibility(View.GONE);
                    liveLayout1.setVisibility(View.VISIBLE);
                }
                if (followlist.get(1).uinfo.isLive()){
                    livingLayout2.setVisibility(View.VISIBLE);
                    liveLayout2.setVisibility(View.VISIBLE);
                }else{
                    livingLayout2.setVisibility(View.GONE);
                    liveLayout2.setVisibility(View.VISIBLE);
                }
                if (followlist.get(2).uinfo.isLive()){
                    livingLayout3.setVisibility(View.VISIBLE);
                    liveLayout3.setVisibility(View.VISIBLE);
                }else{
                    livingLayout3.setVisibility(View.GONE);
                    liveLayout3.setVisibility(View.VISIBLE);
                }
            }
        }else{
            // With no followed hosts, the strip is hidden and the unfollow_any_host message is
            // shown in its place.
            unfollowHostText.setVisibility(View.VISIBLE);
            followLiveLayout.setVisibility(View.GONE);
            unfollowHostText.setText(R.string.unfollow_any_host);
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers the first profile load; the result reaches the infoData observer registered in
        // initView.
        infoViewModel.loadInfo();

        // Each event on the "update_userinfo" channel reloads the whole profile. The observer is
        // tied to this fragment's lifecycle, so events stop when it is destroyed.
        LiveEventBus.getInstance().channel("update_userinfo", UpdateUserInfoEvent.class).observe(this, new Observer<UpdateUserInfoEvent>() {
            @Override
            public void onChanged(@Nullable UpdateUserInfoEvent data) {
                handleUpdate(data);
            }

            private void handleUpdate(@Nullable UpdateUserInfoEvent data) {
                infoViewModel.loadInfo();
            }
        });
    }


    /**
     * 个人资料使用
     */
    public static PersonalCenterInfoViewModel createInfoViewModel(@NonNull Fragment owner, String userId) {
        // The factory receives the application and the uid. ViewModelProviders returns the
        // instance already stored for this owner if one exists, so the uid only matters on first
        // creation.
        PersonalInfoModelFactory factory = new PersonalInfoModelFactory(owner.getActivity().getApplication(), userId);
        return ViewModelProviders.of(owner, factory).get(PersonalCenterInfoViewModel.class);
    }

    public static CheckFollowViewModel createFollowViewModel(@NonNull Fragment owner){
        // Uses the default factory, so CheckFollowViewModel must be constructible without
        // arguments.
        return ViewModelProviders.of(owner).get(CheckFollowViewModel.class);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every click handled here is dropped when ClickUtils.isClickAllowed() returns false.
        if (!ClickUtils.isClickAllowed()) return;

        if (id == R.id.ll_islive){
            // Opens the live room only when room info exists and reports live; otherwise the tap
            // does nothing. The "4" is passed through as given.
            if (profileData!=null && profileData.roominfo!=null){
                if (profileData.roominfo.isLive()){
                    AppRouter.openLiveRoom(profileData.uinfo.uid,"","4");
                }
            }

        } else if (id == R.id.rl_no_car || id == R.id.rl_car_parent){
            // Your own page opens the page at urlM as is; another user's page appends their uid as
            // the caruid query value. For example, uid 123 opens urlM + "?caruid=123".
            String url = UrlConstants.urlM;
            if (isSelf){
                AppRouter.openWebView(url,true);
            }else{
                AppRouter.openWebView(url+"?caruid="+userId,true);
            }
        }
    }
}
