/*
 * Checks the paid one-to-one chat host list against a backend started for each test. It seeds two
 * hosts with different countries and one more user, signs in, opens the host page, taps the "VN"
 * country tab, and checks which host rows stay. Each step uses waitFor to poll until the page's
 * network replies have been drawn, and Rows.scrollTo finds a row by its text.
 */
package com.quadario.main.discover;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.libgift.adapter.BaseRecyclerAdapter;
import com.quadario.main.R;
import com.quadario.main.discover.view.fragment.HoneyChatFragment;
import com.quadario.main.discover.view.layout.HoneyChatFilterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HoneyChatTest {

    /**
     * Assigned anew in startBackend before each test and stopped in stopBackend after it.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J33: the paid 1-to-1 chat page lists the hosts; the country filter "VN" keeps only the Vietnamese host. */
    @Test
    public void J33_hostsForPaidChat() throws Exception {
        Store.User vn = backend.store.newUser();
        vn.host = true;
        vn.country = "VN";
        Store.User in = backend.store.newUser();
        in.host = true;
        in.country = "IN";
        // A third user, left without the host flag set here.
        backend.store.newUser();
        Users.signIn(backend);

        HoneyChatFragment page = Users.openTab(1, 2, HoneyChatFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        waitFor(() -> Rows.scrollTo(list, vn.nick) != null && Rows.scrollTo(list, in.nick) != null, "the two hosts");

        HoneyChatFilterView filter = page.getView().findViewById(R.id.filter_view);
        List<?> tabs = ((BaseRecyclerAdapter<?>) filter.getAdapter()).getItems();
        // The tab views come after the adapter's items, so the test waits for the "VN" item and
        // one child per item before it uses the item's index as a child index.
        waitFor(() -> tabs.contains("VN") && filter.getChildCount() == tabs.size(), "the country tabs");
        Touch.tap(filter.getChildAt(tabs.indexOf("VN")));
        waitFor(() -> Rows.scrollTo(list, in.nick) == null && Rows.scrollTo(list, vn.nick) != null, "the filtered list");
        BaseQuickAdapter hosts = (BaseQuickAdapter) list.getAdapter();
        // Adapter positions also count header rows, so subtracting getHeaderLayoutCount gives the
        // data index: with one header, position 1 is item 0.
        int row = list.getChildAdapterPosition(Rows.scrollTo(list, vn.nick)) - hosts.getHeaderLayoutCount();
        assertEquals(vn.uid, ((HoneyChatModel.Item) hosts.getItem(row)).uid);
    }
}
