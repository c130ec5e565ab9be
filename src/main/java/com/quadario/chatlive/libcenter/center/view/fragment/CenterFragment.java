/*
 * Runs the personal center screen: it shows the signed-in user's avatar, nick, ID and visitor,
 * follow and fans counts, routes each tapped entry to another screen, and walks the user through
 * changing their avatar. Profile data arrives through the activity-scoped CenterViewModel's
 * personalCenter LiveData, which is loaded on start, on pull-to-refresh and after a successful
 * payment event; each result also caches level and VIP values that later taps pass on to the grade
 * and VIP screens. The avatar change is a chain of steps: choice dialog, permission request, album
 * or camera, square crop, upload, then a profile edit. The fields pendingPickSource and
 * cameraImagePath carry state between openPicker and onActivityResult, and cameraImagePath is kept
 * in the saved instance state so the chain survives this screen being rebuilt.
 */
package com.quadario.chatlive.libcenter.center.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.follow.ProfileEditManager;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.biz2.model.personalcenter.PersonalCenterModel;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.blacklist.BlacklistActivity;
import com.quadario.chatlive.libcenter.center.CenterTipsPopWindow;
import com.quadario.chatlive.libcenter.center.viewmodel.CenterViewModel;
import com.quadario.chatlive.libcenter.helpfeedback.view.FeedbackActivity;
import com.quadario.chatlive.libcenter.helpfeedback.view.HelpAndFeedbackActivity;
import com.quadario.chatlive.libcenter.mybill.view.activity.MyBillActivity;
import com.quadario.chatlive.libcenter.mylive.view.activity.MyLiveActivity;
import com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeActivity;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.activity.VisitorFollowFansActivity;
import com.quadario.chatlive.libcenter.watchhistory.view.WatchHistoryActivity;
import com.quadario.chatlive.libcenter.widget.UserDefineScrollView;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.Analytics;
import com.quadario.liboss.OssUploadListener;
import com.quadario.liboss.OssUploader2;
import com.quadario.libuikit.BaseFragment;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * Registers the fragment under this router path, so other modules can create it by path without
 * referencing the class.
 */
@Route(path = "/both_live_center/center_fragment")
public class CenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in initData from the session's language value and used only to pick the activity banner
     * image.
     */
    private String languageCode;

    /**
     * Request code for the permission round trip; when a result with this code comes back,
     * onActivityResult calls openPicker again with pendingPickSource.
     */
    private static final int REQUEST_CODE_MATISSE = 16061;

    /**
     * Request code for the album result; onActivityResult crops the first picked path when it
     * returns with RESULT_OK.
     */
    private static final int REQUEST_CODE_ALBUM = 272;

    /**
     * Request code for the camera result; on RESULT_OK the photo at cameraImagePath is cropped.
     */
    private static final int REQUEST_CODE_CAMERA = 4353;

    private static final int REQUEST_CODE_PICK = 100;

    /**
     * Holds 10000 for album or 10001 for camera, the values the avatar dialog passes to
     * openPicker, so the pick can be resumed after the permission result.
     */
    private int pendingPickSource;

    /**
     * The file path the camera writes its photo to, as returned by openCamera; it is written in
     * openPicker and read when the camera result returns.
     */
    private String cameraImagePath;

    private SmartRefreshLayout refreshLayout;

    private SimpleDraweeView avatarView;

    private TextView usernameView;

    private TextView userIdView;

    private RelativeLayout editLayout;

    private TextView visitorCountView;

    private LinearLayout visitorLayout;

    private TextView followCountView;

    private TextView fansCountView;

    private LinearLayout followLayout;

    private LinearLayout fansLayout;

    private LinearLayout accountLayout;

    private LinearLayout vipLayout;

    private RelativeLayout nearLiveLayout;

    private RelativeLayout myLiveLayout;

    private RelativeLayout myBillLayout;

    private RelativeLayout myGradeLayout;

    private RelativeLayout blacklistLayout;

    private RelativeLayout helpLayout;

    private UserDefineScrollView scrollView;

    private TextView topUsernameView;

    private ImageView settingsButton;

    private ImageView activityImage;

    private RelativeLayout toolbarLayout;

    /**
     * These level, experience and VIP values start as "0", so tapping grade or VIP before the
     * first successful load passes zeros on to those screens.
     */
    private String userExpCurrent = "0";

    private String userLevel = "0";

    private String userExpMin = "0";

    private String hostLevel = "0";

    private String hostExpCurrent = "0";

    private String hostExpMin = "0";

    private String userExpMax = "0";

    private String hostExpMax = "0";

    private String vipEndTime = "0";

    private String svipEndTime = "0";

    /**
     * True only when the server's vip field equals "1"; isSvip follows the same rule with the svip
     * field.
     */
    private boolean isVip = false;

    private boolean isSvip = false;

    private String viewCount = "0";

    /**
     * Shared with other fragments of the same activity, since obtainViewModel scopes it to the
     * activity.
     */
    private CenterViewModel centerViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_center;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView and initData both read centerViewModel, so it has to be set before they run.
        centerViewModel = obtainViewModel(getActivity());
        observeVipBalance();
        if (savedInstanceState != null) {
            // The camera app may outlive this screen; the photo's path comes back with its state.
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path, which onCreateView reads back when the fragment is
        // rebuilt.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes avatar and nick from the session cache on every resume, so edits made on other
        // screens show without waiting for a network reload.
        updateUserInfo();
    }

    /**
     * 更新用户头像及昵称信息
     */
    private void updateUserInfo() {
        // Reads the session's cached user value directly; no request is made here.
        UserInfo user = UserSessionManager.getInstance().getUserInfoLive().getValue();
        avatarView.setImageURI(user.avatar);
        topUsernameView.setText(user.nick);
        usernameView.setText(user.nick);
    }


    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.sf_center);
        avatarView = view.findViewById(R.id.img_center_icon);
        // Placeholder and failure image are the same gender-based default avatar, and the image is
        // rounded into a circle with a white border of width 4.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).
                setPlaceholderImage(GenderUtils.getDefaultAvatar(UserSessionManager.getInstance().getUserInfoLive().getValue().gender)).
                setFailureImage(GenderUtils.getDefaultAvatar(UserSessionManager.getInstance().getUserInfoLive().getValue().gender)).
                setRoundingParams(RoundingParams.asCircle().setBorder(getActivity().getResources().getColor(R.color.white), 4)).build();
        avatarView.setHierarchy(hierarchy);
        avatarView.setOnClickListener(this);

        usernameView = view.findViewById(R.id.tv_center_username);
        userIdView = view.findViewById(R.id.tv_center_userid);
        editLayout = view.findViewById(R.id.ll_center_edit);
        editLayout.setOnClickListener(this);
        visitorCountView = view.findViewById(R.id.tv_center_visitor);
        visitorLayout = view.findViewById(R.id.ll_center_visitor);
        visitorLayout.setOnClickListener(this);
        followCountView = view.findViewById(R.id.tv_center_follow);
        followLayout = view.findViewById(R.id.ll_center_follow);
        followLayout.setOnClickListener(this);
        fansCountView = view.findViewById(R.id.tv_center_fans);
        fansLayout = view.findViewById(R.id.ll_center_fans);
        fansLayout.setOnClickListener(this);
        view.findViewById(R.id.ll_car_market).setOnClickListener(this);
        view.findViewById(R.id.ll_guard).setOnClickListener(this);
        nearLiveLayout = view.findViewById(R.id.ll_near_live);
        nearLiveLayout.setOnClickListener(this);
        accountLayout = view.findViewById(R.id.ll_my_account);
        accountLayout.setOnClickListener(this);
        myLiveLayout = view.findViewById(R.id.ll_my_live);
        myLiveLayout.setOnClickListener(this);
        myBillLayout = view.findViewById(R.id.ll_my_bill);
        myBillLayout.setOnClickListener(this);
        myGradeLayout = view.findViewById(R.id.ll_my_grade);
        myGradeLayout.setOnClickListener(this);
        vipLayout = view.findViewById(R.id.ll_my_vip);
        vipLayout.setOnClickListener(this);
        blacklistLayout = view.findViewById(R.id.ll_my_black);
        blacklistLayout.setOnClickListener(this);
        helpLayout = view.findViewById(R.id.ll_my_help);
        helpLayout.setOnClickListener(this);
        activityImage = view.findViewById(R.id.iv_activity);
        activityImage.setOnClickListener(this);

        scrollView = view.findViewById(R.id.center_scrollview);
        topUsernameView = view.findViewById(R.id.tv_center_top_username);
        settingsButton = view.findViewById(R.id.img_center_set);
        settingsButton.setOnClickListener(this);
        toolbarLayout = view.findViewById(R.id.center_toolbar);
        view.findViewById(R.id.ll_my_income).setOnClickListener(this);

        // Each emission of personalCenter, whether from the first load, a refresh or a payment
        // event, lands in handleResult.
        centerViewModel.personalCenter.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object obj) {
                handleResult((PersonalCenterModel) obj);
            }

            public void handleResult(@Nullable PersonalCenterModel result) {
                // The refresh spinner is stopped first, so it stops on success and on every error
                // branch alike.
                refreshLayout.finishRefresh();
                // errCode 0 means success and fills the screen; -1 shows the no-network toast; any
                // other code shows the server's errMsg.
                if (null != result && result.errCode == 0) {
                    PersonalCenterModel.DataBean bean = result.getData();
                    // 更新个人信息
                    avatarView.setImageURI(bean.getUinfo().avatar);
                    // The ID row is built as "ID:" followed by the uid, e.g. uid 1234 shows
                    // "ID:1234".
                    userIdView.setText("ID:" + bean.getUinfo().uid);
                    topUsernameView.setText(bean.getUinfo().nick);
                    usernameView.setText(bean.getUinfo().nick);
                    //更新用户数值信息
                    visitorCountView.setText(String.valueOf(bean.getNumber().getView()));
                    followCountView.setText(String.valueOf(bean.getNumber().getFollow()));
                    fansCountView.setText(String.valueOf(bean.getNumber().getFans()));
                    // 等级相关
                    viewCount = bean.getNumber().getView() + "";
                    userExpCurrent = bean.getNumber().getUserexp().getCurrent();
                    userLevel = bean.getNumber().getUserexp().getLevel() + "";
                    userExpMin = bean.getNumber().getUserexp().getMin() + "";
                    userExpMax = bean.getNumber().getUserexp().getMax() + "";
                    hostExpCurrent = bean.getNumber().getHostexp().getCurrent() + "";
                    hostLevel = bean.getNumber().getHostexp().getLevel() + "";
                    hostExpMin = bean.getNumber().getHostexp().getMin() + "";
                    hostExpMax = bean.getNumber().getHostexp().getMax() + "";
                    // VIP and SVIP end times are kept as received and only passed on as extras to
                    // the VIP screen.
                    vipEndTime = bean.getDetail().getVip_end();
                    svipEndTime = bean.getDetail().getSvip_end();
                    isVip = bean.getUinfo().vip.equals("1") ? true : false;
                    isSvip = bean.getUinfo().svip.equals("1") ? true : false;
                    //存储用户是否隐身
                    UserInfo mUserInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
                    mUserInfo.ishide = bean.getUinfo().ishide;
                    UserSessionManager.getInstance().setUserInfo(mUserInfo);
                } else if (null != result && result.errCode == -1) {
                    ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.toast_no_net));
                } else {
                    ToastUtils.show(getActivity(), result.errMsg);
                }
            }
        });

        scrollView.setOnScrollListener(new UserDefineScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Fade progress is scroll distance over toolbar height; for example scrollY 37
                // with a 120 pixel toolbar gives 0.30833, which is rounded to 0.31 for the top
                // nick's alpha.
                float fraction = (float) scrollY / toolbarLayout.getHeight();
                // BigDecimal is built from the float only to round the fraction to two places
                // before it becomes an alpha.
                BigDecimal b = new BigDecimal(fraction);
                double typeAlpha = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); // 设置取两位小数，四舍五入的方式
                topUsernameView.setAlpha((float) typeAlpha);
            }
        });

        //显示引导语
        if (!AppPreferences.getInstance().getBoolean(StorageKey.CENTER_TIPS)) {
            // The tip anchors under the edit entry, and confirming it opens the edit profile
            // screen.
            new CenterTipsPopWindow(getActivity(), 1, new CenterTipsPopWindow.OnTipsConfirmListener() {
                @Override
                public void onConfirm() {
                    AppRouter.openEditProfile();
                }
            }).showAsDropDown(editLayout);
            // The flag is stored right after showing, not on confirm, so the tip appears once even
            // if it is dismissed without confirming.
            AppPreferences.getInstance().putBoolean(StorageKey.CENTER_TIPS, true);
        }

    }

    @Override
    protected void initData() {
        super.initData();

        // Requests the number, balance and detail parts; the refresh listener and the payment
        // event use the same field list.
        centerViewModel.loadPersonalCenter("number,balance,detail");
        // Pull-to-refresh only starts a reload; the spinner is stopped by the personalCenter
        // observer once a result arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                centerViewModel.loadPersonalCenter("number,balance,detail");
            }
        });

        // 按语言切换活动图片
        languageCode = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        // Only "zh", "ru", "zhtw" and "vi" have their own banner; any other code, including a
        // missing one, gets the English image.
        if ("zh".equals(languageCode)) {
            activityImage.setImageResource(R.drawable.center_activity_zh);
        } else if ("ru".equals(languageCode)) {
            activityImage.setImageResource(R.drawable.center_activity_ru);
        } else if ("zhtw".equals(languageCode)) {
            activityImage.setImageResource(R.drawable.center_activity_tw);
        } else if ("vi".equals(languageCode)) {
            activityImage.setImageResource(R.drawable.center_activity_vi);
        } else {
            activityImage.setImageResource(R.drawable.center_activity_en);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; an id not matched here does nothing.
        int id = v.getId();
        if (id == R.id.img_center_set) {   //设置
            AppRouter.openSetting();
        } else if (id == R.id.img_center_icon) {  //更换头像
            showAvatarPicker();
        } else if (id == R.id.ll_center_edit) {   //编辑资料
            // Opens the user's own page with their uid, and only when the session reports a login.
            if (UserSessionManager.getInstance().isLoggedIn()) {
                AppRouter.openPersonalCenter(UserSessionManager.getInstance().getUserInfoLive().getValue().uid);
            }
        } else if (id == R.id.ll_center_visitor) {    //我的访客
            // Visitor, follow and fans lists share one activity, told apart by the "type" extra:
            // "visitor", "follow" or "fans".
            Intent myVisitorIntent = new Intent(getActivity(), VisitorFollowFansActivity.class);
            myVisitorIntent.putExtra("type", "visitor");
            startActivity(myVisitorIntent);
        } else if (id == R.id.ll_center_follow) { //我的关注
            Intent myFllowIntent = new Intent(getActivity(), VisitorFollowFansActivity.class);
            myFllowIntent.putExtra("type", "follow");
            startActivity(myFllowIntent);
        } else if (id == R.id.ll_center_fans) {   //我的粉丝
            Intent myFansIntent = new Intent(getActivity(), VisitorFollowFansActivity.class);
            myFansIntent.putExtra("type", "fans");
            startActivity(myFansIntent);
        } else if (id == R.id.ll_car_market) {    //座驾商场
            AppRouter.openWebView(UrlConstants.URL_CAR_MARKET, true);
        } else if (id == R.id.ll_near_live) { //看过直播
            startActivity(new Intent(getActivity(), WatchHistoryActivity.class));
        } else if (id == R.id.ll_my_account) { //我的账户
            // The analytics source is set before the event is tracked, so the event is recorded
            // with source "4"; the VIP entry does the same with "9".
            Analytics.getInstance().setSource("4");
            Analytics.getInstance().trackEvent(getActivity(), "coinPaymentInterfaceClick", null);
            AppRouter.openMyAccount();
        } else if (id == R.id.ll_my_live) {   //我的直播
            startActivity(new Intent(getActivity(), MyLiveActivity.class));
        } else if (id == R.id.ll_my_bill) {   //我的账单
            startActivity(new Intent(getActivity(), MyBillActivity.class));
        } else if (id == R.id.ll_my_grade) {  //我的等级
            // Passes the level values cached by the last successful load, or the "0" defaults if
            // none has arrived yet.
            AppRouter.openGrade(userExpCurrent, hostExpCurrent, userLevel, userExpMin, hostLevel, hostExpMin, userExpMax, hostExpMax);
        } else if (id == R.id.ll_my_vip) {    //会员中心
            Analytics.getInstance().setSource("9");
            Analytics.getInstance().trackEvent(getActivity(), "vipMemberCardClick", null);
            // The VIP screen gets the cached expiry strings and the two flags as extras.
            Intent intent = new Intent(getActivity(), VipPrivilegeActivity.class);
            intent.putExtra("vipExpire", vipEndTime);
            intent.putExtra("svipExpire", svipEndTime);
            intent.putExtra("isVip", isVip);
            intent.putExtra("isSvip", isSvip);
            getActivity().startActivity(intent);
        } else if (id == R.id.ll_my_black) {  //黑名单
            Intent intent1 = new Intent(getActivity(), BlacklistActivity.class);
            getActivity().startActivity(intent1);
        } else if (id == R.id.ll_my_help) {   //帮助与反馈
            // AppUtils.isXiangqin decides between the plain feedback screen and the combined help
            // and feedback screen.
            if (AppUtils.isXiangqin()) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            } else {
                startActivity(new Intent(getActivity(), HelpAndFeedbackActivity.class));
            }
        } else if (id == R.id.ll_my_income) {  //我的收益
            AppRouter.openWebView(UrlConstants.URL_INCOME, true);
        } else if (id == R.id.iv_activity) {  //活动
            AppRouter.openTaskCenter(0);
        } else if (id == R.id.ll_guard) {     //守护
            AppRouter.openWebView(UrlConstants.URL_GUARD, true);
        }
    }

    /**
     * 获取Activity范围的ViewModel
     */
    public static CenterViewModel obtainViewModel(FragmentActivity activity) {
        // Scoped to the activity, so every caller with the same activity gets the same
        // CenterViewModel instance.
        ViewModelProvider factory = ViewModelProviders.of(activity);
        return factory.get(CenterViewModel.class);
    }


    private void showAvatarPicker() {
        // Builds a three-action dialog: album starts openPicker(10000), camera starts
        // openPicker(10001), and cancel just closes it.
        AlertDialogBuilder.ActionDialogBuilder builder = new AlertDialogBuilder.ActionDialogBuilder(getActivity());
        builder.setFirstAction(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPicker(10000);
                dialog.dismiss();
            }
        });
        builder.setSecondAction(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPicker(10001);
                dialog.dismiss();
            }
        });
        builder.setCancelAction(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialogBuilder tempDialog = builder.create();
        tempDialog.show();
    }


    private void openPicker(final int pickSource) {
        // Saved before asking for permission, so the permission result in onActivityResult can
        // replay the same choice.
        pendingPickSource = pickSource;
        // Asks for the needed permissions; only onGranted continues the pick, and a denial leaves
        // the flow stopped without a message.
        com.zhihu.matisse.PickHelper.requestPermissions(this, REQUEST_CODE_MATISSE, new com.zhihu.matisse.PickHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                if (10000 == pickSource) {
                    // Reads the avatar minimum width from the session config and passes it to the
                    // album picker for both of the last two size arguments.
                    int width = UserSessionManager.getInstance().getSessionInitializer().getConfig().picUploadMinWidthAvatar;
                    com.zhihu.matisse.PickHelper.openAlbum(CenterFragment.this, 1, REQUEST_CODE_ALBUM, width, width);
                } else if (10001 == pickSource) {
                    // openCamera returns the path the photo will be written to, which is kept
                    // until the camera result comes back.
                    cameraImagePath = com.zhihu.matisse.PickHelper.openCamera(CenterFragment.this, REQUEST_CODE_CAMERA);
                }
            }

            @Override
            public void onDenied() {

            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_MATISSE: {
                // Calling openPicker again re-checks permission and, if it is now granted, opens
                // the album or camera chosen earlier.
                openPicker(pendingPickSource);
                break;
            }
            case REQUEST_CODE_CAMERA: {
                // A cancelled or failed camera capture is ignored and no crop starts.
                if (resultCode == Activity.RESULT_OK) {
                    startCrop(cameraImagePath);
                }
                break;
            }
            case REQUEST_CODE_ALBUM: {
                if (resultCode == Activity.RESULT_OK) {
                    List<Uri> uris = Matisse.obtainResult(data);
                    List<String> paths = Matisse.obtainPathResult(data);
                    // Crops only when at least one URI came back and the path list matches it in
                    // size; the first path is used, and any other case does nothing.
                    if (uris != null && uris.size() > 0) {
                        if (paths != null && paths.size() == uris.size()) {
                            startCrop(paths.get(0));
                        }
                    }
                }
                break;
            }

            case UCrop.REQUEST_CROP: {
                if (resultCode == Activity.RESULT_OK) {
                    // The crop's output URI is turned into a local file path, which is what the
                    // uploader takes.
                    Uri resultUri = UCrop.getOutput(data);
                    File file = new File(resultUri.getPath());
                    final String croped = file.toString();

                    // Uploads the cropped file under the "avatar" key; on success the remote URL
                    // is sent to the profile edit as type 1.
                    OssUploader2.getInstance().upload(getActivity(), croped, "avatar", new OssUploadListener() {
                        @Override
                        public void onSuccess(String path, String remoteUrl, String extra) {
                            updateProfile(1, remoteUrl);
                        }

                        @Override
                        public void onFailure(String msg, String code) {
                            // An empty failure message falls back to the generic no-network
                            // string.
                            ToastUtils.show(getContext(), TextUtils.isEmpty(msg) ? getString(R.string.no_net) : msg);
                        }

                        @Override
                        public void onProgress(float progress, String tag) {

                        }
                    });

                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // Only an explicit crop error shows a toast; a cancelled crop falls through
                    // silently.
                    Toast.makeText(getActivity(), R.string.pl_libcenter_crop_error, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }


    private void startCrop(String source) {
        // The cropped output goes into the public DCIM folder, named by the current time in
        // milliseconds plus ".jpg", so each crop gets a new file.
        File pictureFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Uri destination = Uri.fromFile(new File(pictureFolder, "" + System.currentTimeMillis() + ".jpg"));
        // The crop is fixed to a 1:1 square and capped at 1000 by 1000 pixels, and its result
        // comes back under UCrop.REQUEST_CROP.
        startActivityForResult(UCrop.of(Uri.fromFile(new File(source)), destination)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1000, 1000)
                .getIntent(getActivity()), UCrop.REQUEST_CROP);
    }


    private void updateProfile(final int type, final String url) {
        // Type 1 is the value this screen uses for the avatar, and only that type updates the
        // avatar view when the edit succeeds.
        ProfileEditManager.getInstance().editProfile(null, type, url, new ResultListener<EditProfileModel>() {
            @Override
            public void onSuccess(String msg, EditProfileModel data) {
                if (type == 1) {
                    // The avatar view switches to the uploaded URL only after the server accepts
                    // the edit.
                    avatarView.setImageURI(url);
                }
            }

            @Override
            public void onError(String errCode, String errMsg, String toastMsg) {
                // An empty toast message falls back to the generic no-network string.
                ToastUtils.show(CenterFragment.this.getContext(), TextUtils.isEmpty(toastMsg) ? getString(R.string.no_net) : toastMsg);
            }
        });
    }

    private void observeVipBalance() {
        // Listens on the "update_vip_balance" bus channel, bound to the view's lifecycle so the
        // observer stops with the view.
        LiveEventBus.getInstance().with("update_vip_balance", PayEvent.class)
                .observe(getViewLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(@Nullable Object obj) {
                        handleEvent((PayEvent) obj);
                    }

                    public void handleEvent(@Nullable PayEvent result) {
                        // Only a successful payment triggers a reload of the profile data; other
                        // payment events are ignored.
                        if (result.payStatus) {
                            centerViewModel.loadPersonalCenter("number,balance,detail");
                        }
                    }
                });
    }


}
