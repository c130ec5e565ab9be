/*
 * Robolectric tests of the news notices screen, run against a local backend on port 8089. The
 * likes test has A post a moment and B like it through the backend's HTTP endpoints. It then waits
 * for the likes list to hold one entry and checks that its uid is B's. The visitors test makes A
 * an SVIP and has B and C request A's profile info. It switches the notices pager to page 3 and
 * checks two laid-out rows. Each row needs a non-empty name and a time of the form "dd-dd dd:dd",
 * and together the rows must name Minh and Lan in any order.
 */
package com.quadario.main.message;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.backend.BackendServer;
import com.quadario.backend.DiscoverModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.news.NewsLikeMeModel;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.NewsNoticeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NewsNoticeTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J44: when another user likes my moment, the news notices' likes page lists that like. */
    @Test
    public void J44_newsNoticeLikes() throws Exception {
        Store.User b = backend.store.newUser();
        Store.User a = Users.signIn(backend);
        // A opens a new session of its own here, and the moment is posted with that token.
        post("/dynamic/add", "bl_token=" + backend.store.openSession(a) + "&text=my+garden");
        // get(0) takes the first stored moment; A's post is the only one this test makes.
        String rcid = DiscoverModule.moments(backend).all().get(0).id;
        post("/dynamic/likeadd", "bl_token=" + backend.store.openSession(b) + "&rcid=" + rcid);

        NewsNoticeActivity notices = Robolectric.buildActivity(NewsNoticeActivity.class).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        // The list is looked up inside the wait because the page may be inflated after setup; its
        // id comes from the libcenter R class.
        waitFor(() -> (list[0] = notices.findViewById(com.quadario.chatlive.libcenter.R.id.rv_news_notice_likeme)) != null
                && ((BaseQuickAdapter) list[0].getAdapter()).getData().size() == 1, "the like on the likes page");
        NewsLikeMeModel.Item like = (NewsLikeMeModel.Item) ((BaseQuickAdapter) list[0].getAdapter()).getData().get(0);
        assertEquals(b.uid, like.getUid());
    }

    /** The visitors page of an SVIP user: a row per visitor, showing who visited and when. */
    @Test
    public void visitorsPageShowsWhoAndWhen() throws Exception {
        Store.User b = backend.store.newUser();
        b.nick = "Minh";
        Store.User c = backend.store.newUser();
        c.nick = "Lan";
        Store.User a = backend.store.newUser();
        // The flag is set before signIn, so the signed-in account already carries it.
        a.svip = 1;
        Users.signIn(backend, a);
        // The visits are made by B and C asking for A's profile through /ucenter/info.
        post("/ucenter/info", "bl_token=" + backend.store.openSession(b) + "&uid=" + a.uid);
        post("/ucenter/info", "bl_token=" + backend.store.openSession(c) + "&uid=" + a.uid);

        NewsNoticeActivity notices = Robolectric.buildActivity(NewsNoticeActivity.class).setup().get();
        ((ViewPager) notices.findViewById(R.id.vp_news_notice)).setCurrentItem(3);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = notices.findViewById(com.quadario.chatlive.libcenter.R.id.rv_news_notice_visitor)) != null
                && list[0].isShown() && list[0].getHeight() > 0 && list[0].getChildCount() == 2, "the two visitors on the visitors page");
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = list[0].findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(com.quadario.chatlive.libcenter.R.id.tv_visitor_username);
            TextView time = row.findViewById(com.quadario.chatlive.libcenter.R.id.tv_visitor_time);
            // Widths above zero show both texts were measured, not just set.
            assertTrue(name.getWidth() > 0 && time.getWidth() > 0);
            // The time text doubles as the failure message, so a mismatch shows what was printed.
            assertTrue(time.getText().toString(), time.getText().toString().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
            names.add(name.getText().toString());
        }
        // Comparing sets leaves the row order unchecked.
        assertEquals(new HashSet<>(Arrays.asList("Minh", "Lan")), names);
    }
}
