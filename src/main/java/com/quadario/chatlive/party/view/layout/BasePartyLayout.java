package com.quadario.chatlive.party.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;

/**
 * The party area of a room screen. It holds the room's party and chat view models; subclasses
 * build their views in initViews and follow the party in bindLiveMode. The context must be a room
 * screen.
 */
public abstract class BasePartyLayout extends RelativeLayout {

    /**
     * Whether this screen is the host's stream (true) or a viewer's room (false).
     */
    public static class LiveMode {
        public boolean isStreamer;
    }

    protected final LiveMode liveMode = new LiveMode();
    protected PartyLiveViewModel partyViewModel;
    protected IMViewModel roomViewModel;

    public BasePartyLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public BasePartyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BasePartyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        FragmentActivity activity = (FragmentActivity) getContext();
        partyViewModel = ViewModelHelper.getViewModel(activity, PartyLiveViewModel.class);
        roomViewModel = ViewModelHelper.getViewModel(activity, IMViewModel.class);
        initViews();
        bindLiveMode();
    }

    public abstract void initViews();

    /**
     * The host of the party streams; everyone else watches.
     */
    protected void bindLiveMode() {
        liveMode.isStreamer = partyViewModel.isHost();
    }
}
