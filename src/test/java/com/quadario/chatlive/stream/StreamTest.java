package com.quadario.chatlive.stream;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.quadario.backend.BackendServer;
import com.quadario.backend.LiveRooms;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.stream.view.activity.StreamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J55: the host opens the stream screen, types a title in the preview and starts: the room is live at the backend. */
    @Test
    public void J55_startLiveStream() throws Exception {
        Store.User me = Users.signIn(backend);
        me.host = true;

        StreamActivity screen = Robolectric.buildActivity(StreamActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_master_play_name)).setText("morning songs");
        screen.findViewById(R.id.btn_master_play_start).performClick();

        waitFor(() -> LiveRooms.of(backend).get(me.uid) != null, "the room live at the backend");
        assertEquals("morning songs", LiveRooms.of(backend).get(me.uid).title);
    }
}
