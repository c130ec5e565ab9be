/*
 * A party layout that becomes visible when the member list has any valid member and hides when
 * none remain. On each transition to visible it waits for one layout pass, then sizes a spacer to
 * sit 8dp below an anchor view of the hosting activity. It then shrinks the danmaku list if space
 * runs short, may fire the host guide event, and hides the chat id and watermark. bindLiveMode
 * decides the streamer flag from the activity type before it starts observing.
 */
package com.quadario.chatlive.party.view.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.party.helper.RoleHelper;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.activity.StreamActivity;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.storage.AccountPreferences;
import com.quadario.storage.StorageKey;

import java.util.Arrays;

public class PartyWholeLayout extends BasePartyLayout {
    private PartRatioVideoLayoutContainer videoContainer;
    private PartRatioElementLayoutContainer elementContainer;

    /**
     * Holds the value from getScreenHeight. adjustDanmakuList uses it as the total vertical space.
     */
    private final int screenWidth = DisplayUtils2.getScreenHeight(getContext());
    private final int dimen50Px = (int) getContext().getResources().getDimension(R.dimen.dp_50);
    private final int dimen10Px = (int) getContext().getResources().getDimension(R.dimen.dp_10);
    private final int dimen20Px = (int) getContext().getResources().getDimension(R.dimen.dp_20);

    public PartyWholeLayout(@NonNull Context context) {
        super(context);
    }

    public PartyWholeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PartyWholeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        inflate(getContext(), R.layout.pl_live_layout_party_whole, this);
        videoContainer = findViewById(R.id.video_container);
        elementContainer = findViewById(R.id.element_container);
    }

    @Override
    protected void bindLiveMode() {
        super.bindLiveMode();
        Context context = getContext();
        // A LiveRoomActivity host means a viewer and a StreamActivity host means a streamer. Any
        // other context leaves the flag unchanged.
        if (context instanceof LiveRoomActivity) {
            liveMode.isStreamer = false;
        } else if (context instanceof StreamActivity) {
            liveMode.isStreamer = true;

        }
        observeMembers();

    }

    private void observeMembers() {
        partyViewModel.members.observe((LifecycleOwner) getContext(), new Observer<PartyRoomInfo.PartyMemberBean[]>() {
            @Override
            public void onChanged(PartyRoomInfo.PartyMemberBean[] partyMemberBeans) {
                updateVisibility(partyMemberBeans);
            }

            public void updateVisibility(PartyRoomInfo.PartyMemberBean[] partyMemberBeans) {
                // Repositioning happens only on the hidden-to-visible transition. Repeated updates
                // while visible therefore add no further layout listeners.
                if (RoleHelper.hasValidMember(Arrays.asList(partyMemberBeans))) {
                    if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
                        setVisibility(View.VISIBLE);
                        getRightPosition();
                    }

                } else {
                    if (getVisibility() == View.VISIBLE) {
                        setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void getRightPosition() {
        // This one-shot listener removes itself, so the code runs once after the next layout pass,
        // when the anchor view's getBottom is valid.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                View expectView = findViewById(R.id.space_view_part);
                // The host context must be a BaseLiveStreamActivity that contains these views,
                // since the lookups are cast and used without null checks.
                View originView = ((BaseLiveStreamActivity) getContext()).findViewById(R.id.tv_master_room_chat_id);
                View anchorView = ((BaseLiveStreamActivity) getContext()).findViewById(R.id.rl_master_room_two);
                View watermarkView = ((BaseLiveStreamActivity) getContext()).findViewById(R.id.iv_watermark);
                ViewGroup.LayoutParams params = expectView.getLayoutParams();
                // Spacer height equals the anchor's bottom plus 8dp, which pushes the party
                // content just below the anchor.
                params.height = anchorView.getBottom() + DisplayUtils2.dipToPx(getContext(), 8.0f);
                expectView.setLayoutParams(params);

                PartyWholeLayout.this.setVisibility(View.VISIBLE);

                // The host guide event fires if either of the two host guide flags has not yet
                // been stored for the current user.
                if (!AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_HOST_GUIDE_INVITATION)
                        || !AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_HOST_MORE_SET)) {
                    partyViewModel.hostGuideEvent.call();
                }

                adjustDanmakuList(anchorView);

                if (partyViewModel.isHost()) {
                    roomViewModel.boolResult.emit(false);
                }
                // INVISIBLE keeps the views' space in the activity layout while hiding them.
                originView.setVisibility(View.INVISIBLE);
                watermarkView.setVisibility(View.INVISIBLE);

            }
        });
    }

    // 剩余可用高度不足时缩小弹幕列表高度
    private void adjustDanmakuList(View anchorView) {
        View danmakuList = ((BaseLiveStreamActivity) getContext()).findViewById(R.id.danmaku_list);
        RelativeLayout.LayoutParams danmakuParams = (RelativeLayout.LayoutParams) danmakuList.getLayoutParams();

        int danmakuHeight = danmakuList.getMeasuredHeight();
        int elementHeight = elementContainer.getMeasuredHeight();
        int elementTop = anchorView.getBottom() + DisplayUtils2.dipToPx(getContext(), 8.0f);
        // Available height is screenWidth minus the element top, the element container height,
        // dimen50Px and dimen10Px. For example, with values 2000, 600, 800, 150 and 30 this gives
        // 420.
        int expectCanUseHeight = screenWidth - elementTop - elementHeight - dimen50Px - dimen10Px;

        // The list is shrunk only when it is taller than the available height. It is then set to
        // that height minus dimen20Px, so with 420 and 60 the result is 360.
        if (expectCanUseHeight < danmakuHeight) {
            danmakuParams.height = expectCanUseHeight - dimen20Px;
            danmakuList.setLayoutParams(danmakuParams);
        }
    }
}
