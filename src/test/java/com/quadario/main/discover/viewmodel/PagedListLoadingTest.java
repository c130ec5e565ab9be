/*
 * Seeds 25 moments by another user straight into the backend store. It then drives
 * DynamicListViewModel through init, load more, pull to refresh, a load more with an unknown
 * token, and a load more after signing back in, collecting every value of its list LiveData in
 * order. setUp prepares the network layer by hand, and signIn swaps the session token by rewriting
 * NetManager's common parameters. await drains the main looper until each value arrives, and all
 * five pages are checked at the end.
 */
package com.quadario.main.discover.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quadario.backend.BackendServer;
import com.quadario.backend.DiscoverModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.NetManager;
import com.quadario.chatlive.util.AppUtils;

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

/**
 * Paged list loading through a BaseListFragmentViewModel (the moments feed, DynamicListViewModel) against the backend
 * replacement: each load reaches the list LiveData tagged with its LoadEvent; init and pull to refresh give page 1
 * (the list fragment replaces its rows), load more the next page (appended), and a failed page is asked for again.
 * The manifest's Application doesn't compile yet; the network is started as AppInitializer does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagedListLoadingTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.initialize(app);
        NetManager.init(app);
        // Retries the start while it throws BindException: at most 301 tries, 200 ms apart, so
        // about 60 s pass before the exception is rethrown.
        for (int i = 0; backend == null; i++) {
            try {
                backend = BackendServer.start(8089);
            } catch (BindException e) {
                if (i >= 300) throw e;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loadsReachTheListWithTheirEventAndPage() {
        Store.User me = backend.store.newUser();
        Store.User author = backend.store.newUser();
        // 25 moments: a page holds 20, so load more returns the remaining 5.
        for (int i = 1; i <= 25; i++) {
            DiscoverModule.Moment moment = new DiscoverModule.Moment();
            moment.uid = author.uid;
            moment.text = "moment " + i;
            DiscoverModule.moments(backend).add(moment);
        }
        signIn(backend.store.openSession(me));
        DynamicListViewModel viewModel = new DynamicListViewModel(RuntimeEnvironment.getApplication());
        List<DynamicListModel> pages = new ArrayList<>();
        // observeForever needs no lifecycle owner and records every posted value, one entry per
        // load.
        viewModel.getListLiveData().observeForever(pages::add);

        viewModel.load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
        await(pages, 1);
        viewModel.load(LoadEvent.EVENT_LOAD_MORE);
        await(pages, 2);
        viewModel.load(LoadEvent.EVENT_PULL_TO_REFRESH);
        await(pages, 3);
        // A token the backend does not know; the next load more comes back with errCode 801 and an
        // empty list.
        signIn("expired");
        viewModel.load(LoadEvent.EVENT_LOAD_MORE);
        await(pages, 4);
        signIn(backend.store.openSession(me));
        // The failed load did not move the page on, so this load more asks for the second page
        // again and gets the same 5 rows.
        viewModel.load(LoadEvent.EVENT_LOAD_MORE);
        await(pages, 5);

        // Newest first: page 1 has 20 rows starting at "moment 25", and page 2 has 5 rows starting
        // at "moment 5".
        assertPage(pages.get(0), LoadEvent.EVENT_LOAD_INIT_OR_RETRY, 20, "moment 25");
        assertPage(pages.get(1), LoadEvent.EVENT_LOAD_MORE, 5, "moment 5");
        assertPage(pages.get(2), LoadEvent.EVENT_PULL_TO_REFRESH, 20, "moment 25");
        assertEquals(LoadEvent.EVENT_LOAD_MORE, pages.get(3).event);
        assertEquals(801, pages.get(3).errCode);
        assertTrue(pages.get(3).getListData().isEmpty());
        assertPage(pages.get(4), LoadEvent.EVENT_LOAD_MORE, 5, "moment 5");
    }

    private static void assertPage(DynamicListModel page, LoadEvent event, int rows, String firstText) {
        assertEquals(event, page.event);
        assertEquals(0, page.errCode);
        assertEquals(rows, page.getListData().size());
        assertEquals(firstText, page.data.items.get(0).text);
    }

    /** As AppInitializer's token observer does when the session's token changes. */
    private static void signIn(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("bl_token", token);
        NetManager.getInstance().addCommonParams(params);
    }

    private static void await(List<?> pages, int count) {
        // Up to 100 rounds of idling the main looper, sleeping 50 ms for the network thread and
        // idling again, about 5 s before the size check fails.
        for (int i = 0; i < 100 && pages.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("pages in time", count, pages.size());
    }
}
