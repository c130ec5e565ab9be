/*
 * Shows the list of users that one user follows, each with a push notification switch, for the
 * user named by the "otherId" extra or, without one, for the current user. The id is settled first
 * and decides whether the tip view is shown, since only the current user's own list has working
 * switches. That id is then handed to a NotifyTipFragment placed in the container, which does all
 * loading and toggling.
 */
package com.quadario.chatlive.libcenter.notifytip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.notifytip.fragment.NotifyTipFragment;
import com.quadario.chatlive.util.ViewUtils;
import com.quadario.libuikit.BaseActivity;

@Route(path = "/both_live_center/notify_tip_activity")
public class NotifyTipActivity extends BaseActivity {

    TextView tipView;
    String otherId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_notify_tip);
        setTitleText(getResources().getString(R.string.follow_liver));
        // The extra is null when the caller did not set it, and the empty check below treats null
        // and "" alike.
        otherId=getIntent().getStringExtra("otherId");
        tipView=findViewById(R.id.tip);
        // Without an explicit user, show the current user's own list
        if(TextUtils.isEmpty(otherId))
            otherId= UserSessionManager.getInstance().getUserId();

        // Showing the tip only for the current user matches the fragment, which shows the switches
        // only when the id equals the session user id.
        if(otherId.equals(UserSessionManager.getInstance().getUserId())){
            ViewUtils.showViews(new View[]{tipView});
        }
        else {
            ViewUtils.hideViews(new View[]{tipView});
        }


        // Replace rather than add, so the container holds just this one fragment built for the
        // resolved id.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_notify_tip_fragment, NotifyTipFragment.newInstance(otherId) )
                .commit();
    }
}
