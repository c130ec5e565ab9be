/*
 * Checks that confirming the clear chat history action in SettingActivity deletes a conversation
 * stored on the phone. The test sends one message from ChatActivity to a new user and counts the
 * stored messages for that friend through ChatDbManager until one appears. It then taps the
 * settings row and the dialog's positive button, and counts again. storedMessages turns the
 * manager's callback-based loading into a plain count by waiting for the first delivered list.
 */
package com.quadario.libsetting;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.db.manager.ChatDbManager;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.libsetting.activity.SettingActivity;
import com.quadario.main.message.view.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClearChatTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J83: "clear chat history" in the settings, confirmed, deletes the chats stored on the phone. */
    @Test
    public void J83_clearChatHistory() throws Exception {
        Store.User user = Users.signIn(backend);
        Store.User friend = backend.store.newUser();
        Intent intent = new Intent().putExtra("friendId", friend.uid).putExtra("friendName", friend.nick);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(com.quadario.main.R.id.et_chat)).setText("hello");
        Touch.tap(chat.findViewById(com.quadario.main.R.id.tv_chat_send));
        ChatDbManager chats = ChatDbManager.forUser(RuntimeEnvironment.getApplication(), user.uid);
        // Polls up to 50 times while the count is still zero. Each storedMessages call waits for
        // its own load, which gives the send time to be stored. The assert after the loop fails if
        // nothing arrived.
        for (int tick = 0; tick < 50 && storedMessages(chats, friend.uid) == 0; tick++) {
            // the message sent and stored
        }
        assertEquals(1, storedMessages(chats, friend.uid));

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Touch.tap(settings.findViewById(R.id.tv_setting_clear_chatmessage));
        Touch.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling the main looper runs the work posted by the dialog's click before the count is
        // taken again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, storedMessages(chats, friend.uid));
    }

    /**
     * loadMessages hands its result to the callback, possibly later, so each delivery is added to
     * the list and waitFor blocks until at least one arrives. Only the first delivered list is
     * counted: an empty list gives 0, and any later delivery is ignored.
     */
    private static int storedMessages(ChatDbManager chats, String friend) throws InterruptedException {
        List<List<?>> loaded = new ArrayList<>();
        chats.loadMessages(friend, loaded::add);
        waitFor(() -> !loaded.isEmpty(), "the stored messages");
        return loaded.get(0).size();
    }
}
