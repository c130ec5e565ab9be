/*
 * Positions the live banner inside an inflated overlay, driven by two view models. A PK
 * error-state event toggles the banner between its layout position and a right-aligned spot at a
 * fixed top margin. A party member list with at least one valid member moves it right-aligned,
 * just above the bottom bar and tab area. Screen and bar sizes are measured once per instance in
 * field initializers. These run after super() but before each constructor calls initViews.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.party.helper.RoleHelper;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.viewmodel.PkBizViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils2;

import java.util.Arrays;

public class LiveExtraWidgetLayout extends RelativeLayout{

    private LiveBanner liveBanner;
    private PartyLiveViewModel partyLiveViewModel;
    private PkBizViewModel pkBizViewModel;

    public LiveExtraWidgetLayout(Context context) {
        super(context);
        initViews();
    }

    public LiveExtraWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveExtraWidgetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each size is in pixels. fullScreenHeight is the real display height; visibleScreenHeight is
     * the height the DisplayUtils2 helper reports without that.
     */
    protected int fullScreenHeight = DisplayUtils2.getRealScreenHeight(getContext());
    protected int visibleScreenHeight = DisplayUtils2.getScreenHeight(getContext());
    protected int statusBarHeight = DisplayUtils2.getStatusBarHeight(getContext());
    protected int bottomBarHeight = (int) getResources().getDimension(R.dimen.dp_50);
    protected int bottomTabHeight = (int) getResources().getDimension(R.dimen.dp_72);
    protected int topMarginDelta = DisplayUtils2.dipToPx(getContext(), 6f);
    protected int rightLayoutTopMargin = DisplayUtils2.dipToPx(getContext(), 360f);

    private void initViews() {
        initViewModels(getContext());
        inflate(getContext(), R.layout.pl_live_layout_extra, this);
        liveBanner = findViewById(R.id.ll_livebanner);

        observeViewModels(getContext());
    }

    private void initViewModels(Context context) {
        pkBizViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, PkBizViewModel.class);
        partyLiveViewModel = ViewModelHelper.getViewModel((FragmentActivity)context, PartyLiveViewModel.class);
    }

    /**
     * Both observers are bound to the host lifecycle. Each can rewrite the banner's rules, so the
     * last event to arrive sets the position.
     */
    private void observeViewModels(Context context) {
        pkBizViewModel.getErrorState().observeEvent((LifecycleOwner) context, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean errorState) {
                setLayout(errorState);
            }
        });

        partyLiveViewModel.members.observe((LifecycleOwner) context, new Observer<PartyRoomInfo.PartyMemberBean[]>() {
            @Override
            public void onChanged(final PartyRoomInfo.PartyMemberBean[] members) {
                // An empty member list or one with no valid member changes nothing. The BELOW rule
                // is not restored here.
                if (RoleHelper.hasValidMember(Arrays.asList(members))) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveBanner.getLayoutParams();
                            layoutParams.removeRule(BELOW);
                            layoutParams.addRule(ALIGN_PARENT_RIGHT);
                            if(hasFullScreenNavBar()) {
                                // Example with full height 2000, bottom bar 150, status bar 80,
                                // tab 216 and delta 18 px: 2000-150-80-216+18 = 1572 px from the
                                // top.
                                layoutParams.topMargin = fullScreenHeight - bottomBarHeight - statusBarHeight - bottomTabHeight + topMarginDelta;
                            } else {
                                layoutParams.topMargin = visibleScreenHeight - bottomBarHeight - statusBarHeight - bottomTabHeight + topMarginDelta;
                            }
                            liveBanner.setLayoutParams(layoutParams);
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * 判断小米手机是否开启了 force_fsg_nav_bar 设置
     */
    public boolean hasFullScreenNavBar() {
        // Only devices whose Build.MANUFACTURER equals this exact string are checked. Any non-zero
        // force_fsg_nav_bar global setting counts as true; a missing setting reads as 0.
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            int displayUnCover = Settings.Global.getInt(getContext().getContentResolver(), "force_fsg_nav_bar", 0);
            return displayUnCover != 0 ? true : false;
        }
        return false;
    }

    /**
     * true adds ALIGN_PARENT_RIGHT with the 360 dp margin in pixels. false removes that rule and
     * zeroes the margin, leaving any BELOW rule as it stands.
     */
    public void setLayout(boolean errorState) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveBanner.getLayoutParams();
        if (errorState) {
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.topMargin = rightLayoutTopMargin;
        } else {
            layoutParams.removeRule(ALIGN_PARENT_RIGHT);
            layoutParams.topMargin = 0;
        }
        liveBanner.setLayoutParams(layoutParams);
    }
}
