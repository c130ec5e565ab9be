/*
 * Checks that the notification settings lead to the list of followed hosts, and that switching one
 * host's live notice off reaches the backend. The user follows a new host through a direct post to
 * /user/followadd, using a session token opened in the backend store. The notification screen's
 * entry then opens NotifyTipActivity, whose list must show that one host with its switch on. After
 * the tap, the test polls Follows.push until the backend reports the push flag off for that user
 * and host.
 */
package com.quadario.libsetting;

import static com.quadario.libsetting.SettingsScreens.fromSettings;
import static com.quadario.libsetting.SettingsScreens.next;
import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Follows;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.notifytip.NotifyTipActivity;
import com.quadario.libsetting.activity.SettingActivity;
import com.quadario.libsetting.activity.SettingNotifyTipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J81: the notifications settings list the followed hosts; turning one's switch off stops its live notifications. */
    @Test
    public void J81_notificationSettings() throws Exception {
        Store.User user = Users.signIn(backend);
        Store.User host = backend.store.newUser();
        // openSession gives a token for the signed-in user, so the follow request is made as that
        // user.
        post("/user/followadd", "bl_token=" + backend.store.openSession(user) + "&hostid=" + host.uid);
        Activity notify = fromSettings(R.id.tv_setting_notify, SettingNotifyTipActivity.class);
        // The entry is found by the id tv_account_safe in this layout. Its text is checked against
        // the followed-hosts string, so the tap lands on the intended row.
        TextView entry = notify.findViewById(R.id.tv_account_safe);
        assertEquals(notify.getString(R.string.notify_followed_hosts), entry.getText().toString());
        Touch.tap(entry);
        Activity hosts = Robolectric.buildActivity(NotifyTipActivity.class, next()).setup().get();

        RecyclerView list = hosts.findViewById(R.id.rv_recycler);
        // Both counts must be 1. The adapter's count shows the data arrived, and the child count
        // shows the row has been laid out, which getChildAt(0) below needs.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, "the followed host");
        SwitchButton push = list.getChildAt(0).findViewById(R.id.sb_live_notice);
        assertTrue(push.isChecked());
        Touch.tap(push);
        waitFor(() -> !Follows.push(backend, user.uid, host.uid), "the host's notifications off on the server");
    }
}
