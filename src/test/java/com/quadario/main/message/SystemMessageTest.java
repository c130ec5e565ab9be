package com.quadario.main.message;

import static com.quadario.chatlive.host.Users.waitFor;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.MessagesModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.SystemMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J42: a system message the server left for the user shows on the system notifications screen. */
    @Test
    public void J42_systemNotifications() throws Exception {
        Store.User a = Users.signIn(backend);
        MessagesModule.systemMessage(backend, a.uid, "Welcome", "Your profile is approved.");

        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_chat);
        waitFor(() -> Rows.of(list).size() == 1 && Rows.row(list, "Welcome") != null, "the system message");
    }
}
