/*
 * Walks the level screen, opened from the mine hub, for a user at level 20 with a room level of
 * 30. It checks the unlocked count of the level privileges and opens introduction cards from both
 * the level list and the anchor list. It also checks that the last level row opens nothing and
 * that the upgrade button leads to a two-page screen. Card texts are compared with the app's own
 * string resources, so a change of wording does not break the test.
 */
package com.quadario.chatlive.libcenter.grade;

import static com.quadario.chatlive.host.Users.waitFor;
import static com.quadario.chatlive.libcenter.MineScreens.hub;
import static com.quadario.chatlive.libcenter.MineScreens.next;
import static com.quadario.chatlive.libcenter.MineScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.grade.view.activity.AnchorPrivilegeIntroduceActivity;
import com.quadario.chatlive.libcenter.grade.view.activity.GradeActivity;
import com.quadario.chatlive.libcenter.grade.view.activity.GradePrivilegeIntroduceActivity;
import com.quadario.chatlive.libcenter.vip.view.activity.GradeUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GradeTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Resolves the string through the application context, which gives the same resource text the
     * screens use.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps a row of a privilege list; answers the introduction card it opens at (title, first line, second line). */
    private static String card(RecyclerView list, int row, Class<? extends Activity> screen) throws InterruptedException {
        // getChildAt counts laid-out children, not adapter positions, so row matches an adapter
        // position only while the list is scrolled to its top.
        Touch.tap(list.getChildAt(row));
        Activity intro = Robolectric.buildActivity(screen, next()).setup().get();
        ViewPager cards = intro.findViewById(R.id.vp_grade_introduce);
        assertEquals(row, cards.getCurrentItem());
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            // A pager lays its pages side by side, so the card on screen is the child whose left
            // edge equals the horizontal scroll; for example, with pages 1080 wide, no margin and
            // item 1 current, scrollX is 1080 and the child at left 1080 is read.
            if (card.getLeft() == cards.getScrollX()) {
                return text(card, R.id.tv_vip_card_title) + "|" + text(card, R.id.tv_vip_card_content_1) + "|" + text(card, R.id.tv_vip_card_content_2);
            }
        }
        throw new AssertionError("no card on screen");
    }

    /**
     * J73: a level-20 user with host level 30 opens my level from the mine tab: the level list unlocks three of its
     * privileges, a tapped privilege opens its introduction card; the anchor list likewise; the "coming soon" row opens
     * nothing; the upgrade button opens the ways to level up.
     */
    @Test
    public void J73_levelPrivileges() throws Exception {
        Store.User me = Users.signIn(backend);
        // These are set on the store after sign-in but before the hub opens, since hub() waits for
        // the profile load that reads them.
        me.level = 20;
        me.extra.put("roomlevel", 30);
        GradeActivity grade = open(hub(), R.id.ll_my_grade, GradeActivity.class);

        RecyclerView levels = grade.findViewById(R.id.rv_grade_privilege);
        // The list has six rows against the "(3/5)" count checked below: the extra row is the last
        // one, which the test later taps expecting no screen to open.
        waitFor(() -> levels != null && levels.getChildCount() == 6, "the level privileges");
        assertEquals("(3/5)", text(grade.findViewById(R.id.vp_grade), R.id.tv_grade_privilege_num1));
        assertEquals(string(R.string.grade_privilege_rv_title2) + "|" + string(R.string.grade_privilege_rv_msg2) + "|"
                + string(R.string.grade_privilege_subtitle2), card(levels, 1, GradePrivilegeIntroduceActivity.class));
        Touch.tap(levels.getChildAt(5));
        // Runs whatever the tap posted before checking that no activity was started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Touch.tap(grade.findViewById(R.id.tv_anchor_privilege));
        RecyclerView anchor = grade.findViewById(R.id.rv_anchor_privilege);
        // The anchor list is looked up after the tab tap and polled for its four rows, since they
        // may appear only after the switch.
        waitFor(() -> anchor != null && anchor.getChildCount() == 4, "the anchor privileges");
        ViewPager pages = grade.findViewById(R.id.vp_grade);
        // The pager scrolls to the page in the frames a display draws (computeScroll), which Robolectric doesn't draw.
        waitFor(() -> {
            pages.computeScroll();
            // The anchor list is the pager's second page, so it is on screen once scrollX equals
            // one page width.
            return pages.getScrollX() == pages.getWidth();
        }, "the anchor page on screen");
        assertEquals(string(R.string.anchor_privilege_rv_title3) + "|" + string(R.string.anchor_privilege_rv_msg3) + "|"
                + string(R.string.anchor_privilege_subtitle3), card(anchor, 2, AnchorPrivilegeIntroduceActivity.class));

        GradeUpdateActivity update = open(grade, R.id.bt_grade_privilege, GradeUpdateActivity.class);
        assertEquals(2, ((ViewPager) update.findViewById(R.id.vp_grade_update)).getAdapter().getCount());
    }
}
