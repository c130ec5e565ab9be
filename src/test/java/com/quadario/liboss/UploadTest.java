/*
 * Checks that after sign-in the app uploads its own log file to the backend's file store.
 * Users.signIn creates and signs in a user, then waitFor polls the store for a key under
 * "uploads/<uid>/" ending in "_<uid>_log.log". The stored bytes, the bytes served at "/oss/<key>"
 * and the owner are compared with the local log and the uid. Finally the local log must disappear.
 */
package com.quadario.liboss;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quadario.backend.BackendServer;
import com.quadario.backend.FileModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.log.core.AppLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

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
     * J89: after a sign-in the app uploads its own log as "&lt;uid&gt;_log.log" to the storage, which serves the same
     * bytes back at the object's URL, and the app starts its log anew.
     */
    @Test
    public void J89_appLogUploaded() throws Exception {
        Store.User me = Users.signIn(backend);
        File log = new File(AppLogger.getLogPath());
        // One-element arrays let the polling lambda hand results out, since a lambda may only
        // capture effectively final locals.
        byte[][] local = new byte[1][];
        String[] key = new String[1];
        waitFor(() -> {
            for (String k : FileModule.files(backend).keySet()) {
                if (k.startsWith("uploads/" + me.uid + "/") && k.endsWith("_" + me.uid + "_log.log")) key[0] = k;
            }
            // Reading stops once the key is found, so a log started afresh afterwards cannot
            // replace the copy being compared.
            if (key[0] == null && log.exists()) local[0] = read(log); // the log as it stands before the upload
            return key[0] != null;
        }, "the log at the storage");
        // The stored object must match the local log byte for byte.
        assertArrayEquals(local[0], FileModule.files(backend).get(key[0]).bytes);
        try (InputStream in = new URL(backend.baseUrl() + "/oss/" + key[0]).openStream()) {
            assertArrayEquals(local[0], in.readAllBytes());
        }
        assertEquals(me.uid, FileModule.files(backend).get(key[0]).owner);
        // The app starts its log anew by removing the file after the upload, and waiting for that
        // ends the test.
        waitFor(() -> !log.exists(), "the log started anew");
    }

    /**
     * Wraps the checked IOException in an AssertionError so the helper can be called from inside
     * the polling lambda.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
