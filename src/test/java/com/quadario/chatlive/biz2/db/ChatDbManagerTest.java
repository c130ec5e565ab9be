/*
 * Writes messages for the user "100" through ChatDbManager, then loads one peer's conversation and
 * checks what comes back. The helper builds text messages whose add time rises with their msgid.
 * updateMessage writes the same msgid twice, with two statuses, and saveMessages stores a batch.
 * The load answers through a callback, which the test awaits by polling and draining the main
 * looper.
 */
package com.quadario.chatlive.biz2.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quadario.chatlive.biz2.db.manager.ChatDbManager;
import com.quadario.chatlive.biz2.model.db.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Private chat history kept in the user's Room database through ChatDbManager, as MessageViewModel keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatDbManagerTest {

    @Test
    public void savedMessagesLoadBackForTheirPeerNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The second argument selects which user's database is opened; it equals the fid the
        // helper gives every message.
        ChatDbManager db = ChatDbManager.getInstance(app, "100");

        // A message being sent, then the same message once the server took it.
        Message sending = message("9", "200", "hi");
        sending.setStatus(Message.STATUS_SENDING);
        db.updateMessage(sending);
        // Same msgid as sending, so the load must return a single row for it, carrying
        // STATUS_SENT.
        Message sent = message("9", "200", "hi");
        sent.setStatus(Message.STATUS_SENT);
        db.updateMessage(sent);
        // History from the server, with another peer's message.
        db.saveMessages(Arrays.asList(message("10", "200", "hello"), message("11", "300", "other chat")));

        // A one-slot array lets the lambda store the list, since a lambda may only capture
        // effectively final locals.
        List<Message>[] loaded = new List[1];
        db.loadMessages("200", messages -> loaded[0] = messages);
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper each time so a
        // callback posted there can run.
        for (int i = 0; i < 100 && loaded[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no messages loaded", loaded[0]);
        // Two rows: msgid 9 once and msgid 10; msgid 11 belongs to peer 300 and is left out.
        assertEquals(2, loaded[0].size());
        // Newest first: msgid 10 has the larger add time, the base plus 10 against the base plus
        // 9.
        assertEquals("10", loaded[0].get(0).getMsgid());
        assertEquals("hello", loaded[0].get(0).getText());
        assertEquals("9", loaded[0].get(1).getMsgid());
        assertEquals("hi", loaded[0].get(1).getText());
        assertEquals(Message.STATUS_SENT, loaded[0].get(1).getStatus());
    }

    private static Message message(String msgid, String peer, String text) {
        Message m = new Message();
        m.setMsgid(msgid);
        m.setUid(peer);
        m.setFid("100");
        m.setTid(peer);
        m.setType(Message.TYPE_TEXT);
        m.setText(text);
        m.setAddtime(1700000000L + Long.parseLong(msgid));
        return m;
    }
}
