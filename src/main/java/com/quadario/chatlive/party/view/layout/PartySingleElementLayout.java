/*
 * Renders one party seat as a tile whose size follows a ratio: an empty numbered placeholder, or a
 * seated member with a video view or a voice-only avatar, a voice/mute icon and bottom info.
 * bindMember copies the seat's data into member, and resetView clears it to null. The two
 * view-model observers and the click handler read that field. Controlled events for the bound uid
 * start a pulsing wave (audio on, video off) or a blinking voice icon (audio and video on). A
 * handler message posted 2000 ms later stops that animation unless a newer event pushes it back.
 */
package com.quadario.chatlive.party.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.party.PartyControlled;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.party.helper.RoleHelper;
import com.quadario.chatlive.party.view.dialog.PartyToolsDialog;
import com.quadario.chatlive.party.view.dialog.PartyMemberOperateDialog;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.PkViewFactory;
import com.quadario.chatlive.stream.R;
import com.quadario.libres.UserResUtils;
import com.quadario.libuikit.layout.ratiolayout.RatioDatum;
import com.quadario.libuikit.layout.ratiolayout.layout.RatioLayout;
import com.quadario.storage.AccountPreferences;
import com.quadario.storage.StorageKey;

public class PartySingleElementLayout extends RatioLayout implements View.OnClickListener {
    private LinearLayout hostLayout;
    private ImageView placeholderImage;
    private TextView positionLabel;
    private RelativeLayout voiceAvatar;
    private ImageView smallAvatar;
    private TextView placeholderPosition;
    private ImageView fullAvatar;
    private PartyBottomInfoLayout bottomInfo;
    private View container;
    private ImageView voiceStatus;
    private View genderView;
    private PartyLiveViewModel liveViewModel;
    private IMViewModel imViewModel;
    /**
     * Private copy filled by bindMember. It is non-null only after binding a validated bean,
     * because bindMember calls resetView, which sets it to null, for a null or invalid model.
     */
    public PartyRoomInfo.PartyMemberBean member;
    private AlphaAnimation alphaAnimation;
    /**
     * Delay in milliseconds before a scheduled hide or stop message fires. Every new controlled
     * event restarts this window.
     */
    private long forever = 2000;
    // 延时停止声波动画或闪烁动画
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == hideMessage) {
                hidePulsator();
            } else if (msg.what == showMessage) {
                stopBlinking();
            }
        }
    };
    private PulsatorLayout pulsatorLayout;
    /**
     * Message codes. hideMessage makes handleMessage stop and hide the pulsator, and showMessage
     * makes it stop the blinking icon.
     */
    private final int hideMessage = 17;
    private final int showMessage = 18;
    /**
     * Set and cleared by the blink animation's start and end callbacks, so it tells whether
     * blinking is currently running.
     */
    private boolean isStartAnimation = false;
    com.app.hubert.guide.core.Controller guide;
    HighlightOptions option;
    /**
     * Makes showGuide display the guide at most once per layout instance, even though a new guide
     * is built on every call.
     */
    private boolean guideShowed = false;

    public PartySingleElementLayout(Context context) {
        super(context);
        initViews();
    }

    public PartySingleElementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PartySingleElementLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Casts the context to FragmentActivity and LifecycleOwner, so this view must live in such an
     * activity. LiveData may call back at once during registration, but member is still null then,
     * so both handlers return without touching views.
     */
    private void observeViewModels() {
        liveViewModel = ViewModelHelper.getViewModel((FragmentActivity) getContext(), PartyLiveViewModel.class);
        imViewModel = ViewModelHelper.getViewModel((FragmentActivity) getContext(), IMViewModel.class);
        liveViewModel.controlledLive.observe((LifecycleOwner) getContext(), new Observer<PartyControlled>() {
            @Override
            public void onChanged(PartyControlled controlled) {
                handleControlled(controlled);
            }

            public void handleControlled(PartyControlled controlled) {
                // Events for other seats are ignored by comparing member.uid with the event's uid
                // as a string. The audio and video state tested below comes from the copy taken at
                // bind time.
                if (member != null && member.isValidated() && controlled != null) {
                    if (member.uid.equals(String.valueOf(controlled.getUid()))) {
                        // The three branches are: audio off stops both effects, audio on with
                        // video off drives the wave, and audio plus video drives the blinking
                        // icon.
                        if (!member.openAudio()) {
                            stopBlinking();
                            hidePulsator();
                        } else if (!member.openVideo()) {
                            if (pulsatorLayout.isStarted() && pulsatorLayout.getVisibility() == View.VISIBLE) {
                                // Clears every pending message, of both kinds, and posts a fresh
                                // hide. For example, events at 0 ms and 1500 ms hide the wave at
                                // 3500 ms instead of at 2000 ms.
                                handler.removeCallbacksAndMessages(null);
                                scheduleMessage(hideMessage);
                            } else {
                                // The wave is not running, so it is made visible and started, and
                                // its hide is scheduled 2000 ms out.
                                pulsatorLayout.setVisibility(View.VISIBLE);
                                pulsatorLayout.start();
                                scheduleMessage(hideMessage);
                            }
                        } else {
                            // Blinking already runs, so only the pending stop is pushed back.
                            // Otherwise the blinking is started and its stop is scheduled.
                            if (isStartAnimation) {
                                handler.removeCallbacksAndMessages(null);
                                scheduleMessage(showMessage);
                            } else {
                                startBlinking();
                                scheduleMessage(showMessage);
                            }

                        }
                    }
                }
            }
        });

        liveViewModel.startSignal.observeEvent((LifecycleOwner) getContext(), new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                handleStart(aVoid);
            }

            // Opens the host tools dialog when the room id equals this seat's uid, which makes
            // this the room owner's own seat.
            public void handleStart(Void aVoid) {
                if (member != null && member.isValidated()) {
                    if (liveViewModel.getRoomId().equals(member.uid)) {
                        showMemberDialog(true);
                    }
                }
            }
        });
    }

    /**
     * Uses a pooled Message carrying only a what code. handleMessage maps that code to
     * hidePulsator or stopBlinking after the delay.
     */
    private void scheduleMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        handler.sendMessageDelayed(message, forever);
    }

    private void startBlinking() {
        // Fades the voice icon from opaque to transparent in 250 ms. With RESTART and INFINITE it
        // repeats until cancelled, so the icon flashes four times a second.
        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(250);
        alphaAnimation.setAnimationListener(new com.app.hubert.guide.listener.AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStartAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStartAnimation = false;
            }
        });
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        voiceStatus.startAnimation(alphaAnimation);
    }

    private void stopBlinking() {
        // Cancels only while the start callback has fired and no end callback has followed.
        // Dropping the reference makes the next event build a new animation.
        if (alphaAnimation != null && isStartAnimation) {
            alphaAnimation.cancel();
            alphaAnimation = null;
        }
    }

    private void hidePulsator() {
        // Stops and hides the wave only when it is both visible and started, so repeated calls are
        // harmless.
        if (pulsatorLayout.getVisibility() == View.VISIBLE && pulsatorLayout.isStarted()) {
            pulsatorLayout.stop();
            pulsatorLayout.setVisibility(View.GONE);
        }
    }


    /**
     * isHost is passed through to the tools dialog so it can offer host or member actions. The
     * dialog is skipped when no valid member is bound.
     */
    private void showMemberDialog(boolean isHost) {
        if (member != null && member.isValidated()) {
            PartyToolsDialog dialog = new PartyToolsDialog(getContext());
            dialog.bindMember(member, isHost);
            dialog.show();
        }

    }

    /**
     * Runs from every constructor. The observers are registered before inflation, and inflating
     * adds the seat layout as children of this view before the child references are looked up.
     */
    public void initViews() {
        observeViewModels();
        inflate(getContext(), R.layout.pl_live_layout_party_single_element, this);
        container = findViewById(R.id.rl_position_placeholder);
        placeholderImage = findViewById(R.id.iv_party_placeholder);
        placeholderPosition = findViewById(R.id.tv_placeholder_position);
        fullAvatar = findViewById(R.id.iv_full_avatar);
        voiceAvatar = findViewById(R.id.rl_voice_avatar);
        genderView = findViewById(R.id.view_gender);
        smallAvatar = findViewById(R.id.iv_small_avatar);
        hostLayout = findViewById(R.id.ll_party_host);
        positionLabel = findViewById(R.id.tv_party_position);
        voiceStatus = findViewById(R.id.iv_party_voice_status);
        pulsatorLayout = findViewById(R.id.pulsatorlayout);
        bottomInfo = findViewById(R.id.layout_party_bottom_info);
        setClickListeners();
    }

    private void setClickListeners() {
        // Chooses the action from the viewer's role name ("host", "member" or "audience") and
        // whether the seat is occupied and is the viewer's own. Any other role name does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String roleName = liveViewModel.getRoleName();
                if ("host".equals(roleName)) {
                    if (member != null && member.isValidated()) {
                        if (RoleHelper.isSelf(member.uid)) {
                            showMemberDialog(true);
                        } else {
                            // The host tapped someone else's seat, so the operate dialog gets the
                            // member and the view model to act on that member.
                            PartyMemberOperateDialog dialog = new PartyMemberOperateDialog(getContext(), member, liveViewModel);
                            dialog.show();
                        }
                    } else {
                        // An empty seat tapped by the host opens the link-mic application dialog.
                        // Members and audience get the second variant.
                        PkViewFactory.createApplicationLinkMicDialog(getContext()).show();
                    }

                } else if ("member".equals(roleName)) {
                    if (member != null && member.isValidated()) {
                        if (RoleHelper.isSelf(member.uid)) {
                            showMemberDialog(false);
                        } else {
                            if (imViewModel != null) {
                                // Tapping another occupied seat as a member or audience only
                                // publishes the member through IMViewModel. No dialog is opened
                                // here.
                                imViewModel.partyMember.emit(member);
                            }
                        }
                    } else {
                        PkViewFactory.createApplicationLinkMicDialog2(getContext()).show();
                    }
                } else if ("audience".equals(roleName)) {
                    if (member != null && member.isValidated()) {
                        if (imViewModel != null) {
                            imViewModel.partyMember.emit(member);
                        }
                    } else {
                        PkViewFactory.createApplicationLinkMicDialog2(getContext()).show();
                    }
                }
            }
        });
    }

    /**
     * Sets the ratio against the width, then pins the width in the existing layout params.
     * getLayoutParams must already be non-null, so call this after the view has params from a
     * parent.
     */
    public void setWidthWithRatio(int width, float ratio, float ratio2) {
        super.setRatio(RatioDatum.DATUM_WIDTH, ratio, ratio2);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
    }

    /**
     * 设置位置
     *
     * @param position 0-房主
     */
    public void setPosition(int position) {
        // Seat 0 shows the host badge instead of a number. For example, 1 gets the 0_1 background
        // with label "1", and 3 gets the 2_3 background with label "3".
        if (position == 0) {
            positionLabel.setVisibility(GONE);
            hostLayout.setVisibility(View.VISIBLE);
            placeholderPosition.setText("");
            placeholderImage.setImageResource(R.drawable.bg_party_position_0_1_placeholder);
        } else {
            if (position == 1) {
                showPosition(position, R.drawable.bg_party_position_0_1_placeholder);
            } else {
                showPosition(position, R.drawable.bg_party_position_2_3_placeholder);
            }

        }

    }

    private void showPosition(int position, int resId) {
        hostLayout.setVisibility(View.GONE);
        positionLabel.setVisibility(View.VISIBLE);
        positionLabel.setText(String.valueOf(position));
        placeholderPosition.setText(String.valueOf(position));
        placeholderImage.setImageResource(resId);
    }


    /**
     * Copies only the listed fields into a new bean, so later changes to the caller's object do
     * not reach this tile.
     */
    public void bindMember(PartyRoomInfo.PartyMemberBean model, boolean isHost) {
        member = new PartyRoomInfo.PartyMemberBean();
        if (model != null) {
            member.uid = model.uid;
            member.sort = model.sort;
            member.firstRemoteFrameDecoded = model.firstRemoteFrameDecoded;
            member.video = model.video;
            member.audio = model.audio;
            member.avatar = model.avatar;
            member.nick = model.nick;
            member.gender = model.gender;
        }
        // A validated model fills the seat. Anything else falls through to resetView, which clears
        // member back to null.
        if (model != null && model.isValidated()) {
            // sort 0 marks the host seat, which shows the host badge instead of the position
            // number.
            hostLayout.setVisibility(model.sort == 0 ? View.VISIBLE : View.GONE);
            positionLabel.setVisibility(model.sort == 0 ? View.GONE : View.VISIBLE);
            bottomInfo.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);

            // The blurred full-size avatar and the small round avatar appear only when video is
            // off. With video on, the wave is also stopped.
            fullAvatar.setVisibility(model.openVideo() ? View.GONE : View.VISIBLE);
            if (model.openVideo()) {
                voiceAvatar.setVisibility(View.GONE);
                if (pulsatorLayout.isStarted()) {
                    pulsatorLayout.stop();
                    pulsatorLayout.setVisibility(View.GONE);
                }
            } else {
                voiceAvatar.setVisibility(View.VISIBLE);
                genderView.setVisibility(VISIBLE);
                loadAvatar(model);
                loadBlurAvatar(model);

            }
            voiceStatus.setVisibility(View.VISIBLE);
            // The icon reflects audio state: the voice image when audio is open, the mute image
            // otherwise.
            voiceStatus.setImageResource(model.openAudio() ? R.drawable.icon_part_voice : R.drawable.icon_party_mute);
            if (isHost) {
                // Bottom info data is set only when isHost is true. Otherwise whatever bottomInfo
                // already holds stays.
                bottomInfo.setData(model);
            }

            String roleName = liveViewModel.getRoleName();
            // The guide is offered only on the viewer's own seat, only when the role is "member",
            // and only until MARK_PARTY_MEMBER_GUIDE has been stored for the current user.
            if (RoleHelper.isSelf(model.uid) && "member".equals(roleName) &&
                    !AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_PARTY_MEMBER_GUIDE)) {
                showGuide(model);
            }

        } else {
            resetView();
        }
    }

    private void loadAvatar(PartyRoomInfo.PartyMemberBean model) {
        if (!TextUtils.isEmpty(model.avatar)) {
            // Loads the avatar URL, or a default image chosen by gender when it is empty, cropped
            // to a circle with no fade.
            Glide.with(getContext()).load(model.avatar).apply(new RequestOptions().dontAnimate().centerCrop().circleCrop()).into(smallAvatar);
        } else {
            Glide.with(getContext()).load(UserResUtils.getAvatarDefaultRes(model.gender)).apply(new RequestOptions().dontAnimate().centerCrop().circleCrop()).into(smallAvatar);
        }
    }

    private void showGuide(PartyRoomInfo.PartyMemberBean member) {
        // With video on, the voice avatar is hidden. It is temporarily shown here so the circular
        // highlight has a visible target, and onRemoved hides it again.
        if (member.openVideo()) {
            voiceAvatar.setVisibility(View.VISIBLE);
            genderView.setVisibility(VISIBLE);
            loadAvatar(member);
            loadBlurAvatar(member);
            fullAvatar.setVisibility(View.VISIBLE);
        }


        // Seats 1 and 3 use the right-position guide layout and seat 2 the left one, each placed
        // below the highlight. Tapping the highlight removes the guide.
        if (member.sort == 1 || member.sort == 3) {
            option = new HighlightOptions.Builder()
                    .setRelativeGuide(new RelativeGuide(R.layout.pl_live_layout_party_member_right_position_guide, Gravity.BOTTOM, 0, 0)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guide.remove();
                        }
                    }).build();

        } else if (member.sort == 2) {
            option = new HighlightOptions.Builder()
                    .setRelativeGuide(new RelativeGuide(R.layout.pl_live_layout_party_member_left_position_guide, Gravity.BOTTOM, 0, 0))
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guide.remove();
                        }
                    }).build();
        }

        // alwaysShow(true) lets the guide show regardless of the library's own record. Repeat
        // display is governed instead by the stored preference and guideShowed.
        guide = com.app.hubert.guide.NewbieGuide.with((FragmentActivity) getContext()).setLabel("memberguide")
                .alwaysShow(true)
                .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {

                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                        // Persisting the flag on removal makes later bindMember calls skip the
                        // guide for this user.
                        AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).putBoolean(StorageKey.MARK_PARTY_MEMBER_GUIDE, true);

                        if (member.openVideo()) {
                            voiceAvatar.setVisibility(View.GONE);
                            genderView.setVisibility(GONE);
                            fullAvatar.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {
                    }
                })
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().setEverywhereCancelable(true)
                        .addHighLight(voiceAvatar, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, option)).build();


        if (!guideShowed) {
            guideShowed = true;
            guide.show();
        }
    }


    private void loadBlurAvatar(PartyRoomInfo.PartyMemberBean model) {
        if (!TextUtils.isEmpty(model.avatar)) {
            // Center-crops, then blurs with radius 25 at sampling 3 into the full-size avatar. An
            // empty avatar URL falls back to the gender default image, as loadAvatar does.
            RequestBuilder request = Glide.with(getContext()).load(model.avatar).transform(new Transformation[]{new CenterCrop(), new jp.wasabeef.glide.transformations.BlurTransformation(25, 3)});
            request.into(fullAvatar);
        } else {
            RequestBuilder request = Glide.with(getContext()).load(UserResUtils.getAvatarDefaultRes(model.gender)).transform(new Transformation[]{new CenterCrop(), new jp.wasabeef.glide.transformations.BlurTransformation(25, 3)});
            request.into(fullAvatar);
        }
    }

    /**
     * Clears the images and bottom info but keeps member and all visibilities, unlike resetView.
     */
    public void clearImages() {
        fullAvatar.setImageResource(0);
        smallAvatar.setImageResource(0);
        voiceStatus.setImageResource(0);
        bottomInfo.reset();
    }


    /**
     * Returns the tile to the empty placeholder. Nulling member makes the observers ignore events
     * and makes clicks treat the seat as empty.
     */
    public void resetView() {
        container.setVisibility(View.VISIBLE);
        positionLabel.setVisibility(View.GONE);
        hostLayout.setVisibility(View.GONE);
        voiceAvatar.setVisibility(GONE);
        voiceStatus.setVisibility(View.GONE);
        smallAvatar.setImageResource(0);
        fullAvatar.setImageResource(0);
        bottomInfo.reset();
        bottomInfo.setVisibility(View.GONE);
        member = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending hide and stop messages so delayed callbacks do not run against a detached
        // view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {

    }
}
