/*
 * Shows the party list screen: a title bar with a back button, a create button on the right, and a
 * PartyMorePeopleFragment below. onCreate inflates the layout, then initViews looks up the
 * title-bar views and installs the fragment, then bindListeners attaches the click handlers. That
 * order matters because the listeners are set on the fields that initViews fills, and calling
 * bindListeners first would dereference null views.
 */
package com.quadario.main.live.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;
import com.quadario.main.live.view.fragment.PartyMorePeopleFragment;

@Route(path = "/both_live_main/party_list")
public class PartyMorePeopleActivity extends BaseStatusBarFragmentActivity {
    private ImageView backButton;
    private TextView titleView;
    private ImageView rightButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libmain_activity_party_more_people);
        initViews();
        bindListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_title_back);
        titleView = findViewById(R.id.tv_view_title);
        rightButton = findViewById(R.id.iv_view_title_right);
        titleView.setText(getResources().getString(R.string.party_more_people));
        // The right-hand title-bar icon is made visible here and given the create drawable, so
        // this screen shows it even if the layout hides it.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.party_create_icon);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.partyMorePeopleActivityFragmment, PartyMorePeopleFragment.newInstance())
                .commit();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PartyMorePeopleActivity.this.finish();
            }
        });
        rightButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the create icon hands off to AppRouter with the stream type "party" and
                // leaves this activity open underneath.
                AppRouter.openStreamType("party");
            }
        });
    }
}
