/*
 * Hosts one watch-history list fragment and turns the title bar's right-hand text into a clear
 * action. The activity and the fragment share one WatchHistoryFragmentViewModel, because both
 * obtain it from ViewModelProviders scoped to this activity. A clear request sent from here
 * therefore produces the clearResult that the fragment observes and renders.
 */
package com.quadario.chatlive.libcenter.watchhistory.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.watchhistory.view.fragment.WatchHistoryFragment;
import com.quadario.chatlive.libcenter.watchhistory.viewmodel.WatchHistoryFragmentViewModel;
import com.quadario.libuikit.BaseActivity;

public class WatchHistoryActivity extends BaseActivity {
    private WatchHistoryFragmentViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_only_one_fragment);

        TextView tv = getRightTextView();
        tv.setVisibility(View.VISIBLE);
        tv.setText(getResources().getString(R.string.clear));
        // Obtained before the listener is set so the click handler can reach it. This is the same
        // instance the fragment gets through getActivity().
        viewModel = ViewModelProviders.of(this).get(WatchHistoryFragmentViewModel.class);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the history of the user currently held in the session's user-info
                // LiveData.
                viewModel.clearHistory(((UserInfo) UserSessionManager.getInstance().getUserInfoLive().getValue()).uid);
            }
        });

        setTitleText(getResources().getString(R.string.watchedlive_title));
        // replace swaps out whatever fl_fragment already holds, so the container shows a single
        // list fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment, WatchHistoryFragment.newInstance())
                .commit();
    }
}
