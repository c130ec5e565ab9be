/*
 * Runs task-centre checks under Robolectric, with a BackendServer on port 8089 for each test. J05
 * signs in through the backend so the daily sign-in task is done, opens the task centre on its
 * second page, and waits for the daily TaskFragment's list and for the pager's scroll. It then
 * claims the first row and checks the gold and the row's button. The Arabic test switches the
 * session language, taps the daily tab and checks the tab colours and the pager's page, then
 * restores the language and the default locale.
 */
package com.quadario.main.task;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.task.TaskListModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J05: a finished daily task (signed in today) shows as claimable in the task centre; claiming it pays its gold. */
    @Test
    public void J05_claimTaskReward() throws Exception {
        Store.User user = Users.signIn(backend);
        // Signing in through /sign/deal before the screen opens makes the sign-in task finished.
        // Gold is read after that call, so the later check counts only the claim's 10.
        Users.post("/sign/deal", "bl_token=" + backend.store.openSession(user));
        long gold = user.gold;

        TaskCenterActivity centre = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        ViewPager pages = centre.findViewById(R.id.taskCenterViewPager);
        pages.setCurrentItem(1);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = dailyList(centre)) != null && !Rows.of(list[0]).isEmpty(), "the daily tasks");
        RecyclerView tasks = list[0];
        // The host draws no frames, and the pager's smooth scroll moves on only in computeScroll (called while drawing).
        waitFor(() -> {
            pages.computeScroll();
            // Page 1 sits one page width to the right, so the scroll is done when scrollX equals
            // the pager's width.
            return pages.getScrollX() == pages.getWidth();
        }, "the daily page scrolled into view");
        View row = Rows.of(tasks).get(0);
        // The row view is mapped back to its adapter position, so the item checked is the one the
        // first shown row is bound to.
        TaskListModel.Item signin = (TaskListModel.Item) ((TaskListAdapter) tasks.getAdapter()).getData().get(tasks.getChildAdapterPosition(row));
        assertEquals("signin", signin.taskname);
        // Status 1 is what a finished but unclaimed task carries here.
        assertEquals(1, signin.status);

        Button claim = row.findViewById(R.id.taskAdapterBtn);
        Touch.tap(claim);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GetAwardDialog, "the award dialog");
        assertEquals(gold + 10, user.gold);
        // The row is fetched again on each poll, since the list may rebind its views after the
        // claim.
        waitFor(() -> !((Button) Rows.of(tasks).get(0).findViewById(R.id.taskAdapterBtn)).isEnabled(), "the claimed task's button off");
    }

    /** With Arabic chosen the pages run right to left; the daily tab tapped is the tab marked, as the page shown. */
    @Test
    public void rightToLeftTabMarksThePageShown() throws Exception {
        // Language and default locale are restored in finally, so a failing check does not leave
        // the next test running in Arabic.
        Locale before = Locale.getDefault();
        try {
            rightToLeftTabs();
        } finally {
            UserSessionManager.getInstance().getRepository().setLanguage("en");
            Locale.setDefault(before);
        }
    }

    private void rightToLeftTabs() throws Exception {
        Users.signIn(backend);
        UserSessionManager.getInstance().getRepository().setLanguage("ar");
        TaskCenterActivity centre = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        ViewPager pages = centre.findViewById(R.id.taskCenterViewPager);
        // the tabs are built again once the task list is in
        waitFor(() -> dailyList(centre) != null && tab(centre, 1) != null, "the daily tab and page");
        assertEquals(centre.getString(R.string.task_center_daily_task), tab(centre, 1).getText().toString());
        Touch.tap(tab(centre, 1));
        int marked = centre.getResources().getColor(R.color.c_333333);
        waitFor(() -> tab(centre, 1).getCurrentTextColor() == marked, "the daily tab marked");
        assertEquals(centre.getResources().getColor(R.color.c_b1b1b1), tab(centre, 0).getCurrentTextColor());
        assertEquals(1, pages.getCurrentItem());
    }

    private static TextView tab(TaskCenterActivity centre, int index) {
        // The tabs are the children of the CommonNavigator's title container, in index order.
        // getChildAt gives null past the last one, which the wait treats as not ready.
        LinearLayout tabs = ((CommonNavigator) ((MagicIndicator) centre.findViewById(R.id.taskCenterMagicIndicator)).getNavigator()).getTitleContainer();
        return (TextView) tabs.getChildAt(index);
    }

    private static RecyclerView dailyList(TaskCenterActivity centre) {
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            // The daily list is the TaskFragment with task_type "2" whose view exists; the method
            // returns null until such a fragment is created.
            if (f instanceof TaskFragment && "2".equals(f.getArguments().getString("task_type")) && f.getView() != null) {
                return f.getView().findViewById(R.id.taskRecyclerview);
            }
        }
        return null;
    }
}
