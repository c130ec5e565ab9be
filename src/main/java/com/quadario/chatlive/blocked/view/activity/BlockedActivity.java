/*
 * Shows four selectable reasons for closing a live room and submits the chosen one for the host
 * named in the launching intent. Tapping a row hides every checkmark, shows that row's checkmark,
 * enables the submit button and records the row's code "1" to "4" in type. Submitting passes
 * hostId and type to the activity-scoped BlockedViewModel, whose closureResult is observed here. A
 * zero errCode shows a success toast and closes the screen; any other code shows the server
 * message or a no-network text.
 */
package com.quadario.chatlive.blocked.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.model.live.ClosureLiveRoomModel;
import com.quadario.chatlive.blocked.viewmodel.BlockedViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseActivity;

/**
 * 封禁页面
 */
@Route(path = "/both_live_steam/blocked_activity")
public class BlockedActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout itemOneLayout;
    RelativeLayout itemTwoLayout;
    RelativeLayout itemThreeLayout;
    RelativeLayout itemFourLayout;
    ImageView itemOneCheck;
    ImageView itemTwoCheck;
    ImageView itemThreeCheck;
    ImageView itemFourCheck;
    Button submitButton;

    /**
     * "0" means no row has been chosen yet, and onClick refuses to submit while type still holds
     * it.
     */
    private String type = "0";

    /**
     * Overwritten in onCreate by the "hostId" intent extra, which is null when the extra is
     * absent; the submit check uses TextUtils.isEmpty, so null and empty are both rejected.
     */
    private String hostId = "";

    BlockedViewModel viewModel;

    /**
     * ViewModelProviders scopes the model to the given activity, so the same instance comes back
     * across configuration changes of that activity.
     */
    public static BlockedViewModel obtainViewModel(FragmentActivity activity) {
        BlockedViewModel viewModel = ViewModelProviders.of(activity).get(BlockedViewModel.class);
        return viewModel;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libstream_blocked_activity);
        setTitleText(getResources().getString(R.string.blocked_live));
        hostId = getIntent().getStringExtra("hostId");
        viewModel = obtainViewModel(this);
        initViews();
        // The observer is raw, so each value is cast; BlockedViewModel posts a
        // ClosureLiveRoomModel on both its success and error paths.
        viewModel.closureResult.observeEvent(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResult((ClosureLiveRoomModel)o);
            }

            public void handleResult(@Nullable ClosureLiveRoomModel t) {
                if (t.errCode == 0) {
                    ToastUtils.show(BlockedActivity.this, getResources().getString(R.string.closure_room_success));
                    BlockedActivity.this.finish();
                } else {
                    // A null or empty errMsg falls back to the generic no-network text, for
                    // example when errCode is -1 with no message.
                    ToastUtils.show(BlockedActivity.this, TextUtils.isEmpty(t.errMsg) ? getResources().getString(R.string.no_net) : t.errMsg);
                }
            }
        });
    }

    private void initViews() {
        itemOneLayout = findViewById(R.id.rl_blocked_item1);
        itemOneLayout.setOnClickListener(this);
        itemTwoLayout = findViewById(R.id.rl_blocked_item2);
        itemTwoLayout.setOnClickListener(this);
        itemThreeLayout = findViewById(R.id.rl_blocked_item3);
        itemThreeLayout.setOnClickListener(this);
        itemFourLayout = findViewById(R.id.rl_blocked_item4);
        itemFourLayout.setOnClickListener(this);
        itemOneCheck = findViewById(R.id.iv_blocked_item_one);
        itemTwoCheck = findViewById(R.id.iv_blocked_item_two);
        itemThreeCheck = findViewById(R.id.iv_blocked_item_three);
        itemFourCheck = findViewById(R.id.iv_blocked_item_four);
        submitButton = findViewById(R.id.bt_blocked);
        submitButton.setOnClickListener(this);
    }

    /**
     * Called before showing one checkmark, so only the last tapped row appears selected.
     */
    private void hideAllChecks() {
        itemOneCheck.setVisibility(View.INVISIBLE);
        itemTwoCheck.setVisibility(View.INVISIBLE);
        itemThreeCheck.setVisibility(View.INVISIBLE);
        itemFourCheck.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_blocked_item1) {
            hideAllChecks();
            itemOneCheck.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
            type = "1";
        } else if (id == R.id.rl_blocked_item2) {
            hideAllChecks();
            itemTwoCheck.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
            type = "2";
        } else if (id == R.id.rl_blocked_item3) {
            hideAllChecks();
            itemThreeCheck.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
            type = "3";
        } else if (id == R.id.rl_blocked_item4) {
            hideAllChecks();
            itemFourCheck.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
            type = "4";
        } else if (id == R.id.bt_blocked) {
            // Silently ignores the tap when there is no host or no reason has been picked, so no
            // request is sent with type "0".
            if (TextUtils.isEmpty(hostId) || type.equals("0")) {
                return;
            } else {
                viewModel.closeRoom(hostId, type);
            }
        }
    }
}
