/*
 * Each test starts the network as the app would, with common parameters taken from AppUtils and
 * the session's language, then starts the backend; tearDown clears the global error handler and
 * stops the backend unless the test already did. Requests go through the loader singletons, and
 * await and idle alternately drain the main looper and sleep, since answers posted to that looper
 * run only when it is drained. Listener records the model or the error code of one request.
 */
package com.quadario.chatlive.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.login.PhoneCheckLoader;
import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;
import com.quadario.chatlive.biz2.model.myinfo.LiteInfoModel;
import com.quadario.chatlive.biz2.myinfo.LiteInfoManager;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.storage.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.BindException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * net2's rules through the biz2 request classes against the backend replacement: answers come back as models, the
 * common parameters ride on every request, errno != 0 goes to the global ErrorHandler first, a dead server is "-1".
 * The manifest's Application (ChatLiveApplication -> AppInitializer) doesn't compile yet, so the network is started
 * here with the calls AppInitializer.initNetwork makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetRequestTest {

    /**
     * Set to null by the offline check after stopping it, so tearDown skips the stop.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Contexts are handed out before anything below reads preferences, the session or app
        // info.
        AppPreferences.setAppContext(app);
        UserSessionManager.setAppContext(app);
        AppUtils.initialize(app);
        NetManager.init(app);
        Map<String, String> common = new HashMap<>();
        common.put("__version", AppUtils.getVersion(app));
        common.put("__plat", AppUtils.getPlatform());
        common.put("__channel", AppUtils.getRawChannel());
        common.put("__lg", UserSessionManager.getInstance().getRepository().getLanguage().getValue());
        // The device id is created once and then loaded, so every request carries the same
        // 32-character value, checked below.
        common.put("__guid", AppUtils.loadOrCreateDeviceId());
        NetManager.getInstance().addCommonParams(common);
        backend = startBackend();
    }

    @After
    public void tearDown() {
        NetManager.getInstance().setErrorHandler(null);
        if (backend != null) backend.stop();
    }

    @Test
    public void answersComeBackAsModelsAndEveryRequestCarriesTheCommonParams() {
        Store.User user = backend.store.newUser();
        // Stored in the user's extra map; the lite info answer should carry it as
        // minfo.videoprice.
        user.extra.put("videoprice", 75);
        List<Map<String, String>> received = new ArrayList<>();
        backend.route("/common/checkphone", r -> {
            // Copied so the list keeps its own map for each request.
            received.add(new HashMap<>(r.params));
            return true;
        });
        Listener<LoginCheckPhoneModel> check = new Listener<>();
        PhoneCheckLoader.getInstance().checkPhone(null, "86", "13800000000", check);
        await(() -> check.model != null);
        assertTrue(check.model.data);
        Map<String, String> first = received.get(0);
        assertEquals("13800000000", first.get("phone"));
        assertEquals(AppUtils.getVersion(null), first.get("__version"));
        assertEquals(AppUtils.getPlatform(), first.get("__plat"));
        assertEquals(AppUtils.getRawChannel(), first.get("__channel"));
        assertEquals(UserSessionManager.getInstance().getRepository().getLanguage().getValue(), first.get("__lg"));
        // Only the id's length is checked: 32 characters.
        assertEquals(32, first.get("__guid").length());
        // No session yet, so no token goes with the request.
        assertNull(first.get("bl_token"));

        // A token set after the client exists (AppInitializer's token observer) is on the next requests: the server
        // knows the user by it and answers with that user's data.
        String token = backend.store.openSession(user);
        Map<String, String> session = new HashMap<>();
        session.put("bl_time", "1");
        session.put("bl_token", token);
        // Common parameters added after the client exists still reach later requests.
        NetManager.getInstance().addCommonParams(session);
        Listener<LiteInfoModel> info = new Listener<>();
        LiteInfoManager.getInstance().loadLiteInfo(null, user.uid, info);
        // Waits for either outcome, so an error fails at assertNull rather than as a timeout.
        await(() -> info.model != null || info.code != null);
        assertNull(info.code);
        assertEquals(75, info.model.data.minfo.videoprice);

        Listener<LoginCheckPhoneModel> again = new Listener<>();
        PhoneCheckLoader.getInstance().checkPhone(null, "86", "13800000001", again);
        await(() -> again.model != null);
        // Index 1 is the second checkphone request; the lite info request went to another route.
        assertEquals(token, received.get(1).get("bl_token"));
        assertEquals(first.get("__guid"), received.get(1).get("__guid"));
    }

    @Test
    public void errorsGoToTheGlobalHandlerFirstAndAreStoppedWhenItSaysSo() throws Exception {
        List<String> handled = new ArrayList<>();
        // As AppInitializer's handler: 200, 210 and 1000002 are taken there, the others go on to the listener.
        NetManager.getInstance().setErrorHandler((info, code, message) -> {
            handled.add(code);
            // True lets the error go on to the listener, false stops it there.
            return !code.equals("200") && !code.equals("210") && !code.equals("1000002");
        });

        // Not signed in: the server answers 801.
        Listener<LiteInfoModel> loggedOut = new Listener<>();
        // No bl_token has been set in this test, so the server answers 801.
        LiteInfoManager.getInstance().loadLiteInfo(null, "1", loggedOut);
        await(() -> loggedOut.code != null);
        assertEquals("801", loggedOut.code);
        assertEquals("801", handled.get(0));

        // A version below the server's minimum: 2000006 on any call.
        backend.staticOverrides.put("lastversion.json",
                "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"android\":{\"version\":\"99.0\",\"minversion\":\"99.0\"}}}");
        Listener<LoginCheckPhoneModel> old = new Listener<>();
        PhoneCheckLoader.getInstance().checkPhone(null, "86", "13800000000", old);
        await(() -> old.code != null);
        assertEquals("2000006", old.code);
        assertEquals("2000006", handled.get(1));
        // Cleared so later requests in this test pass the version check.
        backend.staticOverrides.clear();

        for (int errno : new int[] {200, 210, 1000002}) {
            // Each round's route replaces the last and captures that round's errno.
            backend.route("/common/checkphone", r -> {
                throw new BackendServer.ApiError(errno, "refused");
            });
            Listener<LoginCheckPhoneModel> taken = new Listener<>();
            // The handler's count so far, so the wait is for this request's call.
            int before = handled.size();
            PhoneCheckLoader.getInstance().checkPhone(null, "86", "13800000000", taken);
            await(() -> handled.size() > before);
            assertEquals(String.valueOf(errno), handled.get(before));
            // A further 300 ms of draining gives a wrongly forwarded error time to reach the
            // listener before its absence is checked.
            idle(300);
            assertNull(taken.code);
            assertNull(taken.model);
        }

        // No server on the port: "-1" to the handler and the listener.
        backend.stop();
        // Null so tearDown does not stop it again.
        backend = null;
        Listener<LoginCheckPhoneModel> offline = new Listener<>();
        PhoneCheckLoader.getInstance().checkPhone(null, "86", "13800000000", offline);
        await(() -> offline.code != null);
        assertEquals("-1", offline.code);
        assertEquals("-1", handled.get(handled.size() - 1));
        // A successful answer, errno 0, never reaches the handler.
        assertFalse(handled.contains("0"));
    }

    /** The app's base URL is the manifest's 127.0.0.1:8089; waits for the port if another run holds it. */
    private static BackendServer startBackend() throws Exception {
        // Up to 301 tries, 200 ms apart, about 60 s in all, before the BindException is thrown on.
        for (int i = 0; ; i++) {
            try {
                return BackendServer.start(8089);
            } catch (BindException e) {
                if (i >= 300) throw e;
                Thread.sleep(200);
            }
        }
    }

    private static void await(BooleanSupplier done) {
        // Up to 100 rounds of about 50 ms each, some 5 s, stopping early once done is true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) idle(50);
        // Checked again after the loop, so a timeout fails with this message.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private static void idle(long millis) {
        // Draining before the sleep runs pending work that sends the request; draining after
        // delivers answers that came in meanwhile.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds the outcome of one request; await's suppliers read its fields on the same thread.
     */
    private static class Listener<M extends BaseResponse> implements ResultListener<M> {
        M model;
        String code;

        @Override
        public void onSuccess(String url, M m) {
            // A null model fails the test at once.
            assertNotNull(m);
            model = m;
        }

        @Override
        public void onError(String url, String errCode, String message) {
            code = errCode;
        }
    }
}
