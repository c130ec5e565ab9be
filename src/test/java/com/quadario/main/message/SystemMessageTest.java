/*
 * Robolectric test of the system notifications screen, run against a local backend on port 8089.
 * Signs user A in and stores two system messages for A directly at the backend. It opens
 * SystemMessageActivity and waits for two rows in its list. Each row is read as "title: content",
 * and the list must match the expected order exactly.
 */
package com.quadario.main.message;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.MessagesModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.SystemMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** J42: two system messages the server left for the user both show on the system notifications screen. */
    @Test
    public void J42_systemNotifications() throws Exception {
        Store.User a = Users.signIn(backend);
        // These messages are written straight into the backend's store, not sent through an HTTP
        // request.
        MessagesModule.systemMessage(backend, a.uid, "Welcome", "Your profile is approved.");
        MessagesModule.systemMessage(backend, a.uid, "Sticker pack", "Lan gave you the sticker pack \"Cats\".");

        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_chat);
        // A child count of 2 means both rows are laid out, so both view holders below exist.
        waitFor(() -> list.getChildCount() == 2, "both system messages on screen");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Title and content are joined as "title: content" to compare with the expected
            // strings.
            shown.add(((TextView) row.findViewById(R.id.tv_title)).getText() + ": " + ((TextView) row.findViewById(R.id.tv_content)).getText());
        }
        // The message stored second is expected first, so the screen lists the newest message at
        // the top.
        assertEquals(Arrays.asList("Sticker pack: Lan gave you the sticker pack \"Cats\".", "Welcome: Your profile is approved."), shown);
    }
}
