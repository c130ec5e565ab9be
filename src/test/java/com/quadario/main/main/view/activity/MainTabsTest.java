/*
 * Robolectric test of the main screen's tabs. It starts a local backend on port 8089 before the
 * test and stops it afterwards. The test builds the main activity from an Intent whose "tab" and
 * "subTab" extras pick the opening page. It then taps children of the TabHost's tab widget by
 * index and checks the current tab, plus which fragments the fragment manager shows or hides.
 * Fragments are looked up by tags equal to their class's simple name.
 */
package com.quadario.main.main.view.activity;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quadario.backend.BackendServer;
import com.quadario.chatlive.libcenter.center.view.fragment.CenterFragment;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.discover.view.fragment.DiscoverFragment;
import com.quadario.main.message.view.fragment.UserListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // The port is fixed, so the server must be stopped in @After before the next test can
        // start on the same port.
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * J03: the main screen opens on the tab and sub-tab its extras name; tapping another tab shows that tab; the
     * encounter guide goes at a tap, and the Me tab shows.
     */
    @Test
    public void J03_mainTabsFromExtras() throws Exception {
        Users.signIn(backend);
        // tab 1 with subTab 1 should open on Discover with its ViewPager on page 1, which are the
        // two facts checked next.
        Intent intent = new Intent().putExtra("tab", 1).putExtra("subTab", 1);
        ZJMainActivity main = Robolectric.buildActivity(ZJMainActivity.class, intent).setup().get();

        Fragment discover = main.getSupportFragmentManager().findFragmentByTag(DiscoverFragment.class.getSimpleName());
        assertTrue(discover != null && discover.isVisible());
        ViewPager pages = discover.requireView().findViewById(R.id.vp_discover);
        // This is a wait rather than an immediate assert because the pager's page can be set after
        // setup() has returned.
        waitFor(() -> pages.getCurrentItem() == 1, "the moments sub-tab");

        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Child 3 of the tab widget is the message tab; the getCurrentTab check below confirms
        // that index.
        Touch.tap(tabs.getTabWidget().getChildAt(3));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(UserListFragment.class.getSimpleName()) != null,
                "the message tab");
        assertEquals(3, tabs.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(UserListFragment.class.getSimpleName()).isVisible());
        // Discover is still held by the fragment manager but hidden, so switching tabs hides the
        // old fragment instead of removing it.
        assertTrue(discover.isHidden());

        // A new user's first visit of Encounter lays its guide over the screen; a tap on Me takes it away, the next opens Me.
        Touch.tap(tabs.getTabWidget().getChildAt(0));
        // The content frame normally has one child; the encounter guide is laid over it as a
        // second child, so the count tells whether the guide is up.
        ViewGroup content = main.findViewById(android.R.id.content);
        waitFor(() -> content.getChildCount() == 2, "the encounter guide");
        Touch.tap(tabs.getTabWidget().getChildAt(4));
        // The first tap on Me only dismisses the guide; the count goes back to 1 and the tab does
        // not change yet.
        assertEquals(1, content.getChildCount());
        // The second tap on child 4 is the one that switches to the Me tab and its CenterFragment.
        Touch.tap(tabs.getTabWidget().getChildAt(4));
        assertEquals(4, tabs.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(CenterFragment.class.getSimpleName()).isVisible());
    }
}
