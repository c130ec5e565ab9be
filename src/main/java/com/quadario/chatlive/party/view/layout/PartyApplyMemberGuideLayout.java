/*
 * A one-time guide hint shown when the party first has a valid member. A boolean preference, kept
 * per user id, records that the guide has been shown; if it is already set when initViews runs, no
 * observer is registered at all. On first display the view positions itself with a top margin
 * built from the base-class offsets, minus a 20dp gap. It also schedules a hide after five seconds
 * on a main-looper handler and sets the flag so it will not show again. Detaching from the window
 * cancels the pending hide.
 */
package com.quadario.chatlive.party.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.party.PartyRoomInfo.PartyMemberBean;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.party.helper.RoleHelper;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.storage.AccountPreferences;
import com.quadario.storage.StorageKey;

import java.util.Arrays;

/**
 * desc : 派对成员申请的引导提示
 **/
public class PartyApplyMemberGuideLayout extends BasePartyApplyLayout {

    /**
     * Main-thread handler for the five-second auto-hide. Its callbacks are cleared in
     * onDetachedFromWindow.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public PartyApplyMemberGuideLayout(Context context) {
        super(context);
    }

    public PartyApplyMemberGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor calls initViews directly.
     */
    public PartyApplyMemberGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews() ;
    }

    @Override
    protected void initViews() {
        super.initViews();
        inflate(getContext(), R.layout.pl_live_party_apply_guide,this);
        //判断一下是否需要展现Guide
        boolean guided = AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_PARTY_APPLY_GUIDE);
        // When the guide has already been shown, nothing observes members, so the view keeps the
        // visibility it was inflated with.
        if (!guided) {
            observeMembers();
        }
    }


    private void observeMembers(){
        roomViewModel.members.observe((LifecycleOwner) getContext(), new Observer<PartyMemberBean[]>() {
            @Override
            public void onChanged(PartyMemberBean[] partyMemberBeans) {
                updateGuide(partyMemberBeans);
            }

            private void updateGuide(PartyMemberBean[] partyMemberBeans) {
                if(RoleHelper.hasValidMember(Arrays.asList(partyMemberBeans))) {
                    // The flag is read again on each update because this observer sets it after
                    // the first display, so later updates hide the view.
                    boolean guided = AccountPreferences.getInstance(getContext(), UserSessionManager.getInstance().getUserId()).getBoolean(StorageKey.MARK_PARTY_APPLY_GUIDE);
                    if (guided) {
                        setVisibility(GONE);
                        return;
                    }
                    // Acts only on the change from hidden to visible: it schedules the hide, shows
                    // the view, positions it and stores the flag.
                    if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(GONE);
                            }
                        }, 5 * 1000);
                        setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) PartyApplyMemberGuideLayout.this.getLayoutParams();
                        if (useFullHeight()) {
                            // Uses the same stacked-offset formula as the apply layout, minus 20dp
                            // more, so the guide sits above it. Example: fullHeight 2000, offsets
                            // summing to 1500 and 20dp as 60px at 3x density give a topMargin of
                            // 440.
                            layoutParams.topMargin = fullHeight -topOffset - seatOffset - panelOffset -bottomOffset -marginOffset - DisplayUtils2.dipToPx(PartyApplyMemberGuideLayout.this.getContext(),20);
                        } else {
                            layoutParams.topMargin = windowHeight -topOffset - seatOffset -panelOffset -bottomOffset -marginOffset - DisplayUtils2.dipToPx(PartyApplyMemberGuideLayout.this.getContext(),20);
                        }
                        setLayoutParams(layoutParams);
                        // The flag is written at first display, so the guide shows at most once
                        // per user id even if the five-second hide never runs.
                        AccountPreferences.getInstance(PartyApplyMemberGuideLayout.this.getContext(), UserSessionManager.getInstance().getUserId())
                                .putBoolean(StorageKey.MARK_PARTY_APPLY_GUIDE, true);
                    }
                }else {
                    setVisibility(GONE) ;
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending hide so the runnable does not run after the view is detached.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
