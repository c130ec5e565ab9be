/*
 * Drives the pre-broadcast card where the host edits the stream title, picks a cover picture,
 * chooses between a "live" and a "party" stream and optionally one share target. Pressing start
 * disables the button and then either starts at once or runs a share first; every share outcome
 * (success, error or cancel) leads to startSelectedStream, which asks StreamViewModel for a push
 * URL. Observers on StreamViewModel and ControllerViewModel close the loop: a started event hides
 * the card and stores the chosen type, an error re-enables the button, and host info refreshes the
 * title and cover. Activity results reach this view only through ControllerViewModel.intentResult,
 * so the hosting activity has to forward them there. A tip popup under the chosen share icon is
 * tracked by tipPopup, popupAnchor and popupTextRes so it can be hidden and later restored.
 */
package com.quadario.chatlive.stream.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.biz2.model.stream.StreamHostCityModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.dialog.StreamPreviewPopup;
import com.quadario.chatlive.stream.view.result.ActivityResult;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.Analytics;
import com.quadario.libshare.ShareManager;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始直播的选择卡片
 */
public class StreamPreviewLayout extends RelativeLayout implements View.OnClickListener {
    private EditText titleEdit;
    private TextView beautyButton;
    private TextView startButton;
    private RoundedImageView coverImage;
    /**
     * Used as a pair of exclusive toggles: setStreamTypeUI always checks one and unchecks the
     * other, and only partyCheckBox is read to decide the stream type.
     */
    private CheckBox partyCheckBox, livingCheckBox;
    private StreamViewModel streamViewModel;
    private ControllerViewModel controllerViewModel;
    /**
     * The selected state of these icons marks the chosen share target; toggleShareSelection clears
     * the others, so at most one is selected.
     */
    private ImageView qzoneShare, facebookShare, cameraShare, wechatShare;

    /**
     * Request codes matched in handleActivityResult to tell an album pick from a camera capture.
     */
    protected static final int REQUEST_ALBUM = 0x111;// 相册
    protected static final int REQUEST_CAMERA = 0x112;

    /**
     * Set when the camera is opened and read back when its result arrives, because the result
     * intent is not used for the camera path.
     */
    protected String cameraImagePath;
    /**
     * 0 means no share; 1 QQ, 2 Facebook, 3 Instagram and 4 WeChat Moments, matching the cases in
     * shareLive.
     */
    private int shareType = 0;
    /**
     * Non-null only while a tip is showing, because the dismiss listener set in showSharePopup
     * resets it to null.
     */
    private PopupWindow tipPopup;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every callback starts the stream, so a failed or cancelled share still lets the host go
     * live.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            startSelectedStream();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            startSelectedStream();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            startSelectedStream();
        }
    };
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Mirrors shareListener for the Facebook dialog: any outcome continues to startSelectedStream.
     */
    private FacebookCallback facebookCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object o) {
            startSelectedStream();
        }

        @Override
        public void onCancel() {
            startSelectedStream();
        }

        @Override
        public void onError(FacebookException e) {
            startSelectedStream();
        }
    };

    private Context context;
    /**
     * The last tip's anchor and text, kept so popupVisible can re-show it; both are cleared only
     * when the tip is dismissed on purpose.
     */
    private View popupAnchor;
    private int popupTextRes;

    public StreamPreviewLayout(@NonNull Context context) {
        this(context, null);
    }

    public StreamPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a FragmentActivity that is also a LifecycleOwner, because of the casts
     * below. initViews runs before the observers are attached, since LiveData can deliver a stored
     * value during observe and the handlers touch titleEdit and coverImage.
     */
    public StreamPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        streamViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, StreamViewModel.class);
        controllerViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, ControllerViewModel .class);

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog((Activity) context);
        // Facebook share results come back through handleActivityResult's default branch into this
        // callbackManager.
        shareDialog.registerCallback(callbackManager, facebookCallback, 10010);
        observeViewModels((LifecycleOwner) context);
    }

    private void observeViewModels(LifecycleOwner owner) {
        // Expects a non-null HostInfo. The title is filled only when empty, so text the host
        // already typed is kept.
        controllerViewModel.getHostInfo().observe(owner, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleHostInfo((HostInfo) o);
            }

            public void handleHostInfo(@Nullable HostInfo hostInfo) {
                if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                    titleEdit.setText(hostInfo.getTitle());
                }
                // Passing null makes setPhoto fall back to the host's photo, then the avatar.
                setPhoto(null);
            }
        });
        // Runs the same steps whatever Boolean arrives: it re-enables the button, hides the card
        // and remembers the type for setStreamTypeData.
        streamViewModel.streamingStarted.observeEvent(owner, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleStartSuccess((Boolean) o);
            }

            public void handleStartSuccess(@Nullable Boolean started) {
                startButton.setEnabled(true);
                // This goes through the setVisibility override below, so onlineState also becomes
                // false.
                setVisibility(GONE);
                if (partyCheckBox.isChecked()) {
                    AppPreferences.getInstance().putString(StorageKey.START_STREAM_TYPE, "party");
                } else {
                    AppPreferences.getInstance().putString(StorageKey.START_STREAM_TYPE, "live");
                }
            }
        });
        // A View gets no onActivityResult of its own; results arrive as events here and are
        // handled like a direct call.
        controllerViewModel.intentResult.observeEvent(owner, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleIntentResult((ActivityResult) o);
            }

            public void handleIntentResult(@Nullable ActivityResult result) {
                handleActivityResult(result.requestCode, result.resultCode, result.data);
            }
        });

        streamViewModel.errorMessage.observeEvent(owner, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleErrorMessage((String) o);
            }

            public void handleErrorMessage(@Nullable String error) {
                // Re-enabling here lets the host retry after a failed start, undoing the disable
                // done in onClick.
                startButton.setEnabled(true);
                ToastUtils.show(getContext(), error);
            }
        });
        controllerViewModel.popupVisible.observeEvent(owner, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleUploadResult((Boolean) o);
            }

            // On false, the tip is dismissed but popupAnchor and popupTextRes stay set, unlike
            // deliberate dismissals, which zero them first. On true, the remembered tip is rebuilt
            // only if none is showing.
            public void handleUploadResult(@Nullable Boolean result) {
                if (tipPopup != null && !result) {
                    tipPopup.dismiss();
                } else if (result && tipPopup == null && popupAnchor != null && popupTextRes != 0) {
                    showPendingSharePopup();
                }
            }
        });
    }

    private void initViews() {
        inflate(getContext(), R.layout.pl_stream_layout_preview, this);
        titleEdit = findViewById(R.id.et_master_play_name);
        beautyButton = findViewById(R.id.btn_master_start_beauty);
        startButton = findViewById(R.id.btn_master_play_start);
        coverImage = findViewById(R.id.rl_master_pic);
        qzoneShare = findViewById(R.id.img_share_qzone);
        facebookShare = findViewById(R.id.img_share_fb);
        cameraShare = findViewById(R.id.img_share_camera);
        wechatShare = findViewById(R.id.img_share_wechat);
        livingCheckBox = findViewById(R.id.startLiveLivingIcon);
        partyCheckBox = findViewById(R.id.startLivePartyIcon);
        // The card always opens in "live" mode until setStreamTypeData says otherwise.
        livingCheckBox.setChecked(true);
        partyCheckBox.setChecked(false);

        beautyButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        qzoneShare.setOnClickListener(this);
        facebookShare.setOnClickListener(this);
        cameraShare.setOnClickListener(this);
        wechatShare.setOnClickListener(this);
        livingCheckBox.setOnClickListener(this);
        partyCheckBox.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Analytics.getInstance().trackEvent(getContext(), "livePendPage", null);
    }

    /**
     * Picks the first non-empty source: the given url, then the host photo, then the avatar. For
     * example, url null, photo "" and avatar "a.jpg" loads "a.jpg". Gender "1" gives the male
     * placeholder, and any other value gives the female one; the placeholder doubles as the error
     * image.
     */
    private void setPhoto(String url) {
        HostInfo hostInfo = controllerViewModel.getHostInfo().getValue();
        if (TextUtils.isEmpty(url)) {
            url = hostInfo.getPhoto();
        }
        if (TextUtils.isEmpty(url)) {
            url = hostInfo.getAvatar();
        }
        int placeholder = R.drawable.host_female;
        if ("1".equals(hostInfo.getGender())) {
            placeholder = R.drawable.host_male;
        }
        Glide.with(getContext()).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder).dontAnimate()).into(coverImage);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_master_start_beauty) {
            // Posting false closes the share tip through the popupVisible observer while keeping
            // it restorable.
            controllerViewModel.setMuteFlag(true);
            controllerViewModel.popupVisible.postEvent(false);
        } else if (id == R.id.btn_master_play_start) {
            // Disabled to block repeated taps; only the streamingStarted or errorMessage observers
            // enable it again.
            startButton.setEnabled(false);
            Analytics.getInstance().trackEvent(getContext(), "livePendPageStartBtnClick", null);
            // With a share target chosen, the stream starts only from the share callback, not
            // here.
            if (shareType != 0) {
                shareLive(titleEdit.getText().toString(), shareType);
            } else {
                startSelectedStream();
            }
        } else if (id == R.id.rl_master_pic) {
            showPhotoPicker();
        } else if (id == R.id.img_share_qzone) {
            // QQ, Instagram and WeChat are checked for installation first; the toast appends the
            // enum name to the message. Facebook has no such check here.
            if (!ShareManager.getInstance().isInstalled((Activity) getContext(), SHARE_MEDIA.QQ)) {
                ToastUtils.show(getContext(), getResources().getString(com.quadario.libshare.R.string.pl_libshare_no_install) + SHARE_MEDIA.QQ);
            } else {
                toggleShareSelection(qzoneShare, R.string.prepare_live_share_qzone, 1);
            }
        } else if (id == R.id.img_share_fb) {
            toggleShareSelection(facebookShare, R.string.prepare_live_share_fb, 2);
        } else if (id == R.id.img_share_camera) {
            if (!ShareManager.getInstance().isInstalled((Activity) getContext(), SHARE_MEDIA.INSTAGRAM)) {
                ToastUtils.show(getContext(), getResources().getString(com.quadario.libshare.R.string.pl_libshare_no_install) + SHARE_MEDIA.INSTAGRAM);
            } else {
                toggleShareSelection(cameraShare, R.string.prepare_live_share_camera, 3);
            }
        } else if (id == R.id.img_share_wechat) {
            if (!ShareManager.getInstance().isInstalled((Activity) getContext(), SHARE_MEDIA.WEIXIN_CIRCLE)) {
                ToastUtils.show(getContext(), getResources().getString(com.quadario.libshare.R.string.pl_libshare_no_install) + SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                toggleShareSelection(wechatShare, R.string.prepare_live_share_wechat, 4);
            }
        } else if (id == R.id.startLiveLivingIcon) {
            // These also reset the title text, because setStreamTypeUI overwrites it.
            setStreamTypeUI("live");
        } else if (id == R.id.startLivePartyIcon) {
            setStreamTypeUI("party");
        }
    }

    /**
     * Clears the remembered anchor before dismissing, so a later popupVisible true does not bring
     * the tip back once streaming begins. Without city data, empty strings are sent for every
     * field, including the title and photo.
     */
    public void startStream(String type) {
        if (tipPopup != null && tipPopup.isShowing()) {
            popupTextRes = 0;
            popupAnchor = null;
            tipPopup.dismiss();
        }
        StreamHostCityModel city = controllerViewModel.getHostCity().getValue();

        if (city != null) {
            StreamHostCityModel.DataBean data = city.getData();
            HostInfo hostInfo = controllerViewModel.getHostInfo().getValue();
            streamViewModel.requestPushUrl(data.getCtcode(), data.getCountry(), data.getPlace(), titleEdit.getText().toString().trim(), hostInfo.getPhoto(), type);
        } else {
            streamViewModel.requestPushUrl("", "", "", "", "", type);
        }
    }

    /**
     * Tapping the selected icon deselects it and sets shareType back to 0. Tapping another one
     * switches to it: for example, with QQ selected (1), tapping Facebook sets 2, closes QQ's tip,
     * shows Facebook's tip and leaves only Facebook selected.
     */
    private void toggleShareSelection(ImageView view, int tipRes, int shareType) {
        if (view.isSelected()) {
            view.setSelected(false);
            if (tipPopup != null && tipPopup.isShowing()) {
                popupTextRes = 0;
                popupAnchor = null;
                tipPopup.dismiss();
            }
            this.shareType = 0;
        } else {
            this.shareType = shareType;
            // The old anchor is cleared before showSharePopup records the new one; doing it after
            // would wipe the new tip's restore data.
            if (tipPopup != null && tipPopup.isShowing()) {
                popupTextRes = 0;
                popupAnchor = null;
                tipPopup.dismiss();
            }
            showSharePopup(view, tipRes);
            clearShareSelection();
            view.setSelected(true);
        }
    }

    // 选择封面来源：相册或相机
    private void showPhotoPicker() {
        AlertDialogBuilder.ActionDialogBuilder mActionDialogBuilder = new AlertDialogBuilder.ActionDialogBuilder(getContext());
        mActionDialogBuilder.setFirstItem(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 10000 and 10001 are local source codes, matched again in openMediaPicker.
                openMediaPicker(10000);
                dialog.dismiss();
            }
        });
        mActionDialogBuilder.setSecondItem(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openMediaPicker(10001);
                dialog.dismiss();
            }
        });
        mActionDialogBuilder.setCancelItem(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mActionDialogBuilder.create().show();
    }

    /**
     * Nothing opens until the permission request succeeds; on denial the tap does nothing.
     */
    private void openMediaPicker(final int source) {
        com.zhihu.matisse.PickHelper.requestPermissions((FragmentActivity) getContext(), 16061, new com.zhihu.matisse.PickHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // 相册
                if (10000 == source) {
                    com.zhihu.matisse.PickHelper.openAlbum((Activity) getContext(), 1, REQUEST_ALBUM);
                }
                // 相机
                else if (10001 == source) {
                    // Kept for handleActivityResult, which uploads this path when the camera
                    // returns RESULT_OK.
                    cameraImagePath = com.zhihu.matisse.PickHelper.openCamera((Activity) getContext(), REQUEST_CAMERA);
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * An album pick uploads each path only when the URI list is non-empty and the path list has
     * the same size. A camera capture uploads the stored path. Request code 1001 starts the stream
     * whatever the result code is. Any other code goes to both share SDKs, so their callbacks can
     * run.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ALBUM: {
                if (resultCode == Activity.RESULT_OK) {
                    List<Uri> mSelected = com.zhihu.matisse.Matisse.obtainResult(data);
                    List<String> mSelectedPath = com.zhihu.matisse.Matisse.obtainPathResult(data);
                    if (mSelected != null && mSelected.size() > 0) {
                        if (mSelectedPath != null && mSelectedPath.size() == mSelected.size()) {
                            for (String path : mSelectedPath) {
                                controllerViewModel.uploadAvatar(path);
                            }
                        }
                    }
                }
                break;
            }
            case REQUEST_CAMERA: {
                if (requestCode == REQUEST_CAMERA) {
                    if (resultCode == Activity.RESULT_OK) {
                        ArrayList<String> mSelectedPath = new ArrayList<String>();
                        mSelectedPath.add(this.cameraImagePath);
                        if (mSelectedPath != null && mSelectedPath.size() > 0) {
                            controllerViewModel.uploadAvatar(cameraImagePath);
                        }
                    }
                }
                break;
            }
            case 1001: {
                startSelectedStream();
                break;
            }
            default: {
                // Both libraries receive every unmatched code, so whichever share flow issued the
                // request gets its callback.
                callbackManager.onActivityResult(requestCode, resultCode, data);
                UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Leaves shareType alone; callers set it themselves.
     */
    public void clearShareSelection() {
        qzoneShare.setSelected(false);
        cameraShare.setSelected(false);
        facebookShare.setSelected(false);
        wechatShare.setSelected(false);
    }

    /**
     * Builds a new popup on each call and replaces tipPopup. measure(0, 0) sizes the wrap-content
     * view before it is shown so it can be centred under the anchor: an anchor at x=100 with width
     * 60 and a popup 200 wide gives x = 100 + 30 - 100 = 30. y sits 20 pixels, not dp, below the
     * anchor's bottom.
     */
    public void showSharePopup(View view, int tipRes) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_pop, null);

        TextView pupContent = contentView.findViewById(R.id.tv_share_content);
        pupContent.setText(tipRes);
        tipPopup = new PopupWindow(contentView);

        tipPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipPopup.setContentView(contentView);
        tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only the popup reference is cleared; the anchor and text survive for
                // showPendingSharePopup.
                tipPopup = null;
            }
        });
        contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();
        int[] location = new int[2];
        //获取锚点控件在屏幕上的位置，提示显示在其下方
        view.getLocationOnScreen(location);
        popupAnchor = view;
        popupTextRes = tipRes;
        tipPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - popupWidth / 2, location[1] + view.getHeight() + 20);
    }

    private void showPendingSharePopup() {
        if (popupAnchor != null && popupTextRes != 0) {
            showSharePopup(popupAnchor, popupTextRes);
        }
    }

    /**
     * The image is the host photo, or the avatar when the photo is empty. Empty content becomes
     * share_msg, and an empty host share URL becomes the server default. The thumbnail is set only
     * if the avatar or the photo is non-empty. Instagram (3) receives just the image, Facebook (2)
     * a link, and QQ (1) and WeChat Moments (4) the web card with title and description.
     */
    private void shareLive(String content, int flag) {
        HostInfo hostInfo = controllerViewModel.getHostInfo().getValue();
        UMImage image;
        if (TextUtils.isEmpty(hostInfo.getPhoto())) {
            image = new UMImage(getContext(), hostInfo.getAvatar());
        } else {
            image = new UMImage(getContext(), hostInfo.getPhoto());
        }
        content = StringUtils.isEmpty(content) ? getResources().getString(R.string.share_msg) : content;
        String shareUrl = controllerViewModel.getHostInfo().getValue().getShare_url();
        shareUrl = !TextUtils.isEmpty(shareUrl) ? shareUrl : AppUtils.ServerConfig.getDefaultShareUrl();
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(getResources().getString(R.string.share_title));
        if (!TextUtils.isEmpty(hostInfo.getAvatar()) || !TextUtils.isEmpty(hostInfo.getPhoto())) {
            web.setThumb(image);
        }
        web.setDescription(content);

        switch (flag) {
            case 3:
                new ShareAction((Activity) getContext()).withMedia(image).setPlatform(SHARE_MEDIA.INSTAGRAM).setCallback(shareListener).share();
                break;
            case 2:
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(TextUtils.isEmpty(shareUrl) ? AppUtils.ServerConfig.getDefaultShareUrl() : shareUrl))
                            .build();
                    shareDialog.show(linkContent);
                }
                break;
            case 4:
                new ShareAction((Activity) getContext()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                break;
            case 1:
                new ShareAction((Activity) getContext()).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
                break;
        }
    }

    /**
     * Only partyCheckBox is consulted; any other state counts as "live".
     */
    private void startSelectedStream() {
        if (partyCheckBox.isChecked()) {
            startStream("party");
        } else {
            startStream("live");
        }
    }

    /**
     * "party" forces party mode. Anything else falls back to the type stored on the last
     * successful start, and a stored value that is null, "live" or unknown shows live mode.
     */
    public void setStreamTypeData(String currentType) {
        if ("party".equals(currentType)) {
            setStreamTypeUI("party");
        } else {
            setStreamTypeUI(AppPreferences.getInstance().getString(StorageKey.START_STREAM_TYPE));
        }
    }

    /**
     * Each switch replaces the title with that type's default text, discarding what the host
     * typed. Only party mode may show the guide.
     */
    private void setStreamTypeUI(String streamType) {
        if ("party".equals(streamType)) {
            startButton.setText(R.string.start_party);
            livingCheckBox.setChecked(false);
            partyCheckBox.setChecked(true);
            titleEdit.setText(R.string.prepare_party_new_title);
            showStartGuide();
        } else {
            startButton.setText(R.string.prepare_live_start);
            livingCheckBox.setChecked(true);
            partyCheckBox.setChecked(false);
            titleEdit.setText(R.string.prepare_live_new_title);
        }
    }

    /**
     * After a 400 ms delay the guide bubble is shown once, below the cover with offsets of 20 dp
     * and -120 dp; the stored flag then stops it from showing again.
     */
    private void showStartGuide() {
        Activity localActivity = (Activity) context;
        if (localActivity != null && !localActivity.isFinishing()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Boolean guide = AppPreferences.getInstance().getBoolean(StorageKey.START_STREAM_GUIDE);
                    if (!guide) {
                        StreamPreviewPopup bubblePopupWfm = new StreamPreviewPopup(getContext());
                        bubblePopupWfm.showAsDropDown(coverImage,
                                DisplayUtils2.dipToPx(getContext(), 20.0f),
                                DisplayUtils2.dipToPx(getContext(), -120.0f));
                        AppPreferences.getInstance().putBoolean(StorageKey.START_STREAM_GUIDE, true);
                    }
                }
            }, 400);
        }
    }

    /**
     * onlineState is updated before the real change, so it is true only for VISIBLE; INVISIBLE and
     * GONE both report false.
     */
    @Override
    public void setVisibility(int visibility) {
        streamViewModel.onlineState.setValue(visibility == VISIBLE);
        super.setVisibility(visibility);
    }
}
