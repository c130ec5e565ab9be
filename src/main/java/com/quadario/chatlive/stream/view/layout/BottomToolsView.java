/*
 * Builds the bottom toolbar of a live stream screen and wires its chat, share, beauty and more
 * buttons to view models shared across the hosting activity, to share dialogs and to first-run
 * guides. Construction runs init, which gets the view models before inflating and binding views
 * and then registers observers, so the context must be a FragmentActivity that is also a
 * LifecycleOwner. Data comes in through observers: visibility, screenshot ids, admin lists,
 * publish results, stream start and stop signals. Taps go out as events posted on
 * ControllerViewModel and PartyLiveViewModel. Dialogs are created on first use and cached in
 * fields, and two guides are chained so the more-button guide follows the invitation guide.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.app.hubert.guide.model.RelativeGuide;
import com.facebook.CallbackManager;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.tab.InputEvent;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.discover.event.PublishDynamicEvent;
import com.quadario.chatlive.biz2.model.im.AdminListModel;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.main.discover.viewmodel.PublishDynamicViewModel;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.PkViewFactory;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.dialog.AdminListDialog;
import com.quadario.chatlive.stream.view.dialog.HostToolsDialog;
import com.quadario.chatlive.stream.view.result.ActivityResult;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libshare.view.share.BottomShareDialog;
import com.quadario.libshare.view.share.ShareOptionsDialog;
import com.quadario.liboss.OssUploadListener;
import com.quadario.liboss.OssUploader2;
import com.quadario.storage.AccountPreferences;
import com.quadario.storage.StorageKey;

import java.util.ArrayList;
import java.util.List;

public class BottomToolsView extends LinearLayout {
    private ControllerViewModel controllerViewModel;
    private StreamViewModel streamViewModel;
    private IMViewModel imViewModel;
    private PublishDynamicViewModel publishDynamicViewModel;
    private ImageView chatToolView;
    private View shareToolView;
    private View beautyToolView;
    private View moreToolView;
    /**
     * Built on the first screenshot event and reused afterwards; later events only load a new
     * screenshot into it.
     */
    private ShareOptionsDialog shareDialog;
    private HostToolsDialog moreDialog;
    /**
     * Built on the first non-host share tap; later taps only show it again.
     */
    private BottomShareDialog shareMenu;
    /**
     * Created in bindViews and fed activity results through the intentResult observer, so share
     * callbacks from the platform SDK can complete.
     */
    private CallbackManager callbackManager;
    /**
     * Holds the host photo, or the avatar when the photo is empty, for the share menu image.
     */
    private String shareImageUrl;
    private PartyLiveViewModel partyLiveViewModel;
    /**
     * Both guide controllers are kept in fields because their own click listeners call remove on
     * them; each is assigned before show is called, so it is set before the user can tap.
     */
    com.app.hubert.guide.core.Controller moreGuide;
    com.app.hubert.guide.core.Controller invitationGuide;//进入新手引导
    public BottomToolsView(@NonNull Context context) {
        this(context, null);
    }

    public BottomToolsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * View models must exist before bindViews, which registers an observer on controllerViewModel,
     * and inflation must run before bindViews so findViewById can find the tool views;
     * setClipChildren(false) lets child views draw outside their bounds.
     */
    private void init(final Context context){
        setClipChildren(false);
        initViewModels(context);
        inflate(context, R.layout.pl_stream_layout_bottom_tools, this);
        bindViews();
        initObservers(context);
    }

    private void initObservers(final Context context) {
        // Observers registered with this owner stop with the activity's lifecycle, so this view
        // needs no cleanup of its own.
        LifecycleOwner owner = (LifecycleOwner) context;
        observeVisibility(owner);
        observeShareResult(context);
        observeShareUrl(context);
        observeAdminList(context);
        observeGuideState(owner);//显示引导
        observePartyMode(owner);//判断组局模式 隐藏美颜按钮
    }


    //判断组局模式 隐藏美颜按钮
    private void observePartyMode(LifecycleOwner owner) {
        // Checked once each time stream start succeeds; nothing in this class sets the beauty
        // button back to VISIBLE, so once hidden it stays hidden.
        streamViewModel.startSuccessEvent.observeEvent(owner, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void s) {

                if(imViewModel.getStreamId().equals("party")){
                    beautyToolView.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 未看过则显示引导
     */
    private void observeGuideState(LifecycleOwner owner) {
        // On each stop signal the per-user flags decide: invitation flag unset shows the
        // invitation guide, whose removal chains the more guide; invitation flag set and more flag
        // unset shows only the more guide; both set shows nothing.
        partyLiveViewModel.stopSignal.observeEvent(owner, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void s) {
                if (!AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_HOST_GUIDE_INVITATION)) {
                    showInvitationGuide();
                }else if(AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_HOST_GUIDE_INVITATION)){
                    if(!AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_HOST_MORE_SET)){
                        showMoreGuide();
                    }
                }
            }
        });
    }
    private void observeAdminList(final Context context){
        // Opens the admin dialog only when data, its total and its items are all non-empty; for
        // example total 0 or an empty items list shows the "no manager" toast instead.
        imViewModel.adminList.observeData((LifecycleOwner) context, new Observer<AdminListModel>() {
            @Override
            public void onChanged(@Nullable AdminListModel adminListModel) {
                if (adminListModel.data != null
                        && adminListModel.data.total > 0
                        && adminListModel.data.items != null
                        && adminListModel.data.items.size() > 0) {
                    new AdminListDialog.Builder(getContext()).build(adminListModel).show();
                }else {
                    ToastUtils.showRes(context, R.string.manager_null);
                }
            }
        });
    }

    private void observeShareUrl(final Context context){
        // The event value is a request id that serves both as the screenshot handed to the dialog
        // and as the key passed to the upload.
        streamViewModel.screenshotEvent.observeData((LifecycleOwner) context, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String requestId) {
                // Reads the current host info value at event time for the link passed to show4.
                String shareUrl = controllerViewModel.getHostInfo().getValue().getShare_url();
                if (shareDialog == null) {
                    ShareOptionsDialog.ShareDialogBuilder builder = new ShareOptionsDialog.ShareDialogBuilder(getContext());
                    shareDialog = builder.setShareListener(new ShareOptionsDialog.ShareDialogBuilder.ShareListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // Choosing an item uploads the screenshot with the request id as both
                            // key arguments; on success the returned URL is wrapped in a
                            // one-element JSON array and published as a dynamic with empty text
                            // fields.
                            OssUploader2.getInstance().upload(context, requestId, requestId, new OssUploadListener() {
                                @Override
                                public void onProgress(float progress, String requestId) {

                                }

                                @Override
                                public void onSuccess(String objectKey, String url, String requestId) {
                                    List<String> imgs = new ArrayList<>();
                                    imgs.add(url);
                                    GsonUtils.toJson(imgs);
                                    // The outcome arrives through publishResult, which
                                    // observeShareResult turns into a toast.
                                    publishDynamicViewModel.publishDynamic("", GsonUtils.toJson(imgs),"");
                                }

                                @Override
                                public void onFailure(String code, String message) {
                                    // Upload failure shows the same failure toast as a failed
                                    // publish.
                                    ToastUtils.showText(context, context.getString(R.string.pl_libshare_share_fail));
                                }
                            });
                        }

                        @Override
                        public void onPlatformSelected(String platform) {
                        }
                    }).show4(requestId, "", shareUrl, "", callbackManager);
                }else{
                    shareDialog.loadScreenshot(requestId);
                }
                // Runs both after first creation and after loadScreenshot, so every screenshot
                // event ends with the dialog visible.
                shareDialog.show();
            }
        });
    }

    private void observeShareResult(final Context context){
        // errCode 0 counts as success; any other code shows the failure toast.
        publishDynamicViewModel.publishResult.observe((LifecycleOwner) context, new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                if (response.errCode == 0) {
                    ToastUtils.showText(context, context.getString(R.string.pl_libshare_share_suc));
                    // Broadcasts a successful publish on the "publish_dynamic" bus channel for any
                    // listeners of that event.
                    LiveEventBus.getInstance().with("publish_dynamic", PublishDynamicEvent.class).setValue(new PublishDynamicEvent(true));
                } else {
                    ToastUtils.showText(context, context.getString(R.string.pl_libshare_share_fail));
                }
            }
        });
    }

    private void observeVisibility(LifecycleOwner owner){
        controllerViewModel.profileResult.observeData(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
                setVisibility(aBoolean ? VISIBLE : GONE);
            }
        });
    }

    /**
     * 新手引导
     */
    private void showInvitationGuide() {
        // The anchor is looked up in the activity rather than in this view, so iv_become_member
        // must be in the activity's layout.
        View guide = ((FragmentActivity)getContext()).findViewById(R.id.iv_become_member);
        com.app.hubert.guide.model.HighlightOptions options = new com.app.hubert.guide.model.HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(R.layout.pl_live_layout_guide_host_invitation, 3, 0, 0))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        invitationGuide.remove();
                    }
                })
                .build();
        // alwaysShow(true) makes the library show the guide every time it is asked; showing it
        // only once is kept by the AccountPreferences flags checked in observeGuideState.
        invitationGuide = com.app.hubert.guide.NewbieGuide.with((FragmentActivity) getContext())
                .setLabel("host_guide_invitation")
                .alwaysShow(true).setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {

                    }

                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                        // Runs whether the guide was closed by its highlight click or by tapping
                        // anywhere, so the flag is recorded and the more guide follows in both
                        // cases.
                        AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).putBoolean(StorageKey.MARK_HOST_GUIDE_INVITATION, true);
                        showMoreGuide();
                    }
                })
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                        .setEverywhereCancelable(true)
                        .addHighLight(guide, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, options))
                .build();
        invitationGuide.show();
    }

    /**
     * 新手引导
     */
    private void showMoreGuide() {
        View guide = moreToolView;
        com.app.hubert.guide.model.HighlightOptions options = new com.app.hubert.guide.model.HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(R.layout.pl_live_layout_guide_host_more, 3, 0, 0))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        moreGuide.remove();

                    }
                })
                .build();
        // While this guide is up the more icon is swapped for its guide drawable; removal restores
        // live_tools and records the flag, so moreToolView must be an ImageView in the layout.
        moreGuide = com.app.hubert.guide.NewbieGuide.with((FragmentActivity) getContext())
                .setLabel("host_guide_set")
                .alwaysShow(true).setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {
                        ((ImageView)moreToolView).setImageResource(R.drawable.icon_host_bottom_set_guide);

                    }

                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                        AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).putBoolean(StorageKey.MARK_HOST_MORE_SET, true);
                        ((ImageView)moreToolView).setImageResource(R.drawable.live_tools);


                    }
                })
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                        .setEverywhereCancelable(true)
                        .addHighLight(guide, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, options))
                .build();
        moreGuide.show();
    }

    private void initViewModels(Context context){
        FragmentActivity activity = (FragmentActivity) context;
        // All view models are scoped to the activity, so other views in the same activity share
        // these instances.
        controllerViewModel = ViewModelHelper.getViewModel(activity, ControllerViewModel.class);
        streamViewModel = ViewModelHelper.getViewModel(activity, StreamViewModel.class);
        imViewModel = ViewModelHelper.getViewModel(activity, IMViewModel.class);
        publishDynamicViewModel = ViewModelHelper.getViewModel(activity, PublishDynamicViewModel.class);
        partyLiveViewModel = ViewModelHelper.getViewModel(activity,PartyLiveViewModel.class);
    }

    private void bindViews(){
        chatToolView = findViewById(R.id.room_message_tool_chat);
        shareToolView = findViewById(R.id.room_message_tool_share);
        beautyToolView = findViewById(R.id.room_message_tool_beauty);
        moreToolView = findViewById(R.id.room_message_tool_more);
        callbackManager = CallbackManager.Factory.create();
        chatToolView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A chat tap only posts a command on uiCommands and opens no input itself.
                controllerViewModel.uiCommands
                        .postEvent(new InputEvent(1, null));
            }
        });

        shareToolView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // For the "host" role this button opens the rank dialog instead of sharing.
                // getRoleName never returns null.
                if(partyLiveViewModel.getRoleName().equals("host")){//如果是主持人
                    PkViewFactory.createRankView(getContext()).show();
                }else {
                    // Non-host path: share data is read from the current host info; for example an
                    // empty photo makes the avatar the share image.
                    HostInfo info = controllerViewModel.getHostInfo().getValue();
                    String shareUrl = info.getShare_url();
                    if (TextUtils.isEmpty(info.getPhoto())) {
                        shareImageUrl = info.getAvatar();
                    } else {
                        shareImageUrl = info.getPhoto();
                    }
                    String shareTitle = info.getNick();
                    // Title, image and link are passed to show3 only when the menu is first built,
                    // so they come from the host info at the first tap.
                    if (shareMenu == null) {
                        BottomShareDialog.Builder builder = new BottomShareDialog.Builder(getContext());
                        shareMenu = builder
                                .setListener(new BottomShareDialog.Builder.OnShareListener() {
                                    @Override
                                    public void onShared(String platform) {
                                        // Each completed share reports the platform and the
                                        // current room id through imViewModel.
                                        String roomId = controllerViewModel.getRoomId();
                                        imViewModel.shareRoom(platform, roomId);
                                    }

                                    @Override
                                    public void onShareFinished() {

                                    }
                                }).setChatTarget(info.getUid())
                                .show3(true, shareImageUrl, getResources().getString(R.string.share_new_content), shareUrl, String.format(getResources().getString(R.string.share_new_title), shareTitle), callbackManager);
                    }
                    // Skips show when the menu is already on screen, so a double tap does not show
                    // it twice.
                    if (!shareMenu.isShowing()) {
                        shareMenu.show();
                    }
                }
            }
        });

        beautyToolView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controllerViewModel.setMuteFlag(true);
            }
        });

        moreToolView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hosts only fire moreClickEvent for the party view model to handle; other roles
                // get the cached HostToolsDialog.
                if(partyLiveViewModel.getRoleName().equals("host")){//如果是主持人
                    partyLiveViewModel.moreClickEvent.call();
                }else {

                    if (moreDialog == null) {
                        moreDialog = new HostToolsDialog.Builder(getContext()).build();
                    }
                    moreDialog.show();
                }

            }
        });

        // Registered after callbackManager is created, so forwarded results always have a manager
        // to go to.
        controllerViewModel.intentResult.observeEvent((LifecycleOwner) getContext(), new Observer<ActivityResult>() {
            @Override
            public void onChanged(@Nullable ActivityResult result) {
                callbackManager.onActivityResult(result.requestCode, result.resultCode, result.data);
            }
        });
    }
}
