/*
 * Robolectric tests of the private chat screen, run against a local backend on port 8089. One test
 * connects a second client B to the IM relay and sends a text from the app as A. It polls B's
 * relay until the text arrives, then has B answer through /pmsg/sendtext and checks both messages
 * in A's adapter, newest first. Another test taps send with an empty box and then with text. The
 * backend must count exactly one send and the first item must be marked sent. The last test
 * deletes in the sticker panel after a lone "]"; shownGrid finds the face grid it taps.
 */
package com.quadario.main.message;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.MessagesModule;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.emoji.news.adapter.FaceGridAdapter;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.ChatActivity;
import com.quadario.main.message.view.adapter.ChatRoomAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * J40: the app, signed in as A, and a second client, signed in as B, exchange private messages:
     * A's text reaches B through the IM relay, and B's answer shows in A's open chat.
     */
    @Test
    public void J40_privateChatThroughTheRelay() throws Exception {
        Store.User b = backend.store.newUser();
        String bSession = backend.store.openSession(b);
        // B's relay token is B's identity as the second client, and /im/connect opens that
        // connection before A sends anything.
        String bIm = Relay.of(backend).newToken(b);
        post("/im/connect", "token=" + bIm);
        Store.User a = Users.signIn(backend);

        Intent intent = new Intent().putExtra("friendId", b.uid).putExtra("friendName", b.nick);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.et_chat)).setText("hello from A");
        Touch.tap(chat.findViewById(R.id.tv_chat_send));

        StringBuilder atB = new StringBuilder();
        // Every poll's reply is appended, so a message that came in an earlier poll still matches;
        // wait=200 is passed on to the poll request.
        waitFor(() -> atB.append(post("/im/poll", "token=" + bIm + "&wait=200")).toString().contains("hello from A"),
                "A's message at B");

        // URL encoding keeps the comma and spaces intact in the form body.
        post("/pmsg/sendtext", "bl_token=" + bSession + "&tid=" + a.uid + "&text=" + URLEncoder.encode("hi A, B here", "UTF-8"));
        ChatRoomAdapter adapter = (ChatRoomAdapter) ((RecyclerView) chat.findViewById(R.id.rv_chat)).getAdapter();
        // Two items means A's sent text plus B's answer.
        waitFor(() -> adapter.getData().size() == 2, "B's answer in A's chat");
        // Index 0 holds B's later answer and index 1 A's earlier text, so the adapter lists the
        // newest message first.
        Message answer = (Message) adapter.getData().get(0);
        assertEquals("hi A, B here", answer.getText());
        assertEquals(b.uid, answer.getFid());
        assertEquals("hello from A", ((Message) adapter.getData().get(1)).getText());
    }

    /** A send with an empty box sends nothing: only the text typed after it reaches the backend and shows as sent. */
    @Test
    public void emptyTextNotSent() throws Exception {
        Store.User b = backend.store.newUser();
        Store.User a = Users.signIn(backend);
        Intent intent = new Intent().putExtra("friendId", b.uid).putExtra("friendName", b.nick);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // This first send is tapped while the box is empty.
        Touch.tap(chat.findViewById(R.id.tv_chat_send));
        ((EditText) chat.findViewById(R.id.et_chat)).setText("now with words");
        Touch.tap(chat.findViewById(R.id.tv_chat_send));

        ChatRoomAdapter adapter = (ChatRoomAdapter) ((RecyclerView) chat.findViewById(R.id.rv_chat)).getAdapter();
        // sentSince from 0 counts all of A's sends, and it must equal 1 so the empty tap sent
        // nothing; item 0 must also be marked STATUS_SENT.
        waitFor(() -> MessagesModule.sentSince(backend, a.uid, 0) == 1 && !adapter.getData().isEmpty()
                && ((Message) adapter.getData().get(0)).getStatus() == Message.STATUS_SENT, "the typed text sent");
        assertEquals("now with words", ((Message) adapter.getData().get(0)).getText());
        // The count is read again after the wait, so a late extra send from the empty tap would
        // fail here.
        assertEquals(1, MessagesModule.sentSince(backend, a.uid, 0));
    }

    /** The sticker panel's delete after a "]" with no "[" before it takes one character away. */
    @Test
    public void stickerDeleteAfterLoneBracket() throws Exception {
        Store.User b = backend.store.newUser();
        Users.signIn(backend);
        Intent intent = new Intent().putExtra("friendId", b.uid).putExtra("friendName", b.nick);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        EditText box = chat.findViewById(R.id.et_chat);
        // "a]" has a "]" with no "[" before it.
        box.setText("a]");
        // Position 2 puts the cursor after both characters, so delete acts on the "]".
        box.setSelection(2);
        Touch.tap(chat.findViewById(R.id.ll_chat_face));
        GridView[] faces = {null};
        waitFor(() -> (faces[0] = shownGrid(chat.findViewById(R.id.emojilayout))) != null, "the sticker page");
        // The last cell of the face grid is tapped as the delete key.
        Touch.tap(faces[0].getChildAt(faces[0].getCount() - 1));
        // A grid's cell acts once its pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("a", box.getText().toString());
    }

    /**
     * Searches depth-first from root for the first GridView that is shown, has a FaceGridAdapter
     * and has a view for every cell; it returns null when no view matches.
     */
    private static GridView shownGrid(View root) {
        if (root instanceof GridView && root.isShown() && ((GridView) root).getAdapter() instanceof FaceGridAdapter
                && ((GridView) root).getChildCount() == ((GridView) root).getCount()) {
            return (GridView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                GridView found = shownGrid(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
