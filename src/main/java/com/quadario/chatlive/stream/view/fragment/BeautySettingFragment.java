/*
 * Shows three seek bars for smoothing, whitening and redness. Each bar is restored from
 * AppPreferences. On every change, the bar saves its raw value and sends value / 100 as a float to
 * exactly one target. A joined PK session takes precedence, then the party-live RTC manager when
 * the user is host or member, and otherwise the stream view model. View models are fetched from
 * the activity in onCreate; views are bound in onCreateView before the listeners are attached.
 */
package com.quadario.chatlive.stream.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * 美颜设置
 */
public class BeautySettingFragment extends Fragment {

    private StreamViewModel streamViewModel;
    private PKViewModel pkViewModel;
    private DiscreteSeekBar smoothSeekBar;
    private DiscreteSeekBar whiteSeekBar;
    private DiscreteSeekBar redSeekBar;
    /**
     * May be null if not obtained, which isPartyLiveActive guards against.
     */
    private PartyLiveViewModel partyLiveViewModel;

    public static BeautySettingFragment newInstance() {
        return new BeautySettingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        streamViewModel = ViewModelHelper.getViewModel(getActivity(), StreamViewModel.class);
        pkViewModel = ViewModelHelper.getViewModel(getActivity(), PKViewModel.class);
        partyLiveViewModel = ViewModelHelper.getViewModel(getActivity(), PartyLiveViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pl_stream_fragment_beauty_setting, container,false);

        bindViews(root);
        // Must run after bindViews, because it dereferences the three seek bar fields.
        setupSeekBars();

        return root;
    }

    private void bindViews(View root) {
        smoothSeekBar = root.findViewById(R.id.smooth_seekbar);
        whiteSeekBar = root.findViewById(R.id.white_seekbar);
        redSeekBar = root.findViewById(R.id.red_seekbar);
    }

    private void setupSeekBars() {
        // The saved progress is applied before this bar's listener is attached, so restoring it
        // neither re-saves nor re-applies the value.
        smoothSeekBar.setProgress(AppPreferences.getInstance().getInt(StorageKey.BEAUTY_SMOOTH));
        smoothSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Saved on every change, whether or not fromUser is set, before the effect is
                // routed.
                AppPreferences.getInstance().putInt(StorageKey.BEAUTY_SMOOTH, value);
                if (pkViewModel.isJoined()) {
                    // Progress is scaled to a float, for example 60 / 100.f = 0.6f. The PK check
                    // comes first, so a joined PK session wins even when party live is active.
                    pkViewModel.setSmoothness(value / 100.f);
                } else if (isPartyLiveActive()) {
                    partyLiveViewModel.rtcManager.setBeautySmooth(value / 100.f);
                } else {
                    streamViewModel.setBeautySmooth(value / 100.f);
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        whiteSeekBar.setProgress(AppPreferences.getInstance().getInt(StorageKey.BEAUTY_WHITE));
        whiteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                AppPreferences.getInstance().putInt(StorageKey.BEAUTY_WHITE, value);
                if (pkViewModel.isJoined()) {
                    pkViewModel.setLightening(value / 100.f);
                } else if (isPartyLiveActive()) {
                    partyLiveViewModel.rtcManager.setBeautyWhite(value / 100.f);
                } else {
                    streamViewModel.setBeautyWhite(value / 100.f);
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        redSeekBar.setProgress(AppPreferences.getInstance().getInt(StorageKey.BEAUTY_RED));
        redSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Same routing as the other bars: PK first, then party live, then the plain
                // stream.
                AppPreferences.getInstance().putInt(StorageKey.BEAUTY_RED, value);
                if (pkViewModel.isJoined()) {
                    pkViewModel.setRedness(value / 100.f);
                } else if (isPartyLiveActive()) {
                    partyLiveViewModel.rtcManager.setBeautyRed(value / 100.f);
                } else  {
                    streamViewModel.setBeautyRed(value / 100.f);
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
    }

    /**
     * Returns false when the party view model is null; otherwise true if the user is either the
     * party host or a member.
     */
    private boolean isPartyLiveActive() {
        return partyLiveViewModel != null && (partyLiveViewModel.isHost() || partyLiveViewModel.isMember());
    }
}
